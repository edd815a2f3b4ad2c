/*
 * Works out static directory paths from a Context. When external storage is emulated it uses the
 * app's external dirs, otherwise internal ones. The capture temp dir sits under a "beautyfit"
 * cache folder; files, coverage, other and delete sit under the files root; and a picture save
 * path sits under shared external storage. Only the cache folder is created on disk, the rest are
 * path strings. Only getFilesCachePath and getCaptureTempPath run init lazily; every other getter
 * returns null before init.
 */
package com.dw.baseconfig.engine;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class FileConfig {

    private static String captureTempDir;

    private static String filesCacheDir;
    private static String coverageCacheDir;
    private static String otherFileDir;

    private static String sdcardDir;

    private static String photoDir;
    private static String photoSaveDir;

    private static File externalFilesDir;

    private static String deleteFilePath;

    public static void init(Context context) {
        // A failing emulation check is treated as not emulated, which picks the internal
        // directories.
        boolean isEmulater = false;
        try {
            isEmulater = Environment.isExternalStorageEmulated();
        } catch (Exception e) {
        }

        if (isEmulater) {
            // getExternalFilesDir can return null when storage is unavailable; new File(null,
            // "files") then gives a bare relative path.
            externalFilesDir = context.getExternalFilesDir(null);
        } else {
            externalFilesDir = context.getFilesDir();
        }

        File cacheRoot;
        if (isEmulater) {
            // The same holds for getExternalCacheDir returning null, which would give a relative
            // "beautyfit" folder.
            cacheRoot = new File(context.getExternalCacheDir(), "beautyfit");
        } else {
            cacheRoot = new File(context.getCacheDir(), "beautyfit");
        }
        if (!cacheRoot.exists()) {
            cacheRoot.mkdirs();
        }

        File dir = new File(cacheRoot.getPath(), "capture");
        captureTempDir = dir.getPath();

        dir = new File(externalFilesDir, "files");
        filesCacheDir = dir.getPath();

        //coverage
        dir = new File(externalFilesDir, "coverage");
        coverageCacheDir = dir.getAbsolutePath();

        //other
        dir = new File(externalFilesDir, "other");
        otherFileDir = dir.getAbsolutePath();

        // Taken from shared external storage whatever the emulation result was.
        dir = Environment.getExternalStorageDirectory();
        sdcardDir = dir.getAbsolutePath();

        photoDir = new File(sdcardDir, "Pictures").getPath();
        photoSaveDir = new File(photoDir, "Meiqi-HaiBao").getPath();

        //delete
        deleteFilePath = new File(otherFileDir, "delete").getAbsolutePath();
    }

    public static File getExternalFilesDir() {
        return externalFilesDir;
    }

    public static String getSdcardDir() {
        return sdcardDir;
    }

    public static String getFilesCachePath() {
        // A lazy call reruns all of init, recomputing every path and not just this one.
        if (filesCacheDir == null)
            init(BTEngine.singleton().getContext());
        return filesCacheDir;
    }

    public static String getCaptureTempPath() {
        if (captureTempDir == null)
            init(BTEngine.singleton().getContext());
        return captureTempDir;
    }

    public static String getPhotoSavePath() {
        return photoSaveDir;
    }

    public static String getCoverageCacheDir() {
        return coverageCacheDir;
    }

    public static String getPhotoDir() {
        return photoDir;
    }

    public static String getOtherFileDir() {
        return otherFileDir;
    }

    public static String getDeleteFilePath() {
        return deleteFilePath;
    }
}
