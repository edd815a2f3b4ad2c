/*
 * Read-only pair of a display name and an avatar. Both are null when absent, and there are no
 * setters.
 */
package com.dw.beautyfit.dto.user;

import java.io.Serializable;

/** A user's public data as other users see it. */
public class UserBasicData implements Serializable {
    private static final long serialVersionUID = 1L;
    private String screenName;
    private String avatar;

    public String getScreenName() {
        return screenName;
    }

    public String getAvatar() {
        return avatar;
    }
}
