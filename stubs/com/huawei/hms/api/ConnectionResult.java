package com.huawei.hms.api;

/**
 * Stands in for HMS 2.x's ConnectionResult (com.huawei.hms, not served by Maven Central).
 */
public class ConnectionResult {
    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
