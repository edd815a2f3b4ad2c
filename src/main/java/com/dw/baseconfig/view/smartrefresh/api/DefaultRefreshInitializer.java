package com.dw.baseconfig.view.smartrefresh.api;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * 默认初始化器
 */

public interface DefaultRefreshInitializer {
    /**
     * 初始化
     * @param context 上下文
     * @param layout RefreshLayout
     */
    void initialize(@NonNull Context context, @NonNull RefreshLayout layout);
}
