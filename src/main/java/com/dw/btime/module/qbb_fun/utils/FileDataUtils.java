/*
 * Decides whether a picture is a GIF or long, from a URL, a file type or its stored width and
 * height. Also parses the two file-data types from JSON, giving false or null instead of throwing
 * on missing or bad input.
 */
package com.dw.btime.module.qbb_fun.utils;

import android.text.TextUtils;

import com.dw.beautyfit.dto.file.FileData;
import com.dw.btime.engine.LocalFileData;
import com.dw.btime.module.qbb_fun.FileModel;
import com.google.gson.Gson;

import java.util.Locale;

public class FileDataUtils {
    /** a picture at least this many times as long as it is wide (or the other way) is long */
    private static final int LONG_IMAGE_RATIO = 3;

    public static boolean isGIF(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // Only the part before the first '?' is checked, so "a/B.GIF?w=100" counts as a GIF and
        // "a.gif.png" does not.
        int end = url.indexOf('?');
        String path = end >= 0 ? url.substring(0, end) : url;
        return path.toLowerCase(Locale.US).endsWith(".gif");
    }

    public static boolean isGIF(FileData fileData) {
        return fileData != null && fileData.getFileType() != null
                && fileData.getFileType() == FileModel.FILE_TYPE_GIF;
    }

    public static boolean isLongImage(FileModel fileModel) {
        return fileModel != null && isLong(fileModel.width, fileModel.height);
    }

    public static boolean isLongImage(FileData fileData) {
        return fileData != null && isLong(fileData.getWidth(), fileData.getHeight());
    }

    public static boolean isLongImage(LocalFileData fileData) {
        return fileData != null && isLong(fileData.getWidth(), fileData.getHeight());
    }

    private static boolean isLong(Integer width, Integer height) {
        // Missing, zero or negative sizes give false. Otherwise the long side is compared with
        // three times the short one: 300x900 is long (900 >= 900), and 300x899 is not.
        if (width == null || height == null || width <= 0 || height <= 0) {
            return false;
        }
        return Math.max(width, height) >= LONG_IMAGE_RATIO * Math.min(width, height);
    }

    public static LocalFileData createLocalFileData(String json) {
        return fromJson(json, LocalFileData.class);
    }

    public static FileData createFileData(String json) {
        return fromJson(json, FileData.class);
    }

    private static <T> T fromJson(String json, Class<T> cls) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // A new Gson is made for each call. Malformed JSON or any other parse error gives
            // null, the same as empty input.
            return new Gson().fromJson(json, cls);
        } catch (Exception e) {
            return null;
        }
    }
}
