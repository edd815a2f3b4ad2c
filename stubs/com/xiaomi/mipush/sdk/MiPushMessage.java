package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.UUID;

/**
 * Stands in for Xiaomi push's message (com.xiaomi.mipush.sdk, not served by Maven Central): a
 * pass-through message, its content as sent.
 */
public class MiPushMessage implements Serializable {
    private final String messageId = UUID.randomUUID().toString();
    private final String content;

    MiPushMessage(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public String getMessageId() {
        return messageId;
    }

    /** Pass-through messages have no title. */
    public String getTitle() {
        return null;
    }
}
