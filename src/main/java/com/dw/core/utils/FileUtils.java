/*
 * Path helpers built on one parser. getFileType finds a path's extension; getMediaType maps it to
 * an image, audio or video code through three fixed extension sets. saveBitmapToFile uses it to
 * pick PNG or JPEG before writing, and creates missing parent folders first.
 */
package com.dw.core.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class FileUtils {
    public static final int MEDIA_TYPE_UNKNOWN = 0;
    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_AUDIO = 2;
    public static final int MEDIA_TYPE_VIDEO = 3;

    /**
     * Lower-case and with the leading dot, to match the lower-cased output of getFileType.
     */
    private static final Set<String> IMAGES = new HashSet<>(Arrays.asList(
            ".jpg", ".jpeg", ".png", ".gif", ".webp", ".bmp", ".heic"));
    private static final Set<String> AUDIOS = new HashSet<>(Arrays.asList(
            ".mp3", ".aac", ".m4a", ".amr", ".wav", ".ogg"));
    private static final Set<String> VIDEOS = new HashSet<>(Arrays.asList(
            ".mp4", ".3gp", ".mov", ".mkv", ".avi", ".m4v", ".webm", ".ts"));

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
        // Rejects a dot that sits only in a folder name before the last slash, a leading dot such
        // as "/.hidden", a trailing dot such as "a.", and no dot at all (dot and slash both -1).
        if (dot <= slash + 1 || dot == end - 1) {
            return null;
        }
        return path.substring(dot, end);
    }

    public static boolean isFileExist(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * MEDIA_TYPE_IMAGE, _AUDIO or _VIDEO by the file's extension, else MEDIA_TYPE_UNKNOWN.
     */
    public static int getMediaType(String path) {
        String ext = getFileType(path);
        if (ext == null) {
            return MEDIA_TYPE_UNKNOWN;
        }
        // Locale.US keeps the lower-casing the same whatever the device's default locale.
        ext = ext.toLowerCase(Locale.US);
        if (VIDEOS.contains(ext)) {
            return MEDIA_TYPE_VIDEO;
        }
        if (IMAGES.contains(ext)) {
            return MEDIA_TYPE_IMAGE;
        }
        return AUDIOS.contains(ext) ? MEDIA_TYPE_AUDIO : MEDIA_TYPE_UNKNOWN;
    }

    /** Writes PNG for a ".png" path, JPEG otherwise; false on failure. */
    public static boolean saveBitmapToFile(Bitmap bitmap, String path) {
        if (bitmap == null || path == null) {
            return false;
        }
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            // Its result is not checked; a folder that cannot be created shows up as the write
            // below failing.
            dir.mkdirs();
        }
        Bitmap.CompressFormat format = ".png".equalsIgnoreCase(getFileType(path)) ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (OutputStream out = new FileOutputStream(file)) {
            // Quality 90 applies to JPEG only; try-with-resources closes the stream even when
            // compress fails.
            return bitmap.compress(format, 90, out);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
