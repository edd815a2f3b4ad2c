/*
 * Read-only reply bean: every field is boxed or a String, so any field the reply leaves out reads
 * as null, and checkResult is kept as raw text rather than parsed.
 */
package com.dw.beauty.period.model;

/**
 * The app information the server checked (/commons/check/version/info).
 */
public class AppVersionSecretInfo {
    private Integer appid;
    private Integer versionCode;
    private String version;
    private String versionDesc;
    private String checkResult;

    public Integer getAppid() {
        return appid;
    }

    public Integer getVersionCode() {
        return versionCode;
    }

    public String getVersion() {
        return version;
    }

    public String getVersionDesc() {
        return versionDesc;
    }

    public String getCheckResult() {
        return checkResult;
    }
}
