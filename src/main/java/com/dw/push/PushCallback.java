package com.dw.push;

/**
 * Receives push messages as well as connection events, tagged with the provider that produced
 * them.
 */
public interface PushCallback extends PushConnectionCallback {

    /**
     * 通知消息到到达。
     *
     * @param pt
     * @param title
     * @param content
     * @param payload
     */
    void onNotificationMsgArrived(PushType pt, String title, String content, String payload);

    /**
     * 透传消息到达。
     *
     * @param pt
     * @param payload
     */
    void onPassThroughMsgArrived(PushType pt, String payload);

    /**
     * 点击通知栏消息。
     *
     * @param pt
     * @param title
     * @param content
     * @param payload
     */
    void onNotificationMsgClicked(PushType pt, String title, String content, String payload);
}
