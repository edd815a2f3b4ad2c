package com.sina.weibo.sdk.auth;

import android.content.Context;

/**
 * Stands in for the Weibo SDK 4.x's AuthInfo (com.sina.weibo.sdk, not served by Maven Central):
 * made from the app's key, redirect address and scope, none of which the stand-in reads.
 */
public class AuthInfo {
    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}
