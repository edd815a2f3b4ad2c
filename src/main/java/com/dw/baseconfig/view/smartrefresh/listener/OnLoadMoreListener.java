/*
 * Callback for the start of a load-more, given the RefreshLayout it belongs to.
 */
package com.dw.baseconfig.view.smartrefresh.listener;

import androidx.annotation.NonNull;

import com.dw.baseconfig.view.smartrefresh.api.RefreshLayout;

public interface OnLoadMoreListener {
    void onLoadMore(@NonNull RefreshLayout refreshLayout);
}
