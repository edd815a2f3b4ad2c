/*
 * Article payload that QAListModel.getHomeArticleModel parses from a feed item's data text. The
 * like, comment and collect counts have setters, as do the like and collect flags, so a screen can
 * update them in place after an action. id, the texts, the pictures and visitNum stay exactly as
 * parsed.
 */
package com.dw.beauty.question.model;

import java.util.List;

/**
 * An article as the server sends it; url is its H5 page.
 */
public class HomeArticleModel {
    private long id;
    private String title;
    private String des;
    private String url;
    private String picture;
    private List<String> pictureList;
    private int visitNum;
    private int likeNum;
    /**
     * Each flag and its count are separate fields, and setting one never changes the other.
     * Collecting must set collect to true and also raise collectNum, for example from 3 to 4.
     */
    private boolean like;
    private int commentNum;
    private int collectNum;
    private boolean collect;
    /**
     * Kept exactly as parsed, with no setter.
     */
    private String logTrackInfo;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDes() {
        return des;
    }

    public String getUrl() {
        return url;
    }

    public String getPicture() {
        return picture;
    }

    public List<String> getPictureList() {
        return pictureList;
    }

    public int getVisitNum() {
        return visitNum;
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

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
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

    public String getLogTrackInfo() {
        return logTrackInfo;
    }
}
