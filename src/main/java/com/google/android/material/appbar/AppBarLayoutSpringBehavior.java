/*
 * Tracks the raw downward pull in pulled and shows half of it as springOffset, applied to the bar
 * through a ViewOffsetHelper kept apart from the behavior's own offset. onNestedScroll grows the
 * pull, onNestedPreScroll shrinks it on an upward scroll, onStopNestedScroll starts the animated
 * return, and onStartNestedScroll stops that animation and rebuilds pulled from the current
 * offset. setSpringOffset is the one place springOffset changes.
 */
package com.google.android.material.appbar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import unnamed.ViewOffsetHelper;

/**
 * AppBarLayout behavior that keeps following a downward pull once the bar is fully expanded: the
 * bar (and the content laid out below it) moves down by half the pulled distance, and springs
 * back when the touch scroll stops. The callback hears the spring offset, the recovery and the
 * ordinary scrolls.
 */
public class AppBarLayoutSpringBehavior extends AppBarLayout.Behavior {

    /**
     * Gets springCallback on every changed spring offset, recover when the return animation
     * starts, and onScroll for nested scrolls that do not pull.
     */
    public interface SpringOffsetCallback {
        void springCallback(int offset);

        void recover();

        void onScroll();
    }

    /**
     * A 100 px pull moves the bar 50 px.
     */
    private static final float PULL_RATIO = 0.5f;
    private static final long RECOVER_DURATION = 200L;

    private SpringOffsetCallback springOffsetCallback;
    private ViewOffsetHelper springHelper;
    /**
     * Never negative; 0 means the bar sits at its normal position.
     */
    private int springOffset;
    /**
     * The finger distance, in px, behind the current springOffset; kept as a float so that
     * half-pixel steps add up.
     */
    private float pulled;
    private ValueAnimator recoverAnimator;

    public AppBarLayoutSpringBehavior() {
    }

    public AppBarLayoutSpringBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSpringOffsetCallback(SpringOffsetCallback callback) {
        this.springOffsetCallback = callback;
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, AppBarLayout abl, int layoutDirection) {
        boolean handled = super.onLayoutChild(parent, abl, layoutDirection);
        if (springHelper == null) {
            // Created on the first layout, or earlier by setSpringOffset; onViewLayout runs after
            // every layout of the bar.
            springHelper = new ViewOffsetHelper(abl);
        }
        springHelper.onViewLayout();
        return handled;
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout parent, @NonNull AppBarLayout child, @NonNull View directTargetChild,
                                       View target, int nestedScrollAxes, int type) {
        // A touch during the return animation freezes the bar where it is.
        if (recoverAnimator != null && recoverAnimator.isRunning()) {
            recoverAnimator.cancel();
        }
        // Example: a return stopped at offset 30 gives pulled 60, so a new pull continues from
        // there.
        pulled = springOffset / PULL_RATIO;
        return super.onStartNestedScroll(parent, child, directTargetChild, target, nestedScrollAxes, type);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, @NonNull AppBarLayout child, View target, int dx, int dy,
                                  int[] consumed, int type) {
        // Scrolling up while pulled first takes the spring back.
        if (springOffset > 0 && dy > 0) {
            // Example: pulled 60 (offset 30) and dy 25 leave pulled at 35, consume 25 and set the
            // offset to 17. With dy 100, only 60 is consumed, and the bar still gets no ordinary
            // scroll in this event, since super is skipped.
            float used = Math.min(dy, pulled);
            pulled -= used;
            consumed[1] += (int) used;
            setSpringOffset(child, (int) (pulled * PULL_RATIO));
            return;
        }
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, @NonNull AppBarLayout child, View target, int dxConsumed,
                               int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type, int[] consumed) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type, consumed);
        // A negative left is downward scroll that neither the content nor the bar took.
        int left = dyUnconsumed - consumed[1];
        // Pulls only for touch scrolls and only with the behavior's own offset at 0, the bar fully
        // expanded; a fling never springs.
        if (left < 0 && type == ViewCompat.TYPE_TOUCH && getTopAndBottomOffset() == 0) {
            // Example: left -40 adds 40 to pulled, marks the 40 as consumed and raises the offset
            // by 20.
            pulled -= left;
            consumed[1] += left;
            setSpringOffset(child, (int) (pulled * PULL_RATIO));
        } else if (springOffsetCallback != null) {
            springOffsetCallback.onScroll();
        }
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout abl, View target, int type) {
        super.onStopNestedScroll(coordinatorLayout, abl, target, type);
        // Only the end of a touch scroll starts the return; the end of a fling does not.
        if (type == ViewCompat.TYPE_TOUCH && springOffset > 0) {
            recover(abl);
        }
    }

    private void recover(final AppBarLayout abl) {
        if (springOffsetCallback != null) {
            springOffsetCallback.recover();
        }
        recoverAnimator = ValueAnimator.ofInt(springOffset, 0);
        recoverAnimator.setDuration(RECOVER_DURATION);
        recoverAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setSpringOffset(abl, (Integer) animation.getAnimatedValue());
            }
        });
        // Reset at once, while the animation runs; onStartNestedScroll rebuilds it from
        // springOffset if a touch interrupts.
        pulled = 0;
        recoverAnimator.start();
    }

    private void setSpringOffset(AppBarLayout abl, int offset) {
        // Values below 0 are clamped to 0, so the spring only ever moves the bar down.
        springOffset = Math.max(offset, 0);
        if (springHelper == null) {
            springHelper = new ViewOffsetHelper(abl);
        }
        // The dependent views and the callback are told only when setTopAndBottomOffset returns
        // true.
        if (springHelper.setTopAndBottomOffset(springOffset)) {
            // Views laid out against the bar (the scrolling content) follow it.
            if (abl.getParent() instanceof CoordinatorLayout) {
                ((CoordinatorLayout) abl.getParent()).dispatchDependentViewsChanged(abl);
            }
            if (springOffsetCallback != null) {
                springOffsetCallback.springCallback(springOffset);
            }
        }
    }

}
