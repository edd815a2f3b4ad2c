package com.sina.weibo.sdk.api;

/**
 * Stands in for the Weibo SDK 4.x's message (com.sina.weibo.sdk, not served by Maven Central).
 */
public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
    public BaseMediaObject mediaObject;
    public VideoSourceObject videoSourceObject;
    public MultiImageObject multiImageObject;

    /** Limits Weibo puts on a message: pictures up to 2 MB, thumbnails up to 32 KB. */
    private static final int IMAGE_MAX = 2 * 1024 * 1024;
    private static final int THUMB_MAX = 32 * 1024;

    /**
     * For the stand-in's WbShareHandler: why Weibo would refuse this message, or null when it takes
     * it. It needs some content, and each part what makes it whole.
     */
    public String checkArgs() {
        if (textObject == null && imageObject == null && mediaObject == null && videoSourceObject == null && multiImageObject == null) {
            return "empty message";
        }
        if (textObject != null && isEmpty(textObject.text) && isEmpty(textObject.title)) {
            return "text is empty";
        }
        if (imageObject != null) {
            boolean hasData = imageObject.imageData != null && imageObject.imageData.length > 0;
            if (hasData == !isEmpty(imageObject.imagePath)) {
                return "image needs either data or a path";
            }
            if (hasData && imageObject.imageData.length > IMAGE_MAX) {
                return "image is over 2 MB";
            }
        }
        if (mediaObject != null) {
            if (isEmpty(mediaObject.actionUrl) || isEmpty(mediaObject.identify)) {
                return "web page needs its address and identify";
            }
            if (mediaObject.thumbData != null && mediaObject.thumbData.length > THUMB_MAX) {
                return "thumbnail is over 32 KB";
            }
        }
        if (videoSourceObject != null && videoSourceObject.videoPath == null) {
            return "video needs its path";
        }
        if (multiImageObject != null && (multiImageObject.imageList == null || multiImageObject.imageList.isEmpty())) {
            return "no pictures";
        }
        return null;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
