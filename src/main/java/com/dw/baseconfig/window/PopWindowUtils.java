/*
 * Static helpers: one caps a popup content's size once layout has measured it, and the other reads
 * the display width in pixels.
 */
package com.dw.baseconfig.window;

import android.content.Context;
import android.view.ViewGroup;

/**
 * Size helpers for popups.
 */
public class PopWindowUtils {

    /**
     * Once the content is measured, caps its width and height; a limit of 0 or less means none.
     */
    public static void applyPopupSize(final ViewGroup content, final int maxWidth, final int maxHeight) {
        // Posting runs the check later on the view's queue, after pending layout has measured the
        // content. Read at once, before layout, the measured sizes could still be 0 and nothing
        // would be capped.
        content.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams params = content.getLayoutParams();
                boolean changed = false;
                // Example: maxWidth 600 with a measured width of 720 sets the width to 600. A
                // measured width of 500 is left alone, so content is only ever shrunk.
                if (maxWidth > 0 && content.getMeasuredWidth() > maxWidth) {
                    params.width = maxWidth;
                    changed = true;
                }
                if (maxHeight > 0 && content.getMeasuredHeight() > maxHeight) {
                    params.height = maxHeight;
                    changed = true;
                }
                // setLayoutParams is called only when a size changed, so an unchanged view gets no
                // extra layout request.
                if (changed) {
                    content.setLayoutParams(params);
                }
            }
        });
    }

    public static int getWindowWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
