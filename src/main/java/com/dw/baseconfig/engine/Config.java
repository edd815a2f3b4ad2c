/*
 * Holds static app identity strings and the picture limits that CommonMgr's uploads pass to
 * copyPhoto, plus a device token kept per instance. The other getters return fixed values, and the
 * setters for local time and the adjust prompt discard their arguments.
 */
package com.dw.baseconfig.engine;

import android.content.Context;

public class Config {
    public static String APP_NAME = "btime.beautyfit.android";

    public static String APP_SECRET = "YOUR_APP_SECRET";

    /**
     * Not assigned in this class, so getAppKey returns null until something else sets it.
     */
    public static String APP_KEY;

    private String deviceToken;

    /**
     * The 640 by 640 bound that uploadHead scales avatars to.
     */
    public static final int MAX_AVATAR_WIDTH = 640;
    public static final int MAX_AVATAR_HEIGHT = 640;

    public static final int DEFAULT_MAX_CROP_PIC_WIDTH = 640;
    public static final int DEFAULT_MAX_CROP_PIC_HEIGHT = 640;

    /**
     * The 1280 by 1280 bound that uploadImage uses.
     */
    public static final int MAX_IMAGE_WIDTH = 1280;
    public static final int MAX_IMAGE_HEIGH = 1280;

    /**
     * Shared by both upload paths, image uploads included.
     */
    public static final int AVATAR_JPG_QUALITY = 85;

    public Config(Context context) {
    }

    public final String getAppSecret() {
        return APP_SECRET;
    }

    public String getAppKey() {
        return APP_KEY;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public String getClassName() {
        return "Btime.class";
    }

    public String getClassPath() {
        return "be1254op855";
    }

    public String getVersionName() {
        return "1.0.9";
    }

    /**
     * Always false; setLocalTimeCorrect below ignores its argument, so it cannot change this.
     */
    public boolean isLocalTimeCorrect() {
        return false;
    }


    public void setLocalTimeCorrect(boolean localTimeCorrect) {
    }

    public void setNeedShowAdjustTime(boolean needShowAdjustTime) {
    }

    public boolean isNotifyAudioOn() {
        return true;
    }

    public boolean isNotifyVibrateOn() {
        return true;
    }

}
