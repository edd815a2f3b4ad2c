package com.sina.weibo.sdk.auth;

import android.content.Context;

/**
 * Stands in for the Weibo SDK 4.x's AuthInfo (com.sina.weibo.sdk, not served by Maven Central):
 * the app's key, redirect address and scope.
 */
public class AuthInfo {
    final String appKey;
    final String redirectUrl;
    final String scope;

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
        this.appKey = appKey;
        this.redirectUrl = redirectUrl;
        this.scope = scope;
    }
}
