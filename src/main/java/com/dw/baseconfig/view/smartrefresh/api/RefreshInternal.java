/*
 * The contract between the refresh layout and each header or footer. The layout adds and
 * translates getView(), calls onStartAnimator on entering Refreshing or Loading, and waits the ms
 * that onFinish returns before closing. State changes arrive through the inherited onStateChanged.
 */
package com.dw.baseconfig.view.smartrefresh.api;

import android.view.View;

import androidx.annotation.NonNull;

import com.dw.baseconfig.view.smartrefresh.listener.OnStateChangedListener;

/**
 * What a header or footer does for the refresh layout: its view, and the layout's calls when a
 * refresh or load starts and finishes; it also hears every state change.
 */
public interface RefreshInternal extends OnStateChangedListener {
    @NonNull
    View getView();

    /**
     * The refresh or load has started; height is the header's or footer's size.
     */
    void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight);

    /**
     * The refresh or load has finished; returns how long (ms) to hold before closing.
     */
    int onFinish(@NonNull RefreshLayout refreshLayout, boolean success);
}
