/*
 * Response object that a target module hands back to its caller.
 */
package com.dw.router.callback;

/**
 * 模块响应对象，由目标模块回调给调用方
 */
public interface ResponseObj {

    /**
     * Its only declared operation.
     */
    void destroy();
}
