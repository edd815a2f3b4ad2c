/*
 * Reply envelope carrying one code string, which is null when the reply sends none.
 */
package com.dw.beautyfit.dto.identification;

import com.dw.beautyfit.dto.commons.CommonRes;

public class IdentUserDataRes extends CommonRes {
    private static final long serialVersionUID = 1L;
    private String code;

    public String getCode() {
        return code;
    }
}
