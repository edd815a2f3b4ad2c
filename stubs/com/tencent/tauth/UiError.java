package com.tencent.tauth;

/**
 * Stands in for QQ's open SDK error (com.tencent.tauth, not served by Maven Central).
 */
public class UiError {
    public String errorMessage;

    public UiError(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
