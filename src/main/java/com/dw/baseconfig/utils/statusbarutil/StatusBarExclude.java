package com.dw.baseconfig.utils.statusbarutil;

import android.os.Build;


/**
 * Flag stays false until excludeIncompatibleFlyMe runs, and once set it is never cleared.
 */
public class StatusBarExclude {
    static boolean isFlyMe = false;

    public static void excludeIncompatibleFlyMe() {
        // Meizu builds without Build.hasSmartBar() are treated as incompatible FlyMe
        try {
            Build.class.getMethod("hasSmartBar");
        } catch (NoSuchMethodException e) {
            isFlyMe |= Build.BRAND.contains("Meizu");
        }
    }
}
