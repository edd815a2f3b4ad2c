/*
 * Each setter returns this, so a screen chains the platform and content and then hands the action
 * to ShareMainActivity.startShare.
 */
package com.dw.share;

import android.graphics.Bitmap;

import com.dw.share.obj.BitmapObject;
import com.dw.share.obj.TextObject;
import com.dw.share.obj.WebObject;

/**
 * What a screen wants shared and where: 16 WeChat friends, 17 WeChat moments, 256 QQ, 257 QZone,
 * 4096 Weibo. ShareMainActivity.startShare takes its content when the share starts.
 */
public class ShareAction {
    /**
     * Stays 0 when setPlatform is never called; getTarget returns null for 0, and the share screen
     * closes at once.
     */
    private int platform;
    private WebObject web;
    private TextObject text;
    private BitmapObject bitmap;

    public ShareAction setPlatform(int platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withWeb(WebObject web) {
        this.web = web;
        return this;
    }

    public ShareAction withText(TextObject text) {
        this.text = text;
        return this;
    }

    public ShareAction withBitmap(BitmapObject bitmap) {
        this.bitmap = bitmap;
        return this;
    }

    public ShareAction withBitmap(Bitmap bitmap) {
        // Wraps the bitmap with no title or description.
        return withBitmap(new BitmapObject(bitmap));
    }

    /**
     * The share as the targets take it, made when the share starts.
     */
    ShareObject build() {
        // Only web, text and picture are copied, so a share built here never has music, video or
        // several pictures. The content objects are passed by reference; unRegister clears this
        // action's fields, not the ShareObject's.
        ShareObject obj = new ShareObject(platform);
        obj.web = web;
        obj.textObject = text;
        obj.bitmap = bitmap;
        return obj;
    }

    /**
     * The screen is done with this action: it lets go of the content (a share already started keeps
     * its own copy).
     */
    public void unRegister() {
        web = null;
        text = null;
        bitmap = null;
    }
}
