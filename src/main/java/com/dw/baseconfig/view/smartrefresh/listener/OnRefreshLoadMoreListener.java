/*
 * Joins both callbacks so one object can serve refresh and load-more.
 */
package com.dw.baseconfig.view.smartrefresh.listener;

public interface OnRefreshLoadMoreListener extends OnRefreshListener, OnLoadMoreListener {
}
