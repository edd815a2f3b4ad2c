/*
 * Base for classic refresh headers and footers that keeps the arrow, progress and title views its
 * subclasses create. The refresh layout's start and finish callbacks drive the progress image:
 * onStartAnimator makes it visible and starts a long spin, and onFinish cancels the spin, resets
 * and hides the image, then returns how many milliseconds the layout should hold the result.
 */
package com.dw.baseconfig.view.smartrefresh.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dw.baseconfig.view.smartrefresh.api.RefreshLayout;

/**
 * Header or footer with an arrow, a title and an optional progress image that spins while
 * refreshing or loading; the result is held for mFinishDuration ms.
 */
public abstract class InternalClassics<T extends InternalClassics<T>> extends InternalAbstract {
    protected ImageView mArrowView;
    protected ImageView mProgressView;
    protected TextView mTitleText;
    protected int mFinishDuration = 500;

    public InternalClassics(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
        // The visibility check makes a repeated start call do nothing, so a spin already running
        // is not restarted.
        if (mProgressView != null && mProgressView.getVisibility() != VISIBLE) {
            mProgressView.setVisibility(VISIBLE);
            // 36000 degrees over 100000 ms is 100 turns at one turn per second; onFinish cancels
            // it.
            mProgressView.animate().rotation(36000).setDuration(100000);
        }
    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        if (mProgressView != null) {
            mProgressView.animate().cancel();
            // Rotation is reset so the next start spins from zero, not from the angle where the
            // cancel stopped it.
            mProgressView.setRotation(0);
            mProgressView.setVisibility(GONE);
        }
        // 500 ms unless a subclass changes mFinishDuration.
        return mFinishDuration;
    }
}
