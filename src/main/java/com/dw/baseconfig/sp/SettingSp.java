/*
 * Keeps the client-config version and the server app info string in a private preference file.
 * deleteAll clears both in one apply edit.
 */
package com.dw.baseconfig.sp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Server-driven settings: the client-config version (ccdVersion) and the server app info JSON.
 */
public class SettingSp {
    private static final String NAME = "setting_sp";
    private static final String KEY_CCD_VERSION = "ccd_version";
    private static final String KEY_SER_APP_INFO = "ser_app_info";

    private final SharedPreferences prefs;

    public SettingSp(Context context) {
        prefs = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public int getCcdVersion() {
        // Reads 0 when no client config has been stored yet.
        return prefs.getInt(KEY_CCD_VERSION, 0);
    }

    public void setCcdVersion(int version) {
        prefs.edit().putInt(KEY_CCD_VERSION, version).apply();
    }

    public String getSerAppInfo() {
        // Kept as a raw string that is null until first set. Parsing it is left to the caller.
        return prefs.getString(KEY_SER_APP_INFO, null);
    }

    public void setSerAppInfo(String info) {
        prefs.edit().putString(KEY_SER_APP_INFO, info).apply();
    }

    public void deleteAll() {
        prefs.edit().clear().apply();
    }
}
