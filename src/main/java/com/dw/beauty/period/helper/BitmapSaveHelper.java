/*
 * Keeps one shared Bitmap in a lazily created instance. Replacing the held bitmap recycles the
 * previous one first.
 */
package com.dw.beauty.period.helper;

import android.graphics.Bitmap;

public class BitmapSaveHelper {
    private static BitmapSaveHelper instance;
    private Bitmap bitmap;

    public static BitmapSaveHelper getInstance() {
        if (instance == null) {
            instance = new BitmapSaveHelper();
        }
        return instance;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        // Setting the same object again must return here, or the bitmap being kept would be
        // recycled.
        if (this.bitmap == bitmap) {
            return;
        }

        if (this.bitmap != null && !this.bitmap.isRecycled()) {
            this.bitmap.recycle();
        }
        this.bitmap = bitmap;
    }

}
