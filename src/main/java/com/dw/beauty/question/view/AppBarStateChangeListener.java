/*
 * Turns the raw offsets that AppBarLayout reports into three states for subclasses: fully
 * expanded, fully collapsed, or in between.
 */
package com.dw.beauty.question.view;

import com.google.android.material.appbar.AppBarLayout;

/**
 * 基于标准的{@link AppBarLayout.OnOffsetChangedListener} 扩展的一个抽象类; 帮助判断当前的 {@link AppBarLayout} 是
 * {@link State#EXPANDED}, {@link State#COLLAPSED}，or {@link State#IDLE}
 * <p>
 */
public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {

    public enum State {
        EXPANDED,

        COLLAPSED,

        IDLE
    }

    /**
     * Updated after each callback to the state just reported.
     */
    private State mCurrentState = State.IDLE;

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        // Offset 0 means expanded, and an offset whose magnitude reaches the total scroll range
        // means collapsed. For example, with range 300, -300 is COLLAPSED and -150 is IDLE.
        // onStateChanged fires on every offset event, even when the state is unchanged.
        if (i == 0) {
            onStateChanged(appBarLayout, State.EXPANDED, i);
            mCurrentState = State.EXPANDED;
        } else if (Math.abs(i) >= appBarLayout.getTotalScrollRange()) {
            onStateChanged(appBarLayout, State.COLLAPSED, i);
            mCurrentState = State.COLLAPSED;
        } else {
            onStateChanged(appBarLayout, State.IDLE, i);
            mCurrentState = State.IDLE;
        }
    }

    /**
     * 由这个抽象类的子类去实现
     */
    public abstract void onStateChanged(AppBarLayout appBarLayout, State state, int i);

}
