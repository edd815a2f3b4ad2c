/*
 * Keeps the unread helper and message counts and the last prompted message id in a private
 * preference file. All three default to 0, and deleteAll clears them together in one apply edit.
 */
package com.dw.baseconfig.sp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Unread counters of the community: helper and message numbers, last prompted message id.
 */
public class MessageSp {
    private static final String NAME = "message_sp";
    private static final String KEY_HELP_NUM = "help_num";
    private static final String KEY_MESSAGE_NUM = "message_num";
    private static final String KEY_PROMPT_MESSAGE_ID = "prompt_message_id";

    private final SharedPreferences prefs;

    public MessageSp(Context context) {
        prefs = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public int getHelpNum() {
        return prefs.getInt(KEY_HELP_NUM, 0);
    }

    public void setHelpNum(int num) {
        prefs.edit().putInt(KEY_HELP_NUM, num).apply();
    }

    public int getMessageNum() {
        return prefs.getInt(KEY_MESSAGE_NUM, 0);
    }

    public void setMessageNum(int num) {
        prefs.edit().putInt(KEY_MESSAGE_NUM, num).apply();
    }

    public long getPromptMessageId() {
        return prefs.getLong(KEY_PROMPT_MESSAGE_ID, 0L);
    }

    public void setPromptMessageId(long msgId) {
        // Stored as a long, so ids beyond int range survive. A value of 0 means no message has
        // been prompted yet.
        prefs.edit().putLong(KEY_PROMPT_MESSAGE_ID, msgId).apply();
    }

    public void deleteAll() {
        prefs.edit().clear().apply();
    }
}
