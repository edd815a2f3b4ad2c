/*
 * Shapes a bitmap into a circle or a rounded rectangle by painting it through a BitmapShader onto
 * a new ARGB_8888 bitmap. Also decodes a file and turns a RectF into key text. The source bitmap
 * is never changed, and each method returns null or empty for null input.
 */
package com.dw.core.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

public class BitmapUtils {

    /**
     * The largest centred circle of the bitmap, inset by margin pixels on every side.
     */
    public static Bitmap getCircleBitmap(Bitmap bitmap, int margin) {
        if (bitmap == null) {
            return null;
        }
        // E.g. 200 x 100 gives size 100, and the shader is shifted by (-50, 0) so the middle
        // square is the part drawn.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        matrix.setTranslate(-(bitmap.getWidth() - size) / 2f, -(bitmap.getHeight() - size) / 2f);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        // Clamped at 0: with size 100 a margin of 60 would give -10, so nothing is drawn and the
        // result stays fully transparent.
        float radius = Math.max(size / 2f - margin, 0);
        canvas.drawCircle(size / 2f, size / 2f, radius, paint);
        return out;
    }

    public static Bitmap getRoundCornerBitmap(Bitmap bitmap, int radius) {
        if (bitmap == null) {
            return null;
        }
        Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // The corner radius is in pixels on both axes; everything outside the rounded rectangle
        // stays transparent.
        canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
        return out;
    }

    public static Bitmap loadBitmap(String path) {
        if (path == null) {
            return null;
        }
        // Null when the file cannot be decoded.
        return BitmapFactory.decodeFile(path);
    }

    /** A key-safe text of the rectangle, e.g. "0.0_0.0_1.0_1.0"; empty for null. */
    public static String getRectFStr(RectF rect) {
        if (rect == null) {
            return "";
        }
        return rect.left + "_" + rect.top + "_" + rect.right + "_" + rect.bottom;
    }
}
