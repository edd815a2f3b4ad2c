package com.dw.baseconfig.window;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

/**
 * A popup filling the window; with popupInfo.hasStatusBarShadow a shadow lies over the status
 * bar.
 */
public class FullScreenPopupView extends BasePopupView {
    private final Paint statusBarPaint = new Paint();

    public FullScreenPopupView(@NonNull Context context) {
        super(context);
        statusBarPaint.setColor(SHADOW_COLOR);
    }

    @Override
    public void initPopupContent() {
        super.initPopupContent();
        ViewGroup.LayoutParams params = getPopupContentView().getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public PopupAnimator getPopupAnimator() {
        return createAnimator(PopupAnimation.TranslateFromBottom);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (popupInfo != null && popupInfo.hasStatusBarShadow) {
            int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
            int height = id > 0 ? getResources().getDimensionPixelSize(id) : 0;
            canvas.drawRect(0, 0, getWidth(), height, statusBarPaint);
        }
    }
}
