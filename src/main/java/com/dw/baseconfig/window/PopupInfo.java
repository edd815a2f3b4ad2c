/*
 * A mutable bag of settings for the popup views, with nothing validated. atView is null when there
 * is no anchor, and offsetY and maxWidth default to 0.
 */
package com.dw.baseconfig.window;

import android.view.View;

/**
 * Settings of one popup; the Boolean fields default to true.
 */
public class PopupInfo {
    public PopupType popupType;
    public PopupAnimation popupAnimation;
    /**
     * These three are boxed, unlike the other flags, so null is a possible value distinct from
     * false.
     */
    public Boolean hasShadowBg = true;
    public Boolean isDismissOnTouchOutside = true;
    public Boolean isDismissOnBackPressed = true;
    public boolean enableDrag = true;
    public boolean isRequestFocus = true;
    public boolean isClickThrough = false;
    public boolean isCenterHorizontal = false;
    public boolean autoOpenSoftInput = false;
    public boolean hasStatusBarShadow = false;
    public int offsetY;
    public int maxWidth;
    public View atView;
    public PopupPosition popupPosition;
}
