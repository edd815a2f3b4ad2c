package com.dw.share.obj;

import android.graphics.Bitmap;

/**
 * A piece of music to share: its address, title, description and thumbnail.
 */
public class MusicObject {
    private final String url;
    private final String title;
    private final String des;
    private final Bitmap thumbBmp;
    private final String thumbUrl;

    public MusicObject(String url, String title, String des, Bitmap thumbBmp, String thumbUrl) {
        this.url = url;
        this.title = title;
        this.des = des;
        this.thumbBmp = thumbBmp;
        this.thumbUrl = thumbUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getDes() {
        return des;
    }

    public Bitmap getThumbBmp() {
        return thumbBmp;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }
}
