package com.dw.router.callback;

/**
 * Callback 接口。2个参数
 */
public interface Callback2<T, T2> extends Callback {

    /**
     * 模块跳转后，由模块调用本方法返回响应内容
     * @param responseObj 包含跳转结果，由目标模块回调给前一个页面
     * @param response1 跳转的响应参数1
     * @param response2 跳转的响应参数2
     */
    boolean callback(ResponseObj responseObj, T response1, T2 response2);
}
