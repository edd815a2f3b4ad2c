/*
 * On the first show it centres the container and caps its size through PopWindowUtils. By default
 * the content scales and fades in from the centre unless popupInfo names another animation.
 */
package com.dw.baseconfig.window;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

/**
 * A popup in the middle of the window, at most 86% of its width unless popupInfo.maxWidth says.
 */
public class CenterPopupView extends BasePopupView {

    public CenterPopupView(@NonNull Context context) {
        super(context);
    }

    @Override
    public void initPopupContent() {
        super.initPopupContent();
        // The container's params belong to this FrameLayout, so gravity here places it in the
        // middle of the window.
        ViewGroup container = (ViewGroup) getPopupContentView();
        ((FrameLayout.LayoutParams) container.getLayoutParams()).gravity = Gravity.CENTER;
        PopWindowUtils.applyPopupSize(container, getMaxWidth(), getMaxHeight());
    }

    @Override
    public int getMaxWidth() {
        // With maxWidth 0 on a 1080 px wide window the cap is 928 px (1080 × 0.86 = 928.8,
        // truncated); any other value is used as given.
        return popupInfo.maxWidth == 0 ? (int) (PopWindowUtils.getWindowWidth(getContext()) * 0.86f) : popupInfo.maxWidth;
    }

    @Override
    public PopupAnimator getPopupAnimator() {
        return createAnimator(PopupAnimation.ScaleAlphaFromCenter);
    }
}
