/*
 * Builds the /auth body from Android settings, Build constants, the display metrics and the
 * package manager. The two lookups that can throw fall back instead of failing: appVersion becomes
 * null and channel becomes 0. getDeviceInfo reuses getChannel, so both report the same channel.
 */
package com.dw.baseconfig.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;

/**
 * The device description sent with /auth, and the app's distribution channel.
 */
public class BTDeviceInfoUtils {

    /**
     * Body of /auth.
     */
    public static class DeviceInfo {
        public String deviceId;
        public String manufacturer;
        public String model;
        /**
         * The only field with a fixed value; every other field is filled by getDeviceInfo.
         */
        public String os = "android";
        public String osVersion;
        public int apiLevel;
        public int screenWidth;
        public int screenHeight;
        public String appVersion;
        public int channel;
    }

    /**
     * The return type is Object, so a caller needs a cast to read the fields.
     */
    public static Object getDeviceInfo(Context context) {
        DeviceInfo info = new DeviceInfo();
        info.deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        info.manufacturer = Build.MANUFACTURER;
        info.model = Build.MODEL;
        info.osVersion = Build.VERSION.RELEASE;
        info.apiLevel = Build.VERSION.SDK_INT;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // These are pixel sizes in the current orientation, so width and height swap when the
        // device rotates.
        info.screenWidth = dm.widthPixels;
        info.screenHeight = dm.heightPixels;
        try {
            info.appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            // If the package lookup fails, the version is sent as null and the rest of the body is
            // still filled.
            info.appVersion = null;
        }
        info.channel = getChannel(context);
        return info;
    }

    /**
     * The channel the build was made for: the application's meta-data "CHANNEL", 0 when absent.
     */
    public static int getChannel(Context context) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = ai.metaData;
            // Bundle.getInt returns the default when the key holds a non-integer value. A manifest
            // value written as text therefore reads as 0, the same as a missing key.
            return meta != null ? meta.getInt("CHANNEL", 0) : 0;
        } catch (Exception e) {
            return 0;
        }
    }
}
