/*
 * Keeps the signed-in user and related flags in a private SharedPreferences file named "user". An
 * in-memory copy of the user and of the logout flag lets repeated reads skip the file and the
 * parsing. The user is stored as Gson JSON with its phone passed through PwdMaker encoding, and
 * the phone is decoded when the user is read back. setUser also pushes the uid and track info into
 * BTEngine, and deleteAll clears the file, these caches and the engine values.
 */
package com.dw.beauty.user.engine;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dw.baseconfig.engine.BTEngine;
import com.dw.baseconfig.utils.GsonUtil;
import com.dw.baseconfig.utils.PwdMaker;
import com.dw.beautyfit.dto.user.UserData;
import com.google.gson.Gson;

/**
 * 用户本地持久化
 */
public class UserSp {
    private SharedPreferences prefs;
    private Boolean logoutCache;
    private UserData user = null;

    public UserSp(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    /***
     * 清除离线保存的手机号
     */
    public void clearOfflineKeepingUserData() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove("offline_keeping_phone");
        editor.apply();
    }

    /**
     * Parses only when nothing is cached. An empty stored string or a failed parse, which is
     * logged, leaves the result null, so parsing is tried again on the next call.
     */
    public UserData getUser() {
        if (user != null) return user;
        String data = prefs.getString("user_data", "");
        if (data.length() > 0) {
            Gson gson = GsonUtil.createGson();
            try {
                user = gson.fromJson(data, UserData.class);
                if (!TextUtils.isEmpty(user.getPhone())) {
                    user.setPhone(PwdMaker.decodePhone(user.getPhone()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return user;
    }

    /**
     * The phone is saved encoded while the object in memory keeps the plain number. A phone
     * containing non-digits is decoded first; the encoded form is set only while serialising, then
     * the plain one is put back. Example: a digits-only phone skips the decode, is encoded for the
     * JSON and is restored afterwards.
     */
    public void setUser(UserData user) {
        this.user = user;
        String data = "";
        String phone = "";
        if (user != null) {
            phone = user.getPhone();
            if (!TextUtils.isEmpty(phone) && !TextUtils.isDigitsOnly(phone)) {
                phone = PwdMaker.decode(phone);
            }
            BTEngine.singleton().setUid(user.getUID());
            BTEngine.singleton().setTrackInfo(user.getTrackinfo());
        }

        if (user != null) {
            if (!TextUtils.isEmpty(phone)) {
                user.setPhone(PwdMaker.encodePhone(phone));
            }
            Gson gson = GsonUtil.createGson();
            data = gson.toJson(user);
            user.setPhone(phone);
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("user_data", data);
        // commit writes synchronously, so the saved user is on disk before this returns. A null
        // user writes an empty string, which getUser reads as no user.
        editor.commit();
        // Only a non-null user removes the offline-kept phone.
        if (this.user != null) {
            clearOfflineKeepingUserData();
        }
    }

    public boolean isLogout() {
        if (logoutCache == null) {
            // With no stored flag, the user counts as logged out.
            logoutCache = prefs.getBoolean("islogout", true);
        }
        return logoutCache;
    }

    public void setLogout(boolean logout) {
        logoutCache = logout;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("islogout", logoutCache);
        editor.commit();
    }

    public void setInitRequire(boolean isNeed) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("isNeedInit", isNeed);
        editor.commit();
    }

    public boolean isNeedInit() {
        // Defaults to true, so setup is treated as needed until a value is stored.
        return prefs.getBoolean("isNeedInit", true);
    }

    public void setUpdateUserDataTime() {
        prefs.edit().putLong("key_update_user_data", System.currentTimeMillis()).apply();
    }

    public long getUpdateUserDataTime() {
        return prefs.getLong("key_update_user_data", 0);
    }

    public void setUserContact(String contact) {
        prefs.edit().putString("key_user_contact", contact).apply();
    }

    public String getUserContact() {
        return prefs.getString("key_user_contact", null);
    }

    public void setUserSetPwd(boolean isSetPwd) {
        prefs.edit().putBoolean("key_user_if_set_pwd", isSetPwd).apply();
    }

    public boolean getUserSetPwd() {
        return prefs.getBoolean("key_user_if_set_pwd", false);
    }

    /**
     * Resets the engine uid to 0 and its track info to null, then clears every key and both
     * caches, so later reads fall back to their defaults, such as logged out.
     */
    public void deleteAll() {
        BTEngine.singleton().setUid(0L);
        BTEngine.singleton().setTrackInfo(null);
        prefs.edit().clear().apply();
        logoutCache = null;
        user = null;
    }
}
