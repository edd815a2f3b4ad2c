/*
 * A read-only holder with only the default constructor, so every getter returns null as shown; a
 * music share yields to web and video in ShareObject.
 */
package com.dw.share.obj;

import android.graphics.Bitmap;

/**
 * A piece of music to share: its address, title, description and thumbnail.
 */
public class MusicObject {
    private String url;
    private String title;
    private String des;
    private Bitmap thumbBmp;
    private String thumbUrl;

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
