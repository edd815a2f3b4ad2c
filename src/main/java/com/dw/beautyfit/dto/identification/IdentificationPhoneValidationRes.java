/*
 * Adds no payload; callers read only the inherited fields, such as rc.
 */
package com.dw.beautyfit.dto.identification;

import com.dw.beautyfit.dto.commons.CommonRes;

public class IdentificationPhoneValidationRes extends CommonRes {
    private static final long serialVersionUID = 1L;
}
