package com.dw.btime.module.qbb_fun.utils;

import android.text.TextUtils;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class FileUtils {
    public static final int MEDIA_TYPE_UNKNOWN = 0;
    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_AUDIO = 2;
    public static final int MEDIA_TYPE_VIDEO = 3;

    private static final Set<String> IMAGES = new HashSet<>(Arrays.asList(
            ".jpg", ".jpeg", ".png", ".gif", ".webp", ".bmp", ".heic"));
    private static final Set<String> AUDIOS = new HashSet<>(Arrays.asList(
            ".mp3", ".aac", ".m4a", ".amr", ".wav", ".ogg"));
    private static final Set<String> VIDEOS = new HashSet<>(Arrays.asList(
            ".mp4", ".3gp", ".mov", ".mkv", ".avi", ".m4v", ".webm", ".ts"));

    /**
     * The extension of the file name with its dot (".jpg"), or null when it has none.
     */
    public static String getFileType(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        if (dot <= 0 || dot == name.length() - 1) {
            return null;
        }
        return name.substring(dot);
    }

    public static boolean isFileExist(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /**
     * MEDIA_TYPE_IMAGE, _AUDIO or _VIDEO by the file's extension, else MEDIA_TYPE_UNKNOWN.
     */
    public static int getMediaType(String path) {
        String ext = getFileType(path);
        if (ext == null) {
            return MEDIA_TYPE_UNKNOWN;
        }
        ext = ext.toLowerCase(Locale.US);
        if (VIDEOS.contains(ext)) {
            return MEDIA_TYPE_VIDEO;
        }
        if (IMAGES.contains(ext)) {
            return MEDIA_TYPE_IMAGE;
        }
        return AUDIOS.contains(ext) ? MEDIA_TYPE_AUDIO : MEDIA_TYPE_UNKNOWN;
    }
}
