/*
 * Turns dark status-bar icons on or off by setting or clearing one system UI flag on the window's
 * decor view; it does nothing before API 23 or without a window.
 */
package com.dw.baseconfig.utils.statusbarutil;

import android.os.Build;
import android.view.View;
import android.view.Window;

public class StatusBarCompat {

    /**
     * light true: dark icons for a light status bar; false: light icons (API 23+ only).
     */
    public static void setLightStatusBar(Window window, boolean light) {
        if (window == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decorView = window.getDecorView();
        // The current flags are read first so only the light-status-bar bit changes and every
        // other visibility flag stays as it was.
        int flags = decorView.getSystemUiVisibility();
        if (light) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flags);
    }
}
