/*
 * Base class of every reply type here. Subclasses add only their payload, and callers check rc to
 * tell success from failure.
 */
package com.dw.beautyfit.dto.commons;

import java.io.Serializable;
import java.util.Date;

/** The envelope of every backend reply; rc 0 = OK. */
public class CommonRes implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * A primitive int, so it is never null. Left unset, it holds 0, the success value.
     */
    private int rc;
    private String errorInfo;
    private String msgInfo;
    private Date serverTime;
    /**
     * Boxed, so it is null whenever the reply has no such field.
     */
    private Integer ccdVersion;
    private String serAppInfo;

    public int getRc() {
        return rc;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getMsgInfo() {
        return msgInfo;
    }

    public Date getServerTime() {
        return serverTime;
    }

    public Integer getCcdVersion() {
        return ccdVersion;
    }

    public String getSerAppInfo() {
        return serAppInfo;
    }
}
