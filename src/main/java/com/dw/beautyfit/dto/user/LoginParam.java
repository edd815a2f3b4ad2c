/*
 * Write-only request body. Values go in through the setters, and there are no getters, so only
 * whatever serializes the object reads them. Boxed fields that are never set, such as accountType,
 * stay null.
 */
package com.dw.beautyfit.dto.user;

import java.io.Serializable;

/** Body of /user/login; account and pwd are PwdMaker-encoded. */
public class LoginParam implements Serializable {
    private static final long serialVersionUID = 1L;
    private String account;
    private String pwd;
    private Integer accountType;
    private String areaCode;

    public void setAccount(String account) {
        this.account = account;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setAccountType(Integer accountType) {
        this.accountType = accountType;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }
}
