package com.dw.baseconfig.view.smartrefresh.api;

/**
 * Load-more footer
 */
public interface RefreshFooter extends RefreshInternal {
    /**
     * Shows or leaves the "no more data" state; true if the footer shows it itself.
     */
    boolean setNoMoreData(boolean noMoreData);
}
