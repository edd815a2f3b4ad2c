/*
 * Draws a span of text in one fixed colour with no underline or shadow, and passes taps to an
 * optional callback that takes no arguments.
 */
package com.dw.baseconfig.view;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;


public class BTClickableSpan extends ClickableSpan {
    private int color;
    private OnBTClickListener listener;

    public BTClickableSpan(int color, OnBTClickListener listener) {
        this.color = color;
        this.listener = listener;
    }

    /**
     * Without a listener, a tap on this span changes nothing but still counts as a link click for
     * BTMovementMethod.
     */
    public BTClickableSpan(int color) {
        this.color = color;
    }

    @Override
    public void onClick(View widget) {
        if (null != listener)
            listener.onClick();
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false);
        ds.setColor(color);
        ds.clearShadowLayer();
    }

    public interface OnBTClickListener {
        void onClick();
    }
}
