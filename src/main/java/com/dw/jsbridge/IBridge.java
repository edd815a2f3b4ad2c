package com.dw.jsbridge;

/**
 * The interface by which native code registers handlers that the page can call and calls the
 * page's handlers with a reply callback.
 */
public interface IBridge {
    /**
     * JS 逻辑处理注册
     *
     * @param handlerName
     * @param jsReq
     */
    void registerHandler(String handlerName, IJSRequest jsReq);

    /**
     * 回调 H5 的逻辑处理句柄
     *
     * @param handlerName
     * @param data
     * @param jsCallBack
     */
    void callWebHandler(final String handlerName, final Object data, final JsCallBack jsCallBack);
}
