package com.tencent.tauth;

/**
 * Stands in for QQ's open SDK error (com.tencent.tauth, not served by Maven Central).
 */
public class UiError {
    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}
