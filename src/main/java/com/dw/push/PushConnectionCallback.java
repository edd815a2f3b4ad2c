package com.dw.push;

/**
 * Connection state changes from a push provider; onConnect carries the provider's token.
 */
public interface PushConnectionCallback {
    /**
     * 链接推送服务成功。
     *
     * @param pt
     */
    void onConnect(PushType pt, String pushToken);

    /**
     * 从推送服务断开连接。
     *
     * @param pt
     */
    void onDisconnect(PushType pt);

    /**
     * 链接推送服务失败。
     *
     * @param pt
     * @param error
     */
    void onConnectFail(PushType pt, String error);
}
