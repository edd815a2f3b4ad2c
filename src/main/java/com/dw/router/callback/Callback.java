package com.dw.router.callback;

/**
 * Callback 接口。0-9个参数
 */
public interface Callback {

}
