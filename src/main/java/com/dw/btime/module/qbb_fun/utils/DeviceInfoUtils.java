/*
 * Checks the device maker and a few Xiaomi models by comparing Build.MANUFACTURER and Build.MODEL
 * with fixed names, ignoring case.
 */
package com.dw.btime.module.qbb_fun.utils;

import android.os.Build;

/**
 * Device maker and model checks (Build.MANUFACTURER / Build.MODEL).
 */
public class DeviceInfoUtils {

    public static boolean isHuawei() {
        // HONOR devices count as Huawei here. A null MANUFACTURER gives false, because
        // equalsIgnoreCase(null) is false.
        return "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER) || "HONOR".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isXiaomi() {
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isOppo() {
        return "OPPO".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isVivo() {
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isXiaomi8se() {
        return isXiaomi() && "MI 8 SE".equalsIgnoreCase(Build.MODEL);
    }

    public static boolean isXiaomi8() {
        return isXiaomi() && "MI 8".equalsIgnoreCase(Build.MODEL);
    }

    public static boolean isXiaomiMI8Explorer() {
        // Unlike the exact model checks, this matches on a prefix after upper-casing, so "Mi 8
        // Explorer Edition" matches too.
        return isXiaomi() && Build.MODEL != null && Build.MODEL.toUpperCase().startsWith("MI 8 EXPLORER");
    }

    public static boolean isXiaomiRedmi6Pro() {
        return isXiaomi() && "Redmi 6 Pro".equalsIgnoreCase(Build.MODEL);
    }
}
