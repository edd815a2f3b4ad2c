package com.dw.core.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URLConnection;

public class FileUtils {
    private static final int MEDIA_TYPE_IMAGE = 1;
    private static final int MEDIA_TYPE_VIDEO = 3;

    /** The extension with its dot (".jpg") of a path or URL, null when it has none. */
    public static String getFileType(String path) {
        if (path == null) {
            return null;
        }
        int end = path.length();
        int query = path.indexOf('?');
        if (query >= 0) {
            end = query;
        }
        int slash = path.lastIndexOf('/', end - 1);
        int dot = path.lastIndexOf('.', end - 1);
        if (dot <= slash || dot == end - 1) {
            return null;
        }
        return path.substring(dot, end);
    }

    public static boolean isFileExist(String path) {
        return path != null && new File(path).exists();
    }

    /** 1 for an image, 3 for a video, else 0, by the file name. */
    public static int getMediaType(String path) {
        String type = path == null ? null : URLConnection.guessContentTypeFromName(path);
        if (type == null) {
            return 0;
        }
        if (type.startsWith("video/")) {
            return MEDIA_TYPE_VIDEO;
        }
        return type.startsWith("image/") ? MEDIA_TYPE_IMAGE : 0;
    }

    /** Writes PNG for a ".png" path, JPEG otherwise; false on failure. */
    public static boolean saveBitmapToFile(Bitmap bitmap, String path) {
        if (bitmap == null || path == null) {
            return false;
        }
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        Bitmap.CompressFormat format = ".png".equalsIgnoreCase(getFileType(path)) ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(format, 90, out);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
