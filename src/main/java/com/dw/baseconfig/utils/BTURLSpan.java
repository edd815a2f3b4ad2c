package com.dw.baseconfig.utils;

import android.text.TextPaint;
import android.text.style.URLSpan;

/**
 * A link drawn in the given colour without underline; BTMovementMethod dispatches its clicks.
 */
public class BTURLSpan extends URLSpan {
    private final int color;

    public BTURLSpan(String url, int color) {
        super(url);
        this.color = color;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(color);
        ds.setUnderlineText(false);
    }
}
