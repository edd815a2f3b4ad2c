/*
 * Image view that clips its drawable to a circle, rounded rectangle or oval, with an optional
 * stroked border; TYPE_NORMAL leaves drawing to AppCompatImageView. onDraw opens an offscreen
 * layer and fills a white mask shape in it. It then draws the drawable with an SRC_IN xfermode, so
 * only pixels over the mask remain, and strokes the border before restoring the layer. The shape
 * comes from the imgType attribute or from the setType methods, and each setter stores its radii
 * and posts a redraw.
 */
package com.dw.btime.module.uiframe.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.dw.btime.module.uiframe.R;

import java.lang.reflect.Field;

public class CustomImageView extends AppCompatImageView {

    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_CIRCLE = 1;
    public static final int TYPE_ROUND_RECT = 2;
    public static final int TYPE_OVAL = 3;

    private Paint paint;
    private PorterDuffXfermode xfermode;
    private int type;
    /**
     * A value of -1 means the circle radius is taken from the view size at draw time.
     */
    private int circleRadius = -1;
    private int cornerRadius = 0;
    private int verticalRadius = -1;
    private int horizontalRadius = -1;
    private RectF bounds;
    private int borderWidth;
    private int borderColor;

    public CustomImageView(Context context) {
        this(context, null);
    }

    public CustomImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CustomImageView, defStyleAttr, 0);
        type = array.getInt(R.styleable.CustomImageView_imgType, TYPE_NORMAL);
        // Only the radius attributes that match the chosen type are read; the others keep their
        // field defaults until a setter replaces them.
        if (TYPE_CIRCLE == type) {
            circleRadius = array.getDimensionPixelOffset(R.styleable.CustomImageView_radius, -1);
        } else if (TYPE_ROUND_RECT == type) {
            cornerRadius = array.getDimensionPixelOffset(R.styleable.CustomImageView_corner, 0);
        } else if (TYPE_OVAL == type) {
            verticalRadius = array.getDimensionPixelOffset(R.styleable.CustomImageView_vertical_radius, -1);
            horizontalRadius = array.getDimensionPixelOffset(R.styleable.CustomImageView_horizontal_radius, -1);
        }
        borderWidth = array.getDimensionPixelOffset(R.styleable.CustomImageView_border_width, 0);
        borderColor = array.getColor(R.styleable.CustomImageView_border_color, Color.WHITE);
        array.recycle();

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (TYPE_NORMAL == type) {
            super.onDraw(canvas);
        } else {
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            float cx = width / 2f;
            float cy = height / 2f;
            // The separate layer starts transparent, so the SRC_IN step keeps the drawable only
            // where the mask was painted and leaves the view's background outside the shape
            // untouched.
            int count = canvas.saveLayer(0, 0, width, height, null);
            if (null == bounds) {
                bounds = new RectF(0, 0, width, height);
            } else {
                bounds.set(0, 0, width, height);
            }
            // The colour and style are set again on every frame because the border pass below
            // leaves paint as a stroke in borderColor.
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.FILL);
            if (TYPE_CIRCLE == type) {
                // With the default -1 the circle fills the shorter side; for example a 120x80 view
                // gives radius min(60, 40) = 40.
                float radius = circleRadius == -1 ? Math.min(cx, cy) : circleRadius;
                canvas.drawCircle(cx, cy, radius, paint);
            } else if (TYPE_ROUND_RECT == type) {
                if (cornerRadius > 0) {
                    canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
                }
            } else if (TYPE_OVAL == type) {
                if (verticalRadius > 0 && horizontalRadius > 0) {
                    // bounds is reused as the oval's box, centred on the view and sized by the two
                    // radii instead of the full view.
                    bounds.set(cx - horizontalRadius, cy - verticalRadius, cx + horizontalRadius, cy + verticalRadius);
                    canvas.drawOval(bounds, paint);
                }
            } else {
                // Any imgType value outside the four constants ends drawing with this exception.
                throw new RuntimeException("Unsupported Type For CustomImageView : " + type);
            }

            Drawable drawable = getDrawable();
            if (null == drawable) {
                canvas.restoreToCount(count);
                return;
            }
            Paint drawablePaint = null;
            // Only BitmapDrawable and ColorDrawable get the SRC_IN mode on their own paint; other
            // drawable types draw in normal mode, without the mask clip.
            if (drawable instanceof BitmapDrawable) {
                drawablePaint = ((BitmapDrawable) drawable).getPaint();
                drawablePaint.setXfermode(xfermode);
            } else if (drawable instanceof ColorDrawable) {
                try {
                    Class<?> cls = ColorDrawable.class;
                    // ColorDrawable exposes no paint getter, so its private mPaint field is read
                    // through reflection. If the field is absent, the stack trace is printed and
                    // drawing continues without the xfermode.
                    Field field = cls.getDeclaredField("mPaint");
                    field.setAccessible(true);
                    drawablePaint = (Paint) field.get(drawable);
                    drawablePaint.setXfermode(xfermode);
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
            Matrix matrix = getImageMatrix();
            int paddingTop = getPaddingTop();
            int paddingLeft = getPaddingLeft();
            int paddingRight = getPaddingRight();
            int paddingBottom = getPaddingBottom();
            boolean cropToPadding = getCropToPadding();
            int scrollX = getScrollX();
            int scrollY = getScrollY();
            int right = getRight();
            int left = getLeft();
            int bottom = getBottom();
            int top = getTop();
            canvas.save();
            // This follows ImageView's own drawing steps: optional clip to the padded area (right
            // - left is the view width), translate by padding, then apply the image matrix so
            // scaleType still applies.
            if (matrix == null && paddingTop == 0 && paddingLeft == 0) {
                drawable.draw(canvas);
            } else {
                // the matrix or padding is not empty
                if (cropToPadding) {
                    canvas.clipRect(scrollX + paddingLeft, scrollY + paddingTop,
                            scrollX + right - left - paddingRight,
                            scrollY + bottom - top - paddingBottom);
                }
                canvas.translate(paddingLeft, paddingTop);
                if (matrix != null) {
                    canvas.concat(matrix);
                }
                drawable.draw(canvas);
            }
            // Restores only the clip and translate from save(), so the border below is drawn in
            // view coordinates on the same layer.
            canvas.restore();

            if (borderWidth > 0) {
                paint.setStrokeWidth(borderWidth);
                paint.setColor(borderColor);
                paint.setStyle(Paint.Style.STROKE);
                if (TYPE_CIRCLE == type) {
                    // Stroke is centred on the path, so the radius is pulled in by half the border
                    // to keep it inside the mask. For example, radius 40 and border 4 draws at 38,
                    // covering 36 to 40.
                    float radius = circleRadius == -1 ? Math.min(cx, cy) : circleRadius;
                    if (radius > borderWidth) {
                        canvas.drawCircle(cx, cy, radius - borderWidth / 2f, paint);
                    }
                } else if (TYPE_ROUND_RECT == type) {
                    if (cornerRadius > 0) {
                        // Insetting the rectangle by half the stroke keeps the whole border inside
                        // the view edges.
                        float left2 = borderWidth / 2f;
                        float top2 = borderWidth / 2f;
                        float right2 = width - borderWidth / 2f;
                        float bottom2 = height - borderWidth / 2f;
                        bounds.set(left2, top2, right2, bottom2);
                        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
                    }
                } else if (TYPE_OVAL == type) {
                    if (verticalRadius > 0 && horizontalRadius > 0) {
                        bounds.set(cx - horizontalRadius + borderWidth / 2f, cy - verticalRadius + borderWidth / 2f,
                                cx + horizontalRadius - borderWidth / 2f, cy + verticalRadius - borderWidth / 2f);
                        canvas.drawOval(bounds, paint);
                    }
                }
            }

            if (null != drawablePaint) {
                // The xfermode is cleared after use so the drawable's paint is back in normal mode
                // for any later draw outside this view's mask pass.
                drawablePaint.setXfermode(null);
            }
            canvas.restoreToCount(count);

        }
    }

    public void setTypeCircle(int radius) {
        type = TYPE_CIRCLE;
        this.circleRadius = radius;
        // postInvalidate schedules the redraw and can also be called from a non-UI thread.
        postInvalidate();
    }

    public void setTypeNormal() {
        // Redraws only when the type actually changes, unlike the other setters.
        if (type != TYPE_NORMAL) {
            type = TYPE_NORMAL;
            postInvalidate();
        }
    }

    public void setTypeRoundRect(int corner) {
        type = TYPE_ROUND_RECT;
        this.cornerRadius = corner;
        postInvalidate();
    }

    public void setTypeOval(int vertical, int horizontal) {
        type = TYPE_OVAL;
        verticalRadius = vertical;
        horizontalRadius = horizontal;
        postInvalidate();
    }
}
