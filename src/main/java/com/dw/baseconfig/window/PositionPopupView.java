/*
 * Places the content in its FrameLayout by gravity and top margin, set in initPopupContent, and
 * then fades and slides it down from above. Nothing here reads atView; position comes only from
 * offsetY and the centring flag.
 */
package com.dw.baseconfig.window;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

/**
 * A popup at popupInfo.offsetY from the top of the window, centred across when
 * popupInfo.isCenterHorizontal.
 */
public class PositionPopupView extends BasePopupView {

    public PositionPopupView(@NonNull Context context) {
        super(context);
    }

    @Override
    public void initPopupContent() {
        super.initPopupContent();
        // The cast assumes the content's parent is a FrameLayout.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getPopupContentView().getLayoutParams();
        // Example: offsetY 120 with isCenterHorizontal false puts the content 120 px below the
        // top, against the start edge.
        params.gravity = Gravity.TOP | (popupInfo.isCenterHorizontal ? Gravity.CENTER_HORIZONTAL : Gravity.START);
        params.topMargin = popupInfo.offsetY;
    }

    @Override
    public PopupAnimator getPopupAnimator() {
        return createAnimator(PopupAnimation.TranslateAlphaFromTop);
    }
}
