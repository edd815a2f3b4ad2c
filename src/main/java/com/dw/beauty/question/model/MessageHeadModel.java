/*
 * Read-only summary parsed from JSON. It has no setters, so its text, time and count are always
 * the values that were received.
 */
package com.dw.beauty.question.model;

/**
 * Summary of the likes and collections group on the message home.
 */
public class MessageHeadModel {
    private String content;
    private long createTime;
    private int count;

    public String getContent() {
        return content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getCount() {
        return count;
    }
}
