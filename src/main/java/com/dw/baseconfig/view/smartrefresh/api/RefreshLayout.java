/*
 * The calls back into the layout that headers, footers and listeners can make; SmartRefreshLayout
 * implements them.
 */
package com.dw.baseconfig.view.smartrefresh.api;

/**
 * The refresh layout as headers, footers and listeners see it.
 */
public interface RefreshLayout {
    RefreshLayout setNoMoreData(boolean noMoreData);

    RefreshLayout finishRefresh(int delayed);

    RefreshLayout finishLoadMore(int delayed);
}
