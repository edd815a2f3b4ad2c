/*
 * Each constant selects a hidden state in PopupAnimator.hidden(). TranslateFromBottom is also the
 * fallback there for any other value.
 */
package com.dw.baseconfig.window;

/**
 * How the popup's content enters and leaves.
 */
public enum PopupAnimation {
    ScaleAlphaFromCenter,
    TranslateFromTop,
    TranslateAlphaFromTop,
    TranslateFromBottom
}
