/*
 * A read-only reply of the update check. There are no setters, so every field is filled only by
 * deserialization and keeps its default when the reply omits it.
 */
package com.dw.baseconfig.model;

import com.dw.beautyfit.dto.commons.CommonRes;

/**
 * Reply of /commons/check/app/update/v2.
 */
public class AppVersionRes extends CommonRes {
    /**
     * These flags are boxed Integer, so an absent field reads as null, and callers must check for
     * null before unboxing.
     */
    private Integer forceShowDialog;
    private Integer canCancel;
    private Integer versionCode;
    /**
     * A primitive boolean, so a reply without this field reads as false.
     */
    private boolean newVersion;
    private String downloadUrl;
    private String downloadUrlSign;
    private String des;
    private String version;
    private String encryptionCode;
    private String updateTitle;
    private String updateButtonText;
    /**
     * The reply's own track info, kept apart from the user track info that BTEngine caches.
     */
    private String logTrackInfo;

    public Integer getForceShowDialog() {
        return forceShowDialog;
    }

    public Integer getCanCancel() {
        return canCancel;
    }

    public Integer getVersionCode() {
        return versionCode;
    }

    public boolean isNewVersion() {
        return newVersion;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getDownloadUrlSign() {
        return downloadUrlSign;
    }

    public String getDes() {
        return des;
    }

    public String getVersion() {
        return version;
    }

    public String getEncryptionCode() {
        return encryptionCode;
    }

    public String getUpdateTitle() {
        return updateTitle;
    }

    public String getUpdateButtonText() {
        return updateButtonText;
    }

    public String getLogTrackInfo() {
        return logTrackInfo;
    }
}
