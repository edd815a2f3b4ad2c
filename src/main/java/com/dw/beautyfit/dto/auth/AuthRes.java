/*
 * Reply envelope of an authentication call, carrying a token and the account. Either one stays
 * null when the reply leaves it out.
 */
package com.dw.beautyfit.dto.auth;

import com.dw.beautyfit.dto.commons.CommonRes;
import com.dw.beautyfit.dto.user.UserData;

public class AuthRes extends CommonRes {
    private static final long serialVersionUID = 1L;
    private String token;
    private UserData userData;

    public String getToken() {
        return token;
    }

    public UserData getUserData() {
        return userData;
    }
}
