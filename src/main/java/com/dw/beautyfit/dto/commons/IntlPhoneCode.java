/*
 * Read-only pair filled in by deserialization. IntelCodeItem strips and re-adds the plus sign, so
 * the code may arrive with or without one.
 */
package com.dw.beautyfit.dto.commons;

import java.io.Serializable;

/** A country and its dialling code, e.g. code "86". */
public class IntlPhoneCode implements Serializable {
    private static final long serialVersionUID = 1L;
    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
