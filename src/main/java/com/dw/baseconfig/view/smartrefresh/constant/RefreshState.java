/*
 * A refresh runs None, PullDownToRefresh, ReleaseToRefresh, RefreshReleased, Refreshing, then back
 * to None; load-more mirrors it with the PullUp and Load states.
 */
package com.dw.baseconfig.view.smartrefresh.constant;

/**
 * States of the refresh layout, told to headers and footers as they change.
 */
public enum RefreshState {
    None,
    PullDownToRefresh,
    PullUpToLoad,
    PullDownCanceled,
    PullUpCanceled,
    ReleaseToRefresh,
    ReleaseToLoad,
    ReleaseToTwoLevel,
    TwoLevelReleased,
    RefreshReleased,
    LoadReleased,
    Refreshing,
    Loading
}
