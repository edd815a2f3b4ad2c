/*
 * Holds a page of messages plus the paging cursor. list and cursor have setters, so a page can be
 * rebuilt or merged on the client. firstGroup is read-only and is null whenever the response does
 * not carry it.
 */
package com.dw.beauty.question.model;

import java.util.List;

/**
 * One page of messages; firstGroup comes with the message home only.
 */
public class MessageListModel {
    private List<MessageModel> list;
    private String cursor;
    private MessageHeadModel firstGroup;

    public List<MessageModel> getList() {
        return list;
    }

    public void setList(List<MessageModel> list) {
        this.list = list;
    }

    public String getCursor() {
        return cursor;
    }

    public void setCursor(String cursor) {
        this.cursor = cursor;
    }

    public MessageHeadModel getFirstGroup() {
        return firstGroup;
    }
}
