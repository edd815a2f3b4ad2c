/*
 * Names the share actions a share panel can show, from social targets to saving an image or link.
 */
package com.dw.beauty.question.model;

public enum ShareType {
    /**
     * 微信
     */
    SHARE_WEIXIN,
    /**
     * 微信朋友圈
     */
    SHARE_CIRCLE,
    /**
     * 微博
     */
    SHARE_WEIBO,
    /**
     * 保存图片
     */
    SHARE_PHOTO,
    /**
     * 分享链接
     */
    SHARE_URL,
    /**
     * 保存链接下载
     */
    SHARE_DOWNLOAD,
}
