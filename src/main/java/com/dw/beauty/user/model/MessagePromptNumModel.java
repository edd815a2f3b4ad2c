/*
 * Read-only unread counts parsed from JSON; a count missing from the JSON stays 0.
 */
package com.dw.beauty.user.model;

/**
 * Payload of /beauty/remind: unread message and helper counts.
 */
public class MessagePromptNumModel {
    private int msgCount;
    private int helperCount;

    public int getMsgCount() {
        return msgCount;
    }

    public int getHelperCount() {
        return helperCount;
    }
}
