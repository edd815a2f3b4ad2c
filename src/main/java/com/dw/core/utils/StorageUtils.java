/*
 * Reports whether external storage is mounted and how many bytes are free on it.
 * getSDAvailableStore checks isSDCardValid first, so a missing card gives 0 without any StatFs
 * call.
 */
package com.dw.core.utils;

import android.os.Environment;
import android.os.StatFs;

public class StorageUtils {

    public static boolean isSDCardValid() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** Free bytes on external storage, 0 when it is not there. */
    public static long getSDAvailableStore() {
        if (!isSDCardValid()) {
            return 0;
        }
        // StatFs can throw on a path it can't read, and that case also reports 0 free bytes.
        try {
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            return stat.getAvailableBytes();
        } catch (Exception e) {
            return 0;
        }
    }
}
