package com.dw.jsbridge;

/**
 * 与JS约定的请求处理接口，JS通过处理数据传递和接收Native处理结果
 */
public interface IJSRequest {
    /**
     * Receives the page's data and a callback for sending the result back.
     */
    void doAction(String data, NativeCallBack nativeCallBack);
}
