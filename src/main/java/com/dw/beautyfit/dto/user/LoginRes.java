/*
 * Login reply carrying the account and a cancellation date. Both stay null when the reply leaves
 * them out.
 */
package com.dw.beautyfit.dto.user;

import com.dw.beautyfit.dto.commons.CommonRes;
import java.util.Date;

public class LoginRes extends CommonRes {
    private static final long serialVersionUID = 1L;
    private UserData userData;
    private Date cancellationDate;

    public UserData getUserData() {
        return userData;
    }

    public Date getCancellationDate() {
        return cancellationDate;
    }
}
