// Stand-in for the thumbnail generator of the native library "veffwrapper", which can't be had:
// every request is answered on a worker thread with result false (no thumbnail).
package com.dw.ffwrapper;

import android.graphics.Bitmap;

public class TThumbGenerator {

    public interface ThumbnailCallBack {
        void thumbnail(TThumbGenerator generator, String filePath, Bitmap bitmap, long time, boolean result);
    }

    private String path;

    public void init(String path, int width, int height) {
        this.path = path;
    }

    /**
     * Each time gets one callback, in array order, with a null bitmap; a null callback or times
     * gives none.
     */
    public void generateThumbAsynchronouslyForTimes(final long[] times, final ThumbnailCallBack callBack) {
        if (callBack == null || times == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (long time : times) {
                    callBack.thumbnail(TThumbGenerator.this, path, null, time, false);
                }
            }
        }).start();
    }

    public void uninit() {
        path = null;
    }
}
