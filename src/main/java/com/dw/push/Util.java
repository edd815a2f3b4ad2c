/*
 * Static checks used to pick a push backend. The manufacturer tests compare Build.MANUFACTURER
 * case-insensitively, and the SDK tests report whether a known SDK class can be loaded.
 */
package com.dw.push;

import android.os.Build;

public class Util {

    public static boolean isHuawei() {
        // "huawei" or "Huawei" match too; a null MANUFACTURER gives false.
        return "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isVivo() {
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isOppo() {
        return "OPPO".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isXiaomi() {
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean supportHMS() {
        // Class.forName also runs the class's static initializer. Only ClassNotFoundException maps
        // to false; other loading errors propagate.
        try {
            Class.forName("com.huawei.hms.api.HuaweiApiClient");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public static boolean supportMiPush() {
        try {
            Class.forName("com.xiaomi.mipush.sdk.MiPushClient");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public static boolean supportGetui() {
        try {
            Class.forName("com.igexin.sdk.PushManager");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
