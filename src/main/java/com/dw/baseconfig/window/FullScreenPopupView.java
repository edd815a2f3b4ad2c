/*
 * On the first show it stretches the container to fill this view, and by default the content
 * slides in from the bottom. After the children are drawn it can paint a SHADOW_COLOR strip as
 * tall as the status bar over their top.
 */
package com.dw.baseconfig.window;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.dw.core.utils.ScreenUtils;

/**
 * A popup filling the window; with popupInfo.hasStatusBarShadow a shadow lies over the status
 * bar.
 */
public class FullScreenPopupView extends BasePopupView {
    private final Paint statusBarPaint = new Paint();

    public FullScreenPopupView(@NonNull Context context) {
        super(context);
        // The same colour as the background shadow.
        statusBarPaint.setColor(SHADOW_COLOR);
    }

    @Override
    public void initPopupContent() {
        super.initPopupContent();
        ViewGroup.LayoutParams params = getPopupContentView().getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Changed in place before the popup is added to the window, so the first layout already
        // uses the full size.
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public PopupAnimator getPopupAnimator() {
        return createAnimator(PopupAnimation.TranslateFromBottom);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the children so the strip covers the top of the content.
        if (popupInfo != null && popupInfo.hasStatusBarShadow) {
            canvas.drawRect(0, 0, getWidth(), ScreenUtils.getStatusBarHeight(getContext()), statusBarPaint);
        }
    }
}
