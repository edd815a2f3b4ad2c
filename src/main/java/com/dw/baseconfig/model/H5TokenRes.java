/*
 * Extends CommonRes with an h5Token string and an expireTime, each exposed through a plain getter
 * and setter.
 */
package com.dw.baseconfig.model;

import com.dw.beautyfit.dto.commons.CommonRes;

public class H5TokenRes extends CommonRes {
    private String h5Token;
    /**
     * Boxed Long, so it stays null when unset rather than defaulting to 0.
     */
    private Long expireTime;

    public String getH5Token() {
        return h5Token;
    }

    public void setH5Token(String h5Token) {
        this.h5Token = h5Token;
    }

    public Long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(Long expireTime) {
        this.expireTime = expireTime;
    }
}
