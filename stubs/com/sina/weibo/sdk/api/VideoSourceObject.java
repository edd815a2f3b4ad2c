package com.sina.weibo.sdk.api;

import android.net.Uri;

/**
 * Stands in for the Weibo SDK 4.x's local video part (com.sina.weibo.sdk, not served by Maven
 * Central).
 */
public class VideoSourceObject {
    public Uri coverPath;
    public Uri videoPath;
}
