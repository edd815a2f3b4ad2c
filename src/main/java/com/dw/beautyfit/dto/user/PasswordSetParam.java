/*
 * Write-only body holding one password; unlike PasswordParam, it carries no old password.
 */
package com.dw.beautyfit.dto.user;

import java.io.Serializable;

/** Body of /user/password/set. */
public class PasswordSetParam implements Serializable {
    private static final long serialVersionUID = 1L;
    private String pwd;

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }
}
