package com.dw.baseconfig.view.smartrefresh.api;

/**
 * 刷新头
 */

public interface RefreshHeader extends RefreshInternal {
}
