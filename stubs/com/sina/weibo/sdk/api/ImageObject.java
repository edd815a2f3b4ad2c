package com.sina.weibo.sdk.api;

/**
 * Stands in for the Weibo SDK 4.x's picture part (com.sina.weibo.sdk, not served by Maven
 * Central): the picture's bytes or a local path.
 */
public class ImageObject {
    public byte[] imageData;
    public String imagePath;
}
