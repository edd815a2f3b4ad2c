/*
 * Message row parsed from JSON; msgType selects how the row is shown, using the codes in the class
 * comment. Setters on userName, content, createTime, count and collect let the client build a row
 * itself. content, createTime and count match the fields of MessageHeadModel.
 */
package com.dw.beauty.question.model;

/**
 * A message. msgType: 1 comment, 2 like, 3 comment like, 4 reply, 5 answer, 6 answer collected,
 * 7 question collected. collect marks the local likes and collections row.
 */
public class MessageModel {
    /**
     * msgType has no setter, so a row built on the client keeps 0, which is none of the listed
     * codes. On such a row, collect is what marks it.
     */
    private int msgType;
    private String userName;
    private String userAvatar;
    private boolean author;
    private String content;
    private long createTime;
    private String url;
    private int count;
    private boolean collect;

    public int getMsgType() {
        return msgType;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public boolean isAuthor() {
        return author;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getUrl() {
        return url;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isCollect() {
        return collect;
    }

    public void setCollect(boolean collect) {
        this.collect = collect;
    }
}
