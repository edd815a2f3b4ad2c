package com.dw.baseconfig.view.smartrefresh.api;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * 默认RefreshHeader创建器
 */

public interface DefaultRefreshHeaderCreator {
    /**
     *  创建Header
     * @param context 上下文
     * @param layout RefreshLayout
     * @return 返回创建的RefreshHeader
     */
    @NonNull
    RefreshHeader createRefreshHeader(@NonNull Context context, @NonNull  RefreshLayout layout);
}
