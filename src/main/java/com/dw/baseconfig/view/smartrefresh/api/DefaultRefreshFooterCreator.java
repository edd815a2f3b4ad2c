package com.dw.baseconfig.view.smartrefresh.api;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * 默认RefreshFooter创建器
 */
public interface DefaultRefreshFooterCreator {
    /**
     * 创建RefreshFooter
     * @param context 上下文
     * @param layout RefreshLayout
     * @return 返回创建的RefreshFooter
     */
    @NonNull
    RefreshFooter createRefreshFooter(@NonNull Context context, @NonNull  RefreshLayout layout);
}
