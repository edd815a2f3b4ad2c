package com.sina.weibo.sdk.api;

/**
 * Stands in for the Weibo SDK 4.x's media base (com.sina.weibo.sdk, not served by Maven Central).
 */
public class BaseMediaObject {
    public String identify;
    public String title;
    public String description;
    public String actionUrl;
    public byte[] thumbData;

    public void setThumbImage(byte[] thumb) {
        thumbData = thumb;
    }
}
