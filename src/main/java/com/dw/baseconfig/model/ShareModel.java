/*
 * A mutable bag that a share screen fills with setters before sending. The picture can come either
 * from an image URL or from a ready Bitmap.
 */
package com.dw.baseconfig.model;

import android.graphics.Bitmap;

/**
 * What a share sends: shareType 1 is an answer, 2 an article.
 */
public class ShareModel {
    private String shareTitle;
    private String shareContent;
    private String shareUrl;
    private String shareImageUrl;
    /**
     * Holds a live Bitmap, and the class does not implement Serializable, so it is meant for
     * in-process handoff only.
     */
    private Bitmap shareBitmap;
    /**
     * Defaults to 0, which matches neither listed type until setShareType is called.
     */
    private int shareType;

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getShareImageUrl() {
        return shareImageUrl;
    }

    public void setShareImageUrl(String shareImageUrl) {
        this.shareImageUrl = shareImageUrl;
    }

    public Bitmap getShareBitmap() {
        return shareBitmap;
    }

    public void setShareBitmap(Bitmap shareBitmap) {
        this.shareBitmap = shareBitmap;
    }

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }
}
