/*
 * Gives headers and footers a RelativeLayout that is itself the view the refresh layout adds,
 * measures and translates. Every callback is empty and onFinish returns 0, so a subclass overrides
 * only the calls it needs and the layout still works with the rest.
 */
package com.dw.baseconfig.view.smartrefresh.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.dw.baseconfig.view.smartrefresh.api.RefreshInternal;
import com.dw.baseconfig.view.smartrefresh.api.RefreshLayout;
import com.dw.baseconfig.view.smartrefresh.constant.RefreshState;
import com.dw.baseconfig.view.smartrefresh.constant.SpinnerStyle;

/**
 * Base of the app's headers and footers: a RelativeLayout they inflate their layout into, with
 * nothing to do on each call until a subclass overrides it.
 */
public abstract class InternalAbstract extends RelativeLayout implements RefreshInternal {
    /**
     * Translate by default, the only style that SpinnerStyle defines.
     */
    protected SpinnerStyle mSpinnerStyle = SpinnerStyle.Translate;

    protected InternalAbstract(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @NonNull
    @Override
    public View getView() {
        // The header or footer is its own view, so the refresh layout adds and moves this object.
        return this;
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        // A hold of 0 ms makes the layout close as soon as the refresh or load finishes.
        return 0;
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
    }

    /**
     * For footers: false, this footer does not show the no-more-data state itself.
     */
    public boolean setNoMoreData(boolean noMoreData) {
        return false;
    }
}
