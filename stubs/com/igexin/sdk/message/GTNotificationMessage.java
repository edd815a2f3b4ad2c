package com.igexin.sdk.message;

/**
 * Stands in for the Getui SDK's notification message (com.igexin.sdk, not served by Maven
 * Central). The stand-in sends pass-through messages only, so it never makes one.
 */
public class GTNotificationMessage {
    private String messageId;
    private String title;
    private String content;

    public String getMessageId() {
        return messageId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
