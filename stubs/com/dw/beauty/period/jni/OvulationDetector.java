/*
 * roi is clipped to the image, and the result is 0 when fewer than three columns or no rows
 * remain, or when data holds fewer than width times height bytes; background is the median column
 * darkness.
 */
package com.dw.beauty.period.jni;

import android.graphics.Rect;

/**
 * Stands in for the native ovulation strip detector (OvulationChecker.ovulation_detect, whose
 * library can't be had): a plain reading of the strip's two lines in a grey image. The darkest
 * column band is the control line, the darkest band apart from it the test line; their darkness
 * ratio gives the result type (1 negative .. 4 strong positive), 7 when there is no control line.
 */
public final class OvulationDetector {
    private OvulationDetector() {
    }

    public static int ovulation_detect(byte[] data, int width, int height, Rect roi) {
        Rect r = new Rect(Math.max(0, roi.left), Math.max(0, roi.top), Math.min(width, roi.right), Math.min(height, roi.bottom));
        int w = r.width();
        if (w < 3 || r.height() < 1 || data.length < width * height) {
            return 0;
        }
        // Darkness of each column: 255 minus its mean grey value.
        float[] dark = new float[w];
        for (int x = 0; x < w; x++) {
            long sum = 0;
            for (int y = r.top; y < r.bottom; y++) {
                sum += data[y * width + r.left + x] & 0xFF;
            }
            dark[x] = 255f - sum / (float) r.height();
        }
        float[] sorted = dark.clone();
        java.util.Arrays.sort(sorted);
        float background = sorted[w / 2];
        int control = 0;
        for (int x = 1; x < w; x++) {
            if (dark[x] > dark[control]) control = x;
        }
        float controlLine = dark[control] - background;
        if (controlLine < 20) {
            return 7;
        }
        int test = -1;
        int gap = Math.max(2, w / 6);
        for (int x = 0; x < w; x++) {
            if (Math.abs(x - control) >= gap && (test < 0 || dark[x] > dark[test])) test = x;
        }
        float ratio = test < 0 ? 0 : Math.max(0, dark[test] - background) / controlLine;
        return ratio < 0.15f ? 1 : ratio < 0.5f ? 2 : ratio < 0.9f ? 3 : 4;
    }
}
