/*
 * An immutable web-page share whose four values come only from the constructor; any of them may be
 * null, since none is checked.
 */
package com.dw.share.obj;

import android.graphics.Bitmap;

/**
 * A web page to share: its address, title, description and a thumbnail bitmap.
 */
public class WebObject {
    /**
     * All fields are final: a WebObject never changes after construction.
     */
    private final String url;
    private final String title;
    private final String des;
    private final Bitmap thumbBmp;

    public WebObject(String url, String title, String des, Bitmap thumbBmp) {
        this.url = url;
        this.title = title;
        this.des = des;
        this.thumbBmp = thumbBmp;
    }

    public String getUrl() {
        return url;
    }

    /**
     * The page a tap on the shared card opens: the page itself.
     */
    public String getJumpUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getDes() {
        return des;
    }

    /**
     * Returned as given, not copied, so recycling it affects the caller's bitmap.
     */
    public Bitmap getThumbBmp() {
        return thumbBmp;
    }

    /**
     * The thumbnail is a bitmap here, never an address.
     */
    public String getThumbUrl() {
        return null;
    }
}
