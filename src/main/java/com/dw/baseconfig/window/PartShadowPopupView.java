/*
 * Turns a BasePopupView into a full-width panel pinned to the top of its content area. After
 * show(), it pushes the whole popup down, by top margin, to the anchor's bottom edge, so the
 * covered area starts below the anchor. The content then slides down from above.
 */
package com.dw.baseconfig.window;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

/**
 * A drop-down under popupInfo.atView: the popup (and its shadow) covers only the window below
 * the anchor, so the anchor and what is above it stay visible and touchable.
 */
public class PartShadowPopupView extends BasePopupView {

    public PartShadowPopupView(@NonNull Context context) {
        super(context);
    }

    @Override
    public void initPopupContent() {
        super.initPopupContent();
        // The cast assumes the content sits in a FrameLayout. MATCH_PARENT width with TOP gravity
        // keeps the panel flush against the anchor's bottom edge.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getPopupContentView().getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.TOP;
    }

    @Override
    public BasePopupView show() {
        super.show();
        View anchor = popupInfo.atView;
        // The margin is set after super.show(), when the popup has its layout params. The
        // instanceof check skips the shift when there is no anchor or the params carry no margins.
        if (anchor != null && getLayoutParams() instanceof MarginLayoutParams) {
            int[] location = new int[2];
            anchor.getLocationInWindow(location);
            MarginLayoutParams params = (MarginLayoutParams) getLayoutParams();
            // Example: an anchor whose top is at window y 200 and whose height is 48 gives
            // topMargin 248, its bottom edge.
            params.topMargin = location[1] + anchor.getHeight();
            setLayoutParams(params);
        }
        return this;
    }

    @Override
    public PopupAnimator getPopupAnimator() {
        return createAnimator(PopupAnimation.TranslateFromTop);
    }
}
