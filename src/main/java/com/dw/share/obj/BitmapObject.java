/*
 * Wraps one in-memory Bitmap with a settable title and description; the bitmap is fixed at
 * construction and may be null.
 */
package com.dw.share.obj;

import android.graphics.Bitmap;

/**
 * A picture to share, held in memory, with an optional title and description.
 */
public class BitmapObject {
    private final Bitmap bitmap;
    private String title;
    private String des;

    public BitmapObject(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * The picture is in memory only, so it has no file path.
     */
    public String getBitmapUrl() {
        return null;
    }

    /**
     * The picture itself; targets scale it down to their thumbnail size.
     */
    public Bitmap getThumbBmp() {
        // Returns the very same object as getBitmap, so a target that recycles the thumbnail
        // source also recycles the shared picture.
        return bitmap;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }
}
