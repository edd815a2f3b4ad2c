/*
 * Built by ShareAction.build with the platform fixed and the rest filled through public fields.
 * Targets ask the is-methods which kind to send, and ShareMainActivity sets callback before share.
 */
package com.dw.share;

import com.dw.share.impl.OnShareResultCallback;
import com.dw.share.obj.BitmapObject;
import com.dw.share.obj.MultiBitmapObject;
import com.dw.share.obj.MusicObject;
import com.dw.share.obj.TextObject;
import com.dw.share.obj.VideoObject;
import com.dw.share.obj.WebObject;

/**
 * One share as a target sees it: the platform, the content and whom to tell the result. The media
 * set decides the kind (web, video, music, pictures, picture, in that order); text is the kind only
 * when no media is set, so a text object can still fill a media share's title or description.
 */
public class ShareObject {
    public OnShareResultCallback callback;
    public TextObject textObject;
    public BitmapObject bitmap;
    public MusicObject music;
    public VideoObject video;
    public WebObject web;
    public MultiBitmapObject multiBitmaps;

    /**
     * Final: only the package-private constructor sets it.
     */
    private final int platform;

    ShareObject(int platform) {
        this.platform = platform;
    }

    public int getPlatform() {
        return platform;
    }

    /**
     * Each check below also requires every earlier kind to be absent, so exactly one check holds,
     * or none.
     */
    public boolean isWeb() {
        return web != null;
    }

    public boolean isVideo() {
        return !isWeb() && video != null;
    }

    public boolean isMusic() {
        return !isWeb() && !isVideo() && music != null;
    }

    public boolean isMultiPictures() {
        return !isWeb() && !isVideo() && !isMusic() && multiBitmaps != null;
    }

    public boolean isPicture() {
        // Example: with web and bitmap both set, isWeb is true and isPicture is false; with bitmap
        // and text alone, isPicture is true and isText is false.
        return !isWeb() && !isVideo() && !isMusic() && !isMultiPictures() && bitmap != null;
    }

    public boolean isText() {
        // With nothing set, every check returns false.
        return !isWeb() && !isVideo() && !isMusic() && !isMultiPictures() && !isPicture() && textObject != null;
    }
}
