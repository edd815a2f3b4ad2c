/*
 * Works in view coordinates with two rectangles: imageRect, where the bitmap is drawn fitted and
 * centred, and cropRect, the frame inside it. A load decodes on a thread and posts the bitmap to
 * the main thread; layoutImage then recomputes imageRect, and resetCropRect places the frame. A
 * size change or a ratio change takes the same path. Touches move or resize cropRect within
 * imageRect. A save maps cropRect to bitmap pixels on the main thread, then crops, scales and
 * compresses on a thread, and deliver reports the outcome through the listener on the main thread.
 */
package com.dw.btime.media.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Shows a picture with a crop frame that the user moves (drag inside) and resizes (drag a
 * corner), and writes the framed part of the picture to a file.
 */
public class CropImageView extends View {
    /**
     * Upper bound in pixels for the larger side of the decoded bitmap. decode keeps doubling the
     * sample size until that side is at or below it.
     */
    private static final int MAX_DECODE_SIDE = 2048;

    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, CropResult result);
    }

    public static class CropResult {
        private final boolean successful;

        CropResult(boolean successful) {
            this.successful = successful;
        }

        public boolean isSuccessful() {
            return successful;
        }
    }

    /**
     * The load and save threads post back through this main-looper handler, so bitmap, layout and
     * listener calls all run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint();
    private final RectF imageRect = new RectF();
    private final RectF cropRect = new RectF();
    /**
     * Distance around a corner that grabs it: 24 dp, which is 48 px at density 2.
     */
    private final float touchSlop;
    /**
     * Smallest frame side while resizing, 48 dp. It is used only while the image leaves at least
     * that much room.
     */
    private final float minSide;
    private Bitmap bitmap;
    private boolean fixedAspectRatio;
    /**
     * The ratio is used only when fixedAspectRatio is set and starts as 1:1. setAspectRatio
     * rejects non-positive values, so the divisions by these fields never divide by zero.
     */
    private int aspectX = 1;
    private int aspectY = 1;
    private OnCropImageCompleteListener listener;
    // 0 none, 1 move, 2..5 the corner dragged (left-top, right-top, right-bottom, left-bottom)
    private int dragMode;
    /**
     * The previous touch point; a move shifts the frame by the difference from it.
     */
    private float lastX, lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        touchSlop = 24 * density;
        minSide = 48 * density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
        framePaint.setColor(Color.WHITE);
        // Semi-transparent black drawn over the picture outside the frame.
        shadePaint.setColor(0x99000000);
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        this.listener = listener;
    }

    public void setFixedAspectRatio(boolean fixed) {
        fixedAspectRatio = fixed;
        // Setting the flag discards the user's frame and recentres a new one.
        resetCropRect();
    }

    public void setAspectRatio(int x, int y) {
        // Non-positive values are ignored, and the old ratio and frame stay.
        if (x > 0 && y > 0) {
            aspectX = x;
            aspectY = y;
            resetCropRect();
        }
    }

    /**
     * Decodes the picture off the main thread, scaled down to at most 2048 px a side.
     */
    public void setImageUriAsync(final Uri uri) {
        // A null uri changes nothing; the current picture stays.
        if (uri == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // decode returns null on any failure. Posting that null clears the picture, so
                // imageRect and cropRect become empty and nothing is drawn or touchable.
                final Bitmap decoded = decode(uri);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        bitmap = decoded;
                        layoutImage();
                    }
                });
            }
        }, "CropImageView-load").start();
    }

    private Bitmap decode(Uri uri) {
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // The first pass reads only the dimensions. The stream is then opened again because
            // this pass has consumed it.
            opts.inJustDecodeBounds = true;
            try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, opts);
            }
            int sample = 1;
            // Integer division: a 5000 px side gives 5000/2 = 2500, which is over 2048, so sample
            // becomes 4 and the side decodes to 1250. If the bounds are unreadable, the dimensions
            // are -1 and sample stays 1.
            while (Math.max(opts.outWidth, opts.outHeight) / sample > MAX_DECODE_SIDE) {
                sample *= 2;
            }
            // Fresh options, so the real decode is not bounds-only.
            opts = new BitmapFactory.Options();
            opts.inSampleSize = sample;
            try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, opts);
            }
        } catch (Exception | OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * Crops on a worker thread, scales the result down to fit reqWidth x reqHeight (when both are
     * set) and writes it to out; the listener then gets the result on the main thread.
     */
    public void saveCroppedImageAsync(final Uri out, final Bitmap.CompressFormat format, final int quality,
                                      final int reqWidth, final int reqHeight) {
        // The bitmap is captured here, so a later load does not change what this save crops.
        final Bitmap source = bitmap;
        if (source == null || out == null || imageRect.isEmpty()) {
            // Early failures also go through deliver, so the listener always hears back later on
            // the main thread, never during this call.
            deliver(false);
            return;
        }
        // Bitmap pixels per view pixel. It is the same on both axes because layoutImage scales
        // uniformly. Example: a 2000 px bitmap drawn 500 px wide gives 4, so a frame left of 60
        // with an image left of 10 maps to x = 200.
        float scale = source.getWidth() / imageRect.width();
        // The clamps keep the region inside the bitmap and at least 1x1, so rounding cannot make
        // createBitmap go out of range. x stays at or below width - 1, and w stays at or below
        // width - x.
        final int x = clamp(Math.round((cropRect.left - imageRect.left) * scale), 0, source.getWidth() - 1);
        final int y = clamp(Math.round((cropRect.top - imageRect.top) * scale), 0, source.getHeight() - 1);
        final int w = clamp(Math.round(cropRect.width() * scale), 1, source.getWidth() - x);
        final int h = clamp(Math.round(cropRect.height() * scale), 1, source.getHeight() - y);
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok = false;
                try {
                    Bitmap cropped = Bitmap.createBitmap(source, x, y, w, h);
                    // Scales only down, never up, and keeps the ratio. Example: 1200x800 into
                    // 600x600 gives s = min(0.5, 0.75) = 0.5, which yields 600x400.
                    if (reqWidth > 0 && reqHeight > 0 && (w > reqWidth || h > reqHeight)) {
                        float s = Math.min((float) reqWidth / w, (float) reqHeight / h);
                        cropped = Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(w * s)),
                                Math.max(1, Math.round(h * s)), true);
                    }
                    try (OutputStream os = getContext().getContentResolver().openOutputStream(out)) {
                        // A null stream or a false from compress both count as failure.
                        ok = os != null && cropped.compress(format, quality, os);
                    }
                } catch (Exception | OutOfMemoryError e) {
                    ok = false;
                }
                deliver(ok);
            }
        }, "CropImageView-save").start();
    }

    private void deliver(final boolean ok) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The listener is read when the post runs, so one set after the save started still
                // gets the result. With no listener, the result is dropped.
                if (listener != null) {
                    listener.onCropImageComplete(CropImageView.this, new CropResult(ok));
                }
            }
        });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Any size change refits the picture and resets the frame, so the user's frame is lost.
        layoutImage();
    }

    /** Fits the picture into the view, centred. */
    private void layoutImage() {
        int vw = getWidth(), vh = getHeight();
        // With no bitmap or a zero-sized view the rectangle is emptied, and resetCropRect then
        // empties the frame too.
        if (bitmap == null || vw == 0 || vh == 0) {
            imageRect.setEmpty();
        } else {
            // Uniform fit. Example: a 1000x800 view and a 2000x1000 bitmap give s = min(0.5, 0.8)
            // = 0.5, which draws 1000x500 from top 150 to 650.
            float s = Math.min((float) vw / bitmap.getWidth(), (float) vh / bitmap.getHeight());
            float iw = bitmap.getWidth() * s, ih = bitmap.getHeight() * s;
            imageRect.set((vw - iw) / 2, (vh - ih) / 2, (vw + iw) / 2, (vh + ih) / 2);
        }
        resetCropRect();
    }

    /** The frame starts at 80% of the picture, centred, in the fixed ratio if set. */
    private void resetCropRect() {
        if (imageRect.isEmpty()) {
            cropRect.setEmpty();
        } else {
            // Example: a 1000x500 image starts with an 800x400 frame.
            float w = imageRect.width() * 0.8f, h = imageRect.height() * 0.8f;
            if (fixedAspectRatio) {
                // Compares w/h with aspectX/aspectY by cross-multiplying and shortens whichever
                // side is too long, so the frame stays inside the 80% box. Example: an 800x400 box
                // at 1:1 has 800 > 400, so w becomes 400.
                if (w * aspectY > h * aspectX) {
                    w = h * aspectX / aspectY;
                } else {
                    h = w * aspectY / aspectX;
                }
            }
            float cx = imageRect.centerX(), cy = imageRect.centerY();
            cropRect.set(cx - w / 2, cy - h / 2, cx + w / 2, cy + h / 2);
        }
        // Redrawn even when empty, so a cleared picture disappears from the screen.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || imageRect.isEmpty()) {
            return;
        }
        // The bitmap is stretched into imageRect. The shade is drawn as full-width bands above and
        // below the frame, plus strips left and right at frame height, so no area is shaded twice.
        canvas.drawBitmap(bitmap, null, imageRect, null);
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, cropRect.top, shadePaint);
        canvas.drawRect(imageRect.left, cropRect.bottom, imageRect.right, imageRect.bottom, shadePaint);
        canvas.drawRect(imageRect.left, cropRect.top, cropRect.left, cropRect.bottom, shadePaint);
        canvas.drawRect(cropRect.right, cropRect.top, imageRect.right, cropRect.bottom, shadePaint);
        canvas.drawRect(cropRect, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no frame the event is not consumed and goes on to the parent.
        if (cropRect.isEmpty()) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Returning false for a down outside the frame means the view gets no more events
                // from that gesture.
                dragMode = hitTest(x, y);
                lastX = x;
                lastY = y;
                return dragMode != 0;
            case MotionEvent.ACTION_MOVE:
                if (dragMode == 1) {
                    // The step is clamped so no frame edge leaves imageRect. The lower bound is
                    // zero or negative and the upper bound is zero or positive.
                    float dx = clampF(x - lastX, imageRect.left - cropRect.left, imageRect.right - cropRect.right);
                    float dy = clampF(y - lastY, imageRect.top - cropRect.top, imageRect.bottom - cropRect.bottom);
                    cropRect.offset(dx, dy);
                } else if (dragMode > 1) {
                    resizeTo(x, y);
                }
                // The last point is updated even after a clamped step, so the part of the drag
                // that was cut off is not applied later.
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            // Up, cancel and every other action end the drag.
            default:
                dragMode = 0;
                return true;
        }
    }

    private int hitTest(float x, float y) {
        // The corner order matches dragMode 2 to 5 through i + 2. Corners are tested before
        // contains, so near a corner a resize wins over a move. The corner box is square and
        // reaches outside the frame.
        float[][] corners = {{cropRect.left, cropRect.top}, {cropRect.right, cropRect.top},
                {cropRect.right, cropRect.bottom}, {cropRect.left, cropRect.bottom}};
        for (int i = 0; i < corners.length; i++) {
            if (Math.abs(x - corners[i][0]) <= touchSlop && Math.abs(y - corners[i][1]) <= touchSlop) {
                return i + 2;
            }
        }
        return cropRect.contains(x, y) ? 1 : 0;
    }

    /** Moves the dragged corner to (x, y); the opposite corner stays. */
    private void resizeTo(float x, float y) {
        // Corners 2 and 5 are on the left; corners 2 and 3 are on the top.
        boolean left = dragMode == 2 || dragMode == 5;
        boolean top = dragMode == 2 || dragMode == 3;
        // The anchor is the corner opposite the dragged one.
        float ax = left ? cropRect.right : cropRect.left;
        float ay = top ? cropRect.bottom : cropRect.top;
        // The room from the anchor to the image edge on the dragged side.
        float maxW = left ? ax - imageRect.left : imageRect.right - ax;
        float maxH = top ? ay - imageRect.top : imageRect.bottom - ay;
        // min(minSide, maxW) keeps the lower bound at or below the upper one when the room is
        // smaller than minSide. abs means that dragging past the anchor does not flip the frame.
        float w = clampF(Math.abs(x - ax), Math.min(minSide, maxW), maxW);
        float h = clampF(Math.abs(y - ay), Math.min(minSide, maxH), maxH);
        if (fixedAspectRatio) {
            // The height follows the width, and if that is too tall the width follows the capped
            // height. Example: at 3:2 with w = 300 and maxH = 150, h = 200 is capped to 150 and w
            // becomes 225.
            h = w * aspectY / aspectX;
            if (h > maxH) {
                h = maxH;
                w = h * aspectX / aspectY;
            }
        }
        cropRect.set(left ? ax - w : ax, top ? ay - h : ay, left ? ax : ax + w, top ? ay : ay + h);
    }

    private static int clamp(int v, int min, int max) {
        return Math.max(min, Math.min(max, v));
    }

    private static float clampF(float v, float min, float max) {
        return Math.max(min, Math.min(max, v));
    }
}
