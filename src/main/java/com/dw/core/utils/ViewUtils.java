/*
 * Null-tolerant view helpers: visibility setters that call setVisibility only when the state
 * differs, a touch blocker, and a click wrapper that drops repeated clicks.
 */
package com.dw.core.utils;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

public class ViewUtils {

    public static void setViewGone(View view) {
        // A null view is ignored, and an unchanged visibility skips the setVisibility call.
        if (view != null && view.getVisibility() != View.GONE) {
            view.setVisibility(View.GONE);
        }
    }

    public static void setViewVisible(View view) {
        if (view != null && view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public static void setViewInVisible(View view) {
        if (view != null && view.getVisibility() != View.INVISIBLE) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    /** Makes the view eat every touch, so nothing under it gets one. */
    public static void setOnTouchListenerReturnTrue(View view) {
        if (view != null) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning true consumes every event, so this view's own click handling never
                    // fires and views below never receive the touch.
                    return true;
                }
            });
        }
    }

    /** Wraps the listener so clicks closer together than intervalMs are dropped. */
    public static View.OnClickListener createInternalClickListener(final View.OnClickListener listener, final long intervalMs) {
        return new View.OnClickListener() {
            // -1 marks that no click has passed yet, so the first click always goes through.
            private long lastClick = -1;

            @Override
            public void onClick(View v) {
                // elapsedRealtime is unaffected by wall-clock changes. For example, with
                // intervalMs 500 and clicks at 1000 and 1300 ms, the second is dropped; dropped
                // clicks don't update lastClick, so a click at 1600 passes.
                long now = SystemClock.elapsedRealtime();
                if (lastClick >= 0 && now - lastClick < intervalMs) {
                    return;
                }
                lastClick = now;
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        };
    }
}
