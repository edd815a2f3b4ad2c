package com.sina.weibo.sdk.api;

/**
 * Stands in for the Weibo SDK 4.x's web page part (com.sina.weibo.sdk, not served by Maven Central).
 */
public class WebpageObject extends BaseMediaObject {
}
