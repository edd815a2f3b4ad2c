package com.sina.weibo.sdk.api;

/**
 * Stands in for the Weibo SDK 4.x's text part (com.sina.weibo.sdk, not served by Maven Central).
 */
public class TextObject {
    public String title;
    public String text;
    public String actionUrl;
}
