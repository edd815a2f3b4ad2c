package com.dw.router.callback;

/**
 * Callback 接口。0个参数
 */
public interface Callback0 extends Callback {

    /**
     * 模块跳转后，由模块调用本方法返回响应内容
     * @param responseObj 包含跳转结果，由目标模块回调给前一个页面
     */
    boolean callback(ResponseObj responseObj);
}
