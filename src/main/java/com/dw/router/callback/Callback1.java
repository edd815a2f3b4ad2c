package com.dw.router.callback;

/**
 * Callback 接口。1个参数
 */
public interface Callback1<T> extends Callback {

    /**
     * 模块跳转后，由模块调用本方法返回响应内容
     * @param responseObj 包含跳转结果，由目标模块回调给前一个页面
     * @param response 跳转的响应参数
     */
    boolean callback(ResponseObj responseObj, T response);
}
