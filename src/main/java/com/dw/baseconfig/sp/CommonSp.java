/*
 * Wraps one private preference file, and every write uses apply, so setters return at once while
 * the disk write happens in the background. The update item is kept as a Gson JSON string. The int
 * settings read 0 when absent, and deleteAll wipes every key in one edit.
 */
package com.dw.baseconfig.sp;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dw.baseconfig.model.UpdateVersionItem;
import com.dw.baseconfig.utils.GsonUtil;

/**
 * Account-bound common state: update check result, policy version, tab switch, push status.
 * deleteAll clears it on logout.
 */
public class CommonSp {
    private static final String NAME = "common_sp";
    private static final String KEY_UPDATE_VERSION_ITEM = "update_version_item";
    private static final String KEY_LOCAL_POLICY_VERSION = "local_policy_version";
    private static final String KEY_SHOW_IDEA_TAB_STATUS = "show_idea_tab_status";
    private static final String KEY_PUSH_STATUS = "push_status";

    private final SharedPreferences prefs;

    public CommonSp(Context context) {
        prefs = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * Never null: an empty item (update time 0) when nothing was stored.
     */
    public UpdateVersionItem getUpdateVersionItem() {
        String json = prefs.getString(KEY_UPDATE_VERSION_ITEM, null);
        UpdateVersionItem item = null;
        if (!TextUtils.isEmpty(json)) {
            // Stored JSON that is corrupt or no longer matches the class is logged and treated as
            // absent, so callers still get the empty item.
            try {
                item = GsonUtil.createGson().fromJson(json, UpdateVersionItem.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return item != null ? item : new UpdateVersionItem();
    }

    public void setUpdateVersionItem(UpdateVersionItem item) {
        // A null item stores a null string, which removes the key, so the next read yields the
        // empty item.
        String json = item == null ? null : GsonUtil.createGson().toJson(item);
        prefs.edit().putString(KEY_UPDATE_VERSION_ITEM, json).apply();
    }

    public int getLocalPolicyVersion() {
        // A value of 0 means no policy version has been recorded yet.
        return prefs.getInt(KEY_LOCAL_POLICY_VERSION, 0);
    }

    public void setLocalPolicyVersion(int version) {
        prefs.edit().putInt(KEY_LOCAL_POLICY_VERSION, version).apply();
    }

    /**
     * The idea tab's switch from the client config; 0 (hidden) until the config came.
     */
    public int getShowIdeaTabStatus() {
        return prefs.getInt(KEY_SHOW_IDEA_TAB_STATUS, 0);
    }

    public void setShowIdeaTabStatus(int status) {
        prefs.edit().putInt(KEY_SHOW_IDEA_TAB_STATUS, status).apply();
    }

    public int getPushStatus() {
        // Reads 0 until a status has been saved.
        return prefs.getInt(KEY_PUSH_STATUS, 0);
    }

    public void setPushStatus(int status) {
        prefs.edit().putInt(KEY_PUSH_STATUS, status).apply();
    }

    public void deleteAll() {
        // Because apply updates memory first, reads made right after this call already see the
        // empty state.
        prefs.edit().clear().apply();
    }
}
