package com.dw.router.callback;

/**
 * Callback 接口。7个参数
 */
public interface Callback7<T, T2, T3, T4, T5, T6, T7> extends Callback {

    /**
     * 模块跳转后，由模块调用本方法返回响应内容
     * @param responseObj 包含跳转结果，由目标模块回调给前一个页面
     * @param response1 跳转的响应参数1
     * @param response2 跳转的响应参数2
     * @param response3 跳转的响应参数3
     * @param response4 跳转的响应参数4
     * @param response5 跳转的响应参数5
     * @param response6 跳转的响应参数6
     * @param response7 跳转的响应参数7
     */
    boolean callback(ResponseObj responseObj, T response1, T2 response2, T3 response3, T4 response4, T5 response5, T6 response6, T7 response7);
}
