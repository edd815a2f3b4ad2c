/*
 * Receives requests for more items below (onBTMore) or above (onUpMore).
 */
package com.dw.btime.module.uiframe.recyclerview;

public interface OnLoadMoreListener {
    void onBTMore();
    void onUpMore();
}
