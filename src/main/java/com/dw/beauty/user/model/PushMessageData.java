/*
 * Holds a push message's title, content, url, tracking info, nid and sound and vibration switches,
 * all parsed from JSON and read-only. pushLogType and smallBitmap are transient and do not come
 * from the JSON.
 */
package com.dw.beauty.user.model;

import android.graphics.Bitmap;

/**
 * A push payload as parsed from the push SDK's JSON message.
 */
public class PushMessageData {
    /** Set locally from the push channel ("Getui", "Huawei", "Xiaomi"), not part of the JSON. */
    public transient String pushLogType;
    private String title;
    private String content;
    private String url;
    private String logTrackInfo;
    private int nid;
    private boolean soundOn;
    private boolean vibrateOn;
    /**
     * Transient, with no setter in this class, so getSmallBitmap returns null on a freshly parsed
     * object.
     */
    private transient Bitmap smallBitmap;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public String getLogTrackInfo() {
        return logTrackInfo;
    }

    public int getNid() {
        return nid;
    }

    public boolean isSoundOn() {
        return soundOn;
    }

    public boolean isVibrateOn() {
        return vibrateOn;
    }

    public Bitmap getSmallBitmap() {
        return smallBitmap;
    }
}
