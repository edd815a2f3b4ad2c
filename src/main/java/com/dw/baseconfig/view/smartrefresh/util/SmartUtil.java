/*
 * Converts dp to pixels with the system density, adding 0.5 before truncating to round; 10 dp at
 * density 2.75 gives 27.5 + 0.5 = 28.
 */
package com.dw.baseconfig.view.smartrefresh.util;

import android.content.res.Resources;

public class SmartUtil {

    public static int dp2px(float dp) {
        return (int) (0.5f + dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
