/*
 * Write-only body pairing the current password with the new one. With no getters, only
 * serialization reads it.
 */
package com.dw.beautyfit.dto.user;

import java.io.Serializable;

/** Body of /user/password/change. */
public class PasswordParam implements Serializable {
    private static final long serialVersionUID = 1L;
    private String oldPwd;
    private String newPwd;

    public void setOldPwd(String oldPwd) {
        this.oldPwd = oldPwd;
    }

    public void setNewPwd(String newPwd) {
        this.newPwd = newPwd;
    }
}
