/*
 * Reply holding a single Integer, which is null when none is sent.
 */
package com.dw.beautyfit.dto.commons;

public class IntegerRes extends CommonRes {
    private static final long serialVersionUID = 1L;
    private Integer value;

    public Integer getValue() {
        return value;
    }
}
