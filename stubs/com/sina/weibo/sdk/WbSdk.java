package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

/**
 * Stands in for the Weibo SDK 4.x's WbSdk (com.sina.weibo.sdk, not served by Maven Central): holds
 * the app's key once installed.
 */
public class WbSdk {
    private static AuthInfo authInfo;

    public static void install(Context context, AuthInfo info) {
        authInfo = info;
    }

    /** Throws when install has not run, as the SDK does. */
    public static void checkInit() {
        if (authInfo == null) {
            throw new RuntimeException("please init sdk before use it. Wb.install()");
        }
    }

    public static AuthInfo getAuthInfo() {
        checkInit();
        return authInfo;
    }

    public static boolean isWbInstall(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.sina.weibo", 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
