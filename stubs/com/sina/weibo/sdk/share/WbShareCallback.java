package com.sina.weibo.sdk.share;

/**
 * Stands in for the Weibo SDK 4.x's share callback (com.sina.weibo.sdk, not served by Maven
 * Central).
 */
public interface WbShareCallback {
    void onWbShareSuccess();

    void onWbShareFail();

    void onWbShareCancel();
}
