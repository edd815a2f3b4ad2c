/*
 * Mutable holder for update details: description text, a new-version flag, a download URL, version
 * values, dialog text and display flags. Each field has a plain getter and setter, and nothing in
 * the class checks, links or derives one field from another, so callers must keep any consistency
 * between them.
 */
package com.dw.baseconfig.model;

public class UpdateVersionItem {
    private String des;//描述
    private boolean hasNewVersion;//是否存在更新
    private String downloadUrl;//下载地址
    /**
     * Starts at 0 until set; nothing in the class fixes its unit.
     */
    private long updateTime;//上次更新时间
    /**
     * Starts at 0 until set, as do the other primitive numbers.
     */
    private int lastVersionCode;//上次更新的版本号

    private String version;//版本号
    /**
     * Stored and returned unchanged; nothing in the class reads or validates it.
     */
    private String encryptionCode;
    private String upgradeTitle;//版本升级标题
    private String updateButtonText; //升级按钮文案
    /**
     * Like every boolean here, it starts as false until set.
     */
    private boolean forceShowDialog;
    private boolean canCancel;
    /**
     * Free-form string passed through unchanged; it is null until set.
     */
    private String logTrackInfo;
    /**
     * Starts as false, and only setShown changes it.
     */
    private boolean shown;

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public boolean isHasNewVersion() {
        return hasNewVersion;
    }

    public void setHasNewVersion(boolean hasNewVersion) {
        this.hasNewVersion = hasNewVersion;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getLastVersionCode() {
        return lastVersionCode;
    }

    public void setLastVersionCode(int lastVersionCode) {
        this.lastVersionCode = lastVersionCode;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getEncryptionCode() {
        return encryptionCode;
    }

    public void setEncryptionCode(String encryptionCode) {
        this.encryptionCode = encryptionCode;
    }

    public String getUpgradeTitle() {
        return upgradeTitle;
    }

    public void setUpgradeTitle(String upgradeTitle) {
        this.upgradeTitle = upgradeTitle;
    }

    public String getUpdateButtonText() {
        return updateButtonText;
    }

    public void setUpdateButtonText(String updateButtonText) {
        this.updateButtonText = updateButtonText;
    }

    public boolean isForceShowDialog() {
        return forceShowDialog;
    }

    public void setForceShowDialog(boolean forceShowDialog) {
        this.forceShowDialog = forceShowDialog;
    }

    public boolean isCanCancel() {
        return canCancel;
    }

    public void setCanCancel(boolean canCancel) {
        this.canCancel = canCancel;
    }

    public String getLogTrackInfo() {
        return logTrackInfo;
    }

    public void setLogTrackInfo(String logTrackInfo) {
        this.logTrackInfo = logTrackInfo;
    }

    public boolean isShown() {
        return shown;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }
}
