/*
 * Serves the targets with package checks, application meta-data reads and bitmap encoding. Both
 * meta-data getters go through metaData, and both bitmap paths go through encode, which lowers
 * JPEG quality in steps of 10 until the bytes fit a limit.
 */
package com.dw.share;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;

/**
 * Helpers of the share targets: installed apps, the app's meta-data and bitmap encoding.
 */
public class ShareUtils {
    /** WeChat takes thumbnails of at most 32 KB, Weibo pictures of at most 2 MB. */
    private static final int THUMB_MAX_BYTES = 32 * 1024;
    private static final int IMAGE_MAX_BYTES = 2 * 1024 * 1024;
    /** Longer side of a scaled thumbnail, in pixels. */
    private static final int THUMB_SIZE = 150;

    public static boolean isAppInstalled(Context context, String pkg) {
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, which is the
            // only way this returns false.
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * A string meta-data value of the application, or def.
     */
    public static String getMetaString(Context context, String key, String def) {
        Bundle meta = metaData(context);
        // Bundle.getString gives def when the key is missing or its value is not a string.
        return meta == null ? def : meta.getString(key, def);
    }

    /**
     * A meta-data value of any type (a number-like value is stored as a number) as text, or def.
     */
    public static String getMetaData(Context context, String key, String def) {
        Bundle meta = metaData(context);
        Object value = meta == null ? null : meta.get(key);
        // An integer value 12345 comes back as "12345"; a missing key or missing meta-data gives
        // def.
        return value == null ? def : String.valueOf(value);
    }

    private static Bundle metaData(Context context) {
        try {
            // GET_META_DATA is needed; without it, metaData is not filled.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * A thumbnail: scaled to fit THUMB_SIZE when scale is set, then encoded (JPEG quality lowered
     * until it fits 32 KB). Null for no bitmap.
     */
    public static byte[] compressThumb(Bitmap bmp, boolean needRecycle, boolean scale, boolean png) {
        if (bmp == null) {
            return null;
        }
        Bitmap thumb = bmp;
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        // Example: a 600x300 bitmap gives ratio 0.25 and a 150x75 thumbnail; a 120x80 bitmap is
        // already small enough and is encoded as it is.
        if (scale && Math.max(w, h) > THUMB_SIZE) {
            float ratio = (float) THUMB_SIZE / Math.max(w, h);
            // Math.max(1, ...) keeps a very thin image from scaling to 0 px; for example, 3000x5
            // becomes 150x1.
            thumb = Bitmap.createScaledBitmap(bmp, Math.max(1, Math.round(w * ratio)), Math.max(1, Math.round(h * ratio)), true);
        }
        byte[] bytes = encode(thumb, png, THUMB_MAX_BYTES);
        // The scaled copy made here is always recycled; the caller's bitmap is recycled only with
        // needRecycle.
        if (thumb != bmp) {
            thumb.recycle();
        }
        if (needRecycle) {
            bmp.recycle();
        }
        return bytes;
    }

    /**
     * The bitmap as PNG bytes; null for no bitmap.
     */
    public static byte[] bitmapToBytes(Bitmap bmp, boolean needRecycle) {
        return bitmapToBytes(bmp, needRecycle, true, false);
    }

    /**
     * The bitmap as PNG or JPEG bytes; with limitSize the JPEG quality is lowered until it fits 2 MB.
     */
    public static byte[] bitmapToBytes(Bitmap bmp, boolean needRecycle, boolean png, boolean limitSize) {
        if (bmp == null) {
            return null;
        }
        // With Integer.MAX_VALUE as the limit, the quality loop never runs.
        byte[] bytes = encode(bmp, png, limitSize ? IMAGE_MAX_BYTES : Integer.MAX_VALUE);
        if (needRecycle) {
            bmp.recycle();
        }
        return bytes;
    }

    private static byte[] encode(Bitmap bmp, boolean png, int maxBytes) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bmp.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, quality, out);
        // PNG ignores quality, so the loop runs only for JPEG, trying qualities 90, 80 and so on
        // down to 10: at most nine re-encodes. If quality 10 is still too large, those bytes are
        // returned even though they exceed the limit.
        while (!png && out.size() > maxBytes && quality > 10) {
            quality -= 10;
            out.reset();
            bmp.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return out.toByteArray();
    }
}
