/*
 * Bitmap helpers for files. copyPhoto decodes a photo, turns it upright using exifDegrees, shrinks
 * it in two steps and writes a JPEG. The first step is a power-of-two sample size during decoding;
 * the second is an exact matrix scale afterwards. createNativeAllocOptions returns ARGB_8888
 * decode options, and getExifThumbnail decodes the thumbnail embedded in the EXIF data.
 */
package com.dw.btime.module.qbb_fun.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.dw.baseconfig.engine.OutOfMemoryException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class BTBitmapUtils {

    /**
     * Writes src as a JPEG of at most maxWidth x maxHeight (never enlarged), turned upright by its
     * EXIF orientation. The last two arguments have no effect (every caller passes 0). False when
     * src can't be read or dst written.
     */
    public static boolean copyPhoto(String src, String dst, int maxWidth, int maxHeight, int jpgQuality,
                                    int unused1, int unused2) throws OutOfMemoryException {
        // Only src has to be an existing file; dst is simply overwritten.
        if (src == null || dst == null || !new File(src).isFile()) {
            return false;
        }
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(src, bounds);
            // Dimensions that are not positive mean the file is not a readable image.
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                return false;
            }
            int degrees = exifDegrees(src);
            // For 90 or 270 degrees the width and height are swapped, so the limits apply to the
            // upright picture. Example: 4000x3000 turned 90 degrees becomes 3000x4000; limits of
            // 1080x1920 give scale = min(1, 0.36, 0.48) = 0.36.
            boolean turned = degrees == 90 || degrees == 270;
            int w = turned ? bounds.outHeight : bounds.outWidth;
            int h = turned ? bounds.outWidth : bounds.outHeight;
            float scale = 1f;
            if (maxWidth > 0 && maxHeight > 0) {
                scale = Math.min(1f, Math.min((float) maxWidth / w, (float) maxHeight / h));
            }
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = 1;
            // Doubles the sample while the picture is still no larger than the target after
            // doubling. With scale 0.36 the sample becomes 2 (0.72 is at most 1, but 1.44 is not).
            // With scale 1 it stays 1.
            while (scale * opts.inSampleSize * 2 <= 1f) {
                opts.inSampleSize *= 2;
            }
            Bitmap bitmap = BitmapFactory.decodeFile(src, opts);
            if (bitmap == null) {
                return false;
            }
            // The remaining factor for the matrix, between 0.5 and 1. In the example 0.72 turns
            // the decoded 2000x1500 into an upright 1080x1440.
            float rest = scale * opts.inSampleSize;
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            if (rest < 1f) {
                matrix.postScale(rest, rest);
            }
            // A bitmap that is already upright and at full size is written without a copy.
            if (degrees != 0 || rest < 1f) {
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
            try (OutputStream out = new FileOutputStream(dst)) {
                return bitmap.compress(Bitmap.CompressFormat.JPEG, jpgQuality, out);
            }
        } catch (OutOfMemoryError e) {
            throw new OutOfMemoryException("copyPhoto: " + e.getMessage());
        } catch (Exception e) {
            return false;
        }
    }

    private static int exifDegrees(String path) {
        try {
            // Only the plain rotations are mapped. Flipped orientations and unreadable EXIF both
            // give 0.
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Decode options for full-quality bitmaps; pixels live in native memory on every supported
     * Android version, so the flag changes nothing.
     */
    public static BitmapFactory.Options createNativeAllocOptions(boolean nativeAlloc) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return options;
    }

    /**
     * The thumbnail stored in the picture's EXIF data, or null.
     */
    public static Bitmap getExifThumbnail(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        try {
            byte[] thumb = new ExifInterface(path).getThumbnail();
            // Null when there is no embedded thumbnail or its bytes cannot be decoded.
            return thumb == null ? null : BitmapFactory.decodeByteArray(thumb, 0, thumb.length);
        } catch (Exception | OutOfMemoryError e) {
            return null;
        }
    }
}
