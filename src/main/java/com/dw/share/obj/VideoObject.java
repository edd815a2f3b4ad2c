/*
 * A read-only holder with only the default constructor, so every getter returns null as shown;
 * ShareObject ranks video second, after web.
 */
package com.dw.share.obj;

import android.graphics.Bitmap;

/**
 * A video to share: its address (a local path for Weibo), title, description and thumbnail.
 */
public class VideoObject {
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

    /**
     * Both a bitmap and an address are kept for the thumbnail.
     */
    public Bitmap getThumbBmp() {
        return thumbBmp;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }
}
