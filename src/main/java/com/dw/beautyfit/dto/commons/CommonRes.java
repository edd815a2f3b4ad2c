package com.dw.beautyfit.dto.commons;

import java.io.Serializable;
import java.util.Date;

/** The envelope of every backend reply; rc 0 = OK. */
public class CommonRes implements Serializable {
    private static final long serialVersionUID = 1L;
    private int rc;
    private String errorInfo;
    private String msgInfo;
    private Date serverTime;
    private Integer ccdVersion;
    private String serAppInfo;

    public int getRc() {
        return rc;
    }

    public void setRc(int rc) {
        this.rc = rc;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public String getMsgInfo() {
        return msgInfo;
    }

    public void setMsgInfo(String msgInfo) {
        this.msgInfo = msgInfo;
    }

    public Date getServerTime() {
        return serverTime;
    }

    public void setServerTime(Date serverTime) {
        this.serverTime = serverTime;
    }

    public Integer getCcdVersion() {
        return ccdVersion;
    }

    public void setCcdVersion(Integer ccdVersion) {
        this.ccdVersion = ccdVersion;
    }

    public String getSerAppInfo() {
        return serAppInfo;
    }

    public void setSerAppInfo(String serAppInfo) {
        this.serAppInfo = serAppInfo;
    }
}
