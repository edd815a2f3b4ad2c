/*
 * Read-only prompt data parsed from JSON, with no setters. A null avatarList means there is
 * nothing to prompt, so check it before reading content, url or msgId.
 */
package com.dw.beauty.question.model;

import java.util.List;

/**
 * The new-message prompt; a null avatarList means nothing to prompt.
 */
public class MessagePromptModel {
    private long msgId;
    private List<String> avatarList;
    private String content;
    private String url;

    public long getMsgId() {
        return msgId;
    }

    public List<String> getAvatarList() {
        return avatarList;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }
}
