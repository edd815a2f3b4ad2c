/*
 * Ties a RecyclerView's scroll state to a RequestManager's pause flag, so disk and network loads
 * wait while the list moves. Every event is forwarded unchanged to an optional delegate.
 */
package com.dw.core.imageloader.listener;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dw.core.imageloader.request.RequestManager;

/**
 * Holds back the manager's disk and network loads while the list is flung (and while dragged
 * when pauseOnScroll), then hands the events on to the delegate.
 */
public class PauseRecycleViewOnScrollListener extends RecyclerView.OnScrollListener {
    private final RequestManager requestManager;
    private final boolean pauseOnScroll;
    private final RecyclerView.OnScrollListener delegate;

    public PauseRecycleViewOnScrollListener(RequestManager requestManager, boolean pauseOnScroll, RecyclerView.OnScrollListener delegate) {
        this.requestManager = requestManager;
        this.pauseOnScroll = pauseOnScroll;
        this.delegate = delegate;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        if (requestManager != null) {
            // Idle resumes and wakes every worker waiting in waitWhilePaused.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                requestManager.resume();
            } else if (newState == RecyclerView.SCROLL_STATE_SETTLING || pauseOnScroll) {
                requestManager.pause();
            }
        }
        if (delegate != null) {
            delegate.onScrollStateChanged(recyclerView, newState);
        }
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        if (delegate != null) {
            delegate.onScrolled(recyclerView, dx, dy);
        }
    }
}
