package com.dw.baseconfig.view.smartrefresh.api;

import android.view.View;

/**
 * 可滚动的View的边界决策器
 */

public interface ScrollBoundaryDecider {
    /**
     * 是否可以刷新
     * @param content 内容视图
     * @return 是否可刷新
     */
    boolean canRefresh(View content);

    /**
     * 是否可以加载更多
     * @param content 内容视图
     * @return 是否可加载更多
     */
    boolean canLoadMore(View content);
}
