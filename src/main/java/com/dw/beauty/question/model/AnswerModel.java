/*
 * Bean for one answer as deserialized from the server. Identity, author, content and visit data
 * are read-only, while the comment, like and collect fields have setters so the client can update
 * a shown answer in place.
 */
package com.dw.beauty.question.model;

import java.util.List;

/**
 * An answer as the server sends it.
 */
public class AnswerModel {
    private long id;
    private String secret;
    private long uid;
    private String userName;
    private String userAvatar;
    /**
     * Uses the same ContentData type that publish builds, with text parts as type 0 and photo
     * parts as type 1.
     */
    private List<ContentData> contentDataList;
    private int commentNum;
    private int likeNum;
    /**
     * Each flag and its count are separate fields with no link between them, so code that toggles
     * like or collect must change the matching count as well.
     */
    private boolean like;
    private int collectNum;
    private boolean collect;
    private int visitNum;
    private boolean rec;
    private long createTime;
    private String shareUrl;

    public long getId() {
        return id;
    }

    public String getSecret() {
        return secret;
    }

    public long getUid() {
        return uid;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public List<ContentData> getContentDataList() {
        return contentDataList;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public boolean isLike() {
        return like;
    }

    public void setLike(boolean like) {
        this.like = like;
    }

    public int getCollectNum() {
        return collectNum;
    }

    public void setCollectNum(int collectNum) {
        this.collectNum = collectNum;
    }

    public boolean isCollect() {
        return collect;
    }

    public void setCollect(boolean collect) {
        this.collect = collect;
    }

    public int getVisitNum() {
        return visitNum;
    }

    public boolean isRec() {
        return rec;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getShareUrl() {
        return shareUrl;
    }
}
