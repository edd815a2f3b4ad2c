package com.dw.baseconfig.view.smartrefresh.api;

import androidx.annotation.NonNull;

/**
 * 二楼引导
 */

public interface OnTwoLevelListener {
    /**
     * 触发二级刷新（如果返回true，将会展开二楼状态）
     * @param layout 刷新布局
     * @return 是否展开二楼状态
     */
    boolean onTwoLevel(@NonNull RefreshLayout layout);
}
