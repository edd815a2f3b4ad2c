/*
 * Stores the session token, a server type and an optional custom host in one private preference
 * file. The API and file base URLs are derived from them on every request. A non-empty custom host
 * overrides the server type everywhere: the is*Server checks return false, and both host getters
 * return it unchanged, with no https rewrite. Choosing a type through a set*Server method removes
 * the custom host in the same edit, so the two never conflict.
 */
package com.dw.baseconfig.sp;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dw.baseconfig.engine.HostConfig;

/**
 * The session token and the server the app talks to. Hosts are full base URLs with scheme
 * (CloudCommand appends path and query): those of the chosen server type from HostConfig, read
 * when asked, or a custom host (custom-IP type) used as stored for every API and file path.
 */
public class LauncherSp {
    private static final String NAME = "launcher_sp";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_SERVER_TYPE = "server_type";
    private static final String KEY_CUSTOM_HOST = "custom_host";
    private static final String KEY_ASK_PHONE_STATE = "ask_phone_state_permission";

    private final SharedPreferences prefs;

    public LauncherSp(Context context) {
        prefs = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public String getToken() {
        return prefs.getString(KEY_TOKEN, null);
    }

    public void setToken(String token) {
        prefs.edit().putString(KEY_TOKEN, token).apply();
    }

    private int getServerType() {
        // Official is the default when no type was ever saved.
        return prefs.getInt(KEY_SERVER_TYPE, HostConfig.SERVER_TYPE_OFFICIAL);
    }

    private void setServerType(int type) {
        // Removing the custom host here is what lets a chosen type take effect again after a
        // custom server was set.
        prefs.edit().putInt(KEY_SERVER_TYPE, type).remove(KEY_CUSTOM_HOST).apply();
    }

    public boolean isTestServer() {
        // A stored type is ignored while a custom host exists, so test, pre and dev can all read
        // false even when a non-official type is saved.
        return !isTestCustomIpType() && getServerType() == HostConfig.SERVER_TYPE_TEST;
    }

    public boolean isPrerServer() {
        return !isTestCustomIpType() && getServerType() == HostConfig.SERVER_TYPE_PRE;
    }

    public boolean isDevServer() {
        return !isTestCustomIpType() && getServerType() == HostConfig.SERVER_TYPE_DEV;
    }

    public boolean isTestCustomIpType() {
        return !TextUtils.isEmpty(prefs.getString(KEY_CUSTOM_HOST, null));
    }

    public void setOfficialServer() {
        setServerType(HostConfig.SERVER_TYPE_OFFICIAL);
    }

    public void setTestServer() {
        setServerType(HostConfig.SERVER_TYPE_TEST);
    }

    public void setDevServer() {
        setServerType(HostConfig.SERVER_TYPE_DEV);
    }

    public void setPreServer() {
        setServerType(HostConfig.SERVER_TYPE_PRE);
    }

    /**
     * A custom server (full base URL, e.g. "http://10.0.0.2:8080") for API and file paths.
     */
    public void setCustomIpServer(String host) {
        // Keeps the stored server type; the custom host takes priority until a set*Server call
        // removes it. An empty or null host counts as no custom host.
        prefs.edit().putString(KEY_CUSTOM_HOST, host).apply();
    }

    /**
     * The API host; https switches the scheme of the configured http host.
     */
    public String getHost(boolean https) {
        String custom = prefs.getString(KEY_CUSTOM_HOST, null);
        if (!TextUtils.isEmpty(custom)) {
            // Returned as stored, so the https flag does not apply to a custom host.
            return custom;
        }
        String host;
        switch (getServerType()) {
            case HostConfig.SERVER_TYPE_TEST:
                host = HostConfig.HOST_NAME_TEST;
                break;
            case HostConfig.SERVER_TYPE_DEV:
                host = HostConfig.HOST_NAME_DEV;
                break;
            case HostConfig.SERVER_TYPE_PRE:
                host = HostConfig.HOST_NAME_PRE;
                break;
            // Any unknown stored type falls back to the official host.
            default:
                host = HostConfig.HOST_NAME_OFFICIAL;
                break;
        }
        return https ? toHttps(host) : host;
    }

    public String getHttpsHost() {
        return getHost(true);
    }

    public String getFileHost() {
        return getFileHost(false);
    }

    public String getFileHttpsHost() {
        return getFileHost(true);
    }

    private String getFileHost(boolean https) {
        String custom = prefs.getString(KEY_CUSTOM_HOST, null);
        if (!TextUtils.isEmpty(custom)) {
            return custom;
        }
        String host;
        switch (getServerType()) {
            case HostConfig.SERVER_TYPE_TEST:
            // Test and dev share the test file host.
            case HostConfig.SERVER_TYPE_DEV:
                host = HostConfig.FILE_HOST_TEST;
                break;
            case HostConfig.SERVER_TYPE_PRE:
                host = HostConfig.FILE_HOST_PRER;
                break;
            default:
                host = HostConfig.FILE_HOST;
                break;
        }
        return https ? toHttps(host) : host;
    }

    private static String toHttps(String host) {
        if (host != null && host.startsWith("http://")) {
            return "https://" + host.substring("http://".length());
        }
        return host;
    }

    public boolean hasAskPhoneStatePermission() {
        // Reads false until the prompt has been recorded as shown.
        return prefs.getBoolean(KEY_ASK_PHONE_STATE, false);
    }

    public void setAskPhoneStatePermission(boolean asked) {
        prefs.edit().putBoolean(KEY_ASK_PHONE_STATE, asked).apply();
    }
}
