package com.dw.baseconfig.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches the window's visible frame and reports the soft keyboard opening (with its height) and
 * closing.
 */
public class SoftKeyInputHelper implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface SoftKeyInputListener {
        void onSoftKeyInputShow(int height);

        void onSoftKeyInputHide();
    }

    private final Activity activity;
    private View rootView;
    private SoftKeyInputListener listener;
    private boolean shown;
    private int shownHeight;
    private final Rect frame = new Rect();

    public SoftKeyInputHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * fullScreen: measure against the whole decor view (a window laid out under the status bar),
     * otherwise against the content view.
     */
    public void attach(boolean fullScreen, SoftKeyInputListener listener) {
        if (activity == null) {
            return;
        }
        detach();
        this.listener = listener;
        rootView = fullScreen ? activity.getWindow().getDecorView() : activity.findViewById(android.R.id.content);
        if (rootView != null) {
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        }
    }

    public void detach() {
        if (rootView != null) {
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            rootView = null;
        }
        listener = null;
        shown = false;
    }

    @Override
    public void onGlobalLayout() {
        if (rootView == null || listener == null) {
            return;
        }
        rootView.getWindowVisibleDisplayFrame(frame);
        int height = rootView.getRootView().getHeight() - frame.bottom;
        // Less than a sixth of the screen is a navigation bar, not a keyboard.
        boolean visible = height > rootView.getRootView().getHeight() / 6;
        if (visible) {
            // Reported once per opening, and again only when the keyboard's height changes.
            if (!shown || height != shownHeight) {
                shown = true;
                shownHeight = height;
                listener.onSoftKeyInputShow(height);
            }
        } else if (shown) {
            shown = false;
            listener.onSoftKeyInputHide();
        }
    }
}
