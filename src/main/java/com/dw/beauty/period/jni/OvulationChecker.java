/*
 * Declares a native image-check routine over raw bytes, dimensions and a region.
 */
package com.dw.beauty.period.jni;

import android.graphics.Rect;

public class OvulationChecker {

    public static native int ovulation_detect(byte[] data, int width, int height, Rect roi);
}
