/*
 * Stores device-level values in its own preference file and reads the version code from the
 * package manager instead of storage. The class has no clear method, so nothing here wipes these
 * keys. Every write uses apply.
 */
package com.dw.baseconfig.sp;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

/**
 * State that survives logout: privacy answer, push token and type, OS release, app version.
 */
public class PersistSp {
    private static final String NAME = "persist_sp";
    private static final String KEY_SHOW_PRIVACY_DIALOG = "show_privacy_dialog";
    private static final String KEY_PUSH_TOKEN = "push_token";
    private static final String KEY_PUSH_TYPE = "push_type";
    private static final String KEY_OS_RELEASE_VERSION = "os_release_version";

    private final Context context;
    private final SharedPreferences prefs;

    public PersistSp(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * The installed app's version code, 0 if the package can't be read.
     */
    @SuppressWarnings("deprecation")
    public int getVersionCode() {
        try {
            // Reads the int versionCode field, which is deprecated (hence the suppression). Any
            // failure, such as an unknown package name, yields 0.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 0 never answered, 1 accepted, 2 skipped by an already logged-in user.
     */
    public int getIsShowPrivacyDialog() {
        return prefs.getInt(KEY_SHOW_PRIVACY_DIALOG, 0);
    }

    public void setShowPrivacyDialog(int state) {
        prefs.edit().putInt(KEY_SHOW_PRIVACY_DIALOG, state).apply();
    }

    public String getPushToken() {
        // Defaults to an empty string rather than null, so callers can test it with isEmpty
        // without a null check.
        return prefs.getString(KEY_PUSH_TOKEN, "");
    }

    public void setPushToken(String token) {
        prefs.edit().putString(KEY_PUSH_TOKEN, token).apply();
    }

    /**
     * Push type and OS release are only written here; this class has no getter for them.
     */
    public void setPushType(int type) {
        prefs.edit().putInt(KEY_PUSH_TYPE, type).apply();
    }

    public void setOSReleaseVersion(String version) {
        prefs.edit().putString(KEY_OS_RELEASE_VERSION, version).apply();
    }
}
