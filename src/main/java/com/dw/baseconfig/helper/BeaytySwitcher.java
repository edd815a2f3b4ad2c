/*
 * Reads a JSON object of string pairs saved in the setting store, caches the parsed map in a
 * static field, and answers privacy-policy version questions from its privacypolicy_dialog_version
 * entry. The cache lasts until clearTempAppInfo resets it, so a newly saved value is only seen
 * after that call.
 */
package com.dw.baseconfig.helper;

import android.text.TextUtils;

import com.dw.baseconfig.engine.BTEngine;
import com.dw.baseconfig.utils.GsonUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

public class BeaytySwitcher {

    private static HashMap<String, String> appInfoCache;

    public static HashMap<String, String> getAppInfo() {
        if (appInfoCache != null) {
            return appInfoCache;
        }
        String serAppInfo = BTEngine.singleton().getSpMgr().getSettingSp().getSerAppInfo();
        if (!TextUtils.isEmpty(serAppInfo)) {
            Type type = new TypeToken<HashMap<String, String>>() {
            }.getType();
            Gson gson = GsonUtil.createGson();
            HashMap<String, String> tempAppInfo = null;
            // Malformed JSON is swallowed and caches null, so the next call reads and parses the
            // setting again instead of keeping a bad result.
            try {
                tempAppInfo =  gson.fromJson(serAppInfo, type);
            } catch (Exception e) {
            }
            appInfoCache = tempAppInfo;
            return appInfoCache;
        }else{
            appInfoCache = null;
            return null;
        }
    }

    public static void clearTempAppInfo() {
        appInfoCache = null;
    }

    /**
     * Defaults to true, so a missing map or missing key asks for an upgrade. With the key present,
     * server "5" against local 3 gives true; "3" against 3, "2" against 3, or an unparsable "x"
     * (read as 0) give false.
     */
    public static boolean isNeedRequestPolicyUpgrade() {
        boolean needPolicyUpgrade = true;
        HashMap<String, String> tempAppInfo = getAppInfo();
        if (tempAppInfo != null &&  tempAppInfo.containsKey("privacypolicy_dialog_version")) {
            String versionText = tempAppInfo.get("privacypolicy_dialog_version");
            int versionCode = BTEngine.singleton().getSpMgr().getCommonSp().getLocalPolicyVersion();
            int serverVersion = 0;
            try {
                serverVersion = Integer.valueOf(versionText);
            } catch (Exception e) {
            }
            if (serverVersion <= 0 || serverVersion <= versionCode) {
                needPolicyUpgrade = false;
            }
        }
        return  needPolicyUpgrade;
    }

    public static int getServerPolicyVersion() {
        int serverVersion = 0;
        HashMap<String, String> tempAppInfo = getAppInfo();
        if (tempAppInfo != null &&  tempAppInfo.containsKey("privacypolicy_dialog_version")) {
            String versionText = tempAppInfo.get("privacypolicy_dialog_version");
            try {
                serverVersion = Integer.valueOf(versionText);
            } catch (Exception e) {
            }
        }
        return serverVersion;
    }
}
