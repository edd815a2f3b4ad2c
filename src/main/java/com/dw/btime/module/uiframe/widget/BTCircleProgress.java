/*
 * Draws an indeterminate circular spinner as a stroked arc that keeps rotating while its length
 * grows and shrinks, with a second progress mode that eases an arc toward targetAngle. Each onDraw
 * works out the time since lastTime, moves the shared rotation and sweepAngle state, draws one arc
 * and calls invalidate() again, so the animation runs frame by frame while spinning. Constructors
 * read attributes before initPaint(), because the paint takes arcColor and borderWidth from those
 * fields. onSizeChanged fits arcRect inside the padding, and spin() or a change to visible resets
 * lastTime so the first frame does not jump.
 */
package com.dw.btime.module.uiframe.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.dw.btime.module.uiframe.R;

public class BTCircleProgress extends View {
    private static final String TAG = "BTCircleProgress";
    /**
     * Added to sweepAngle when drawing, so the spinning arc is at least this many degrees long
     * even when sweepAngle is 0.
     */
    private final int STEP_DEGREES = 16;
    private final int START_ANGLE = 270;
    /**
     * Pause in milliseconds, counted in stepElapsed, before each grow or shrink half-cycle starts.
     */
    private final long STEP_DURATION = 200;

    /**
     * 视图半径
     */
    private int radius = 28;
    /**
     * 消耗时间
     */
    private double elapsedTime = 0;
    /**
     * 间隔
     */
    private double period = 460.0;
    /**
     * 颜色
     */
    private int arcColor = Color.GRAY;
    /**
     * 角度
     */
    private float sweepAngle = 0;
    private int borderWidth;
    /**
     * 是否正向增长
     */
    private boolean forward = true;
    /**
     * 步长累计
     */
    private long stepElapsed = 0;
    private Paint paint;
    private RectF arcRect;

    /**
     * 以下变量用于非均匀转圈
     */
    /**
     * 角速度 deg/S
     */
    private float rotationSpeed = 230.0f;
    /**
     * 上次显示时间
     */
    private long lastTime = 0;
    /**
     * 当前旋转角度
     */
    private float rotation = 0;
    /**
     * 目标角度
     */
    private float targetAngle = 0;
    /**
     * 是否正在播放动画
     */
    private boolean spinning = false;

    /**
     * readAttributes is skipped here, so radius stays 28 unconverted pixels and borderWidth stays
     * 0. The view also does not spin until spin() is called.
     */
    public BTCircleProgress(Context context) {
        super(context);

        initPaint();
    }

    public BTCircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);

        readAttributes(context, attrs, 0);

        initPaint();
    }

    public BTCircleProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        readAttributes(context, attrs, defStyleAttr);

        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setColor(arcColor);
        paint.setStrokeWidth(borderWidth);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        arcRect = new RectF();
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        // The default of 28 is treated as dp and converted to pixels; a positive progressRadius
        // attribute below replaces it.
        radius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, radius, metrics);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BTCircleProgress, defStyleAttr, 0);
        arcColor = a.getColor(R.styleable.BTCircleProgress_arcColor, Color.GRAY);
        borderWidth = a.getDimensionPixelSize(R.styleable.BTCircleProgress_borderWidth, 6);
        int rds = a.getDimensionPixelOffset(R.styleable.BTCircleProgress_progressRadius, 0);
        if (rds > 0) {
            radius = rds;
        }

        // Any view inflated with attributes starts in spinning mode right away.
        spin();

        a.recycle();

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Preferred size is radius plus padding on each axis; EXACTLY and AT_MOST specs then
        // override or cap it.
        int width = radius + getPaddingLeft() + getPaddingRight();
        int height = radius + getPaddingTop() + getPaddingBottom();

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            width = Math.min(width, widthSize);
        }

        // Only an exact height forces height to the given height size.
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(height, heightSize);
        }

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        boolean mustInvalidate = false;

        if (spinning) {
            // Draw the indeterminate spinner
            long deltaTime = (SystemClock.uptimeMillis() - lastTime);
            // Degrees turned since the last frame at rotationSpeed deg/s; for example a 16 ms
            // frame gives 16 * 230 / 1000 = 3.68 degrees.
            float deltaNormalized = deltaTime * rotationSpeed / 1000.0f;

            advanceAnimation(deltaTime);

            rotation += deltaNormalized;
            // This wraps once per frame, which is enough because a single frame adds far less than
            // 360 degrees.
            if (rotation > 360) {
                rotation -= 360;
            }

            lastTime = SystemClock.uptimeMillis();

            // Canvas angle 0 points to three o'clock, so subtracting 90 starts the arc at twelve
            // o'clock when rotation is 0.
            float from = rotation - 90;
            float to = sweepAngle + STEP_DEGREES;

            if (isInEditMode()) {
                from = 0;
                to = 135;
            }

            canvas.drawArc(arcRect, from, to, false, paint);

            mustInvalidate = true;
        } else {
            // Draw the progress spinner
            if (rotation != targetAngle) {
                // Rotation moves toward targetAngle at rotationSpeed and is clamped by min so it
                // never overshoots. Redraws stop once the two are equal.
                float delta = (SystemClock.uptimeMillis() - lastTime) / 1000.0f * rotationSpeed;
                rotation = Math.min(rotation + delta, targetAngle);
                lastTime = SystemClock.uptimeMillis();
                mustInvalidate = true;
            }

            // Ease-out curves map rotation to the arc. At rotation 180, start = (1 - 0.5^4) * 360
            // = 337.5 and sweep = (1 - 0.5^2) * 360 = 270, so the start runs ahead of the length.
            float startAngle = (float) (1.0 - Math.pow(1.0f - rotation / 360.0f, 4.0f));
            startAngle *= 360;

            float sweepAngle = (float) (1.0 - Math.pow(1.0f - rotation / 360.0f, 2.0f));
            sweepAngle *= 360;

            if (isInEditMode()) {
                sweepAngle = 360;
            }

            canvas.drawArc(arcRect, startAngle - 90, sweepAngle, false, paint);
        }

        if (mustInvalidate) {
            invalidate();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        updateBounds(w, h);
        invalidate();
    }

    private void updateBounds(int width, int height) {
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();

        int availableWidth = width - paddingLeft - paddingRight;
        int availableHeight = height - paddingTop - paddingBottom;

        // Side of the square arc area: the smaller free dimension, capped at twice radius minus
        // twice borderWidth.
        int s = Math.min(availableWidth, availableHeight);

        s = Math.min(s, radius * 2 - borderWidth * 2);

        int left = ((availableWidth - s) / 2) + paddingLeft;
        int top = ((availableHeight - s) / 2) + paddingTop;

        // The square is centred in the padded area, then inset by borderWidth on every side.
        // Because a stroke straddles its path, this keeps the stroke inside the square. For
        // example, 100x100 with no padding, s 100 and border 6 gives 6..94.
        arcRect.set(left + borderWidth, top + borderWidth, left + s - borderWidth, top + s - borderWidth);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        if (visibility == VISIBLE) {
            // Resetting the clock means the time spent hidden is not applied as one large rotation
            // step on the next frame.
            lastTime = SystemClock.uptimeMillis();
        }
    }

    public void spin() {
        lastTime = SystemClock.uptimeMillis();
        spinning = true;
        invalidate();
    }

    private void advanceAnimation(long deltaTime) {
        // Until STEP_DURATION has built up, only stepElapsed grows and the sweep stays as it is;
        // this makes the pause at each end of a cycle.
        if (stepElapsed >= STEP_DURATION) {
            elapsedTime += deltaTime;
            if (elapsedTime > period) {
                // We completed a cycle.
                elapsedTime -= period;
                stepElapsed = 0;
                forward = !forward;
            }

            double t = elapsedTime / period;
            // Cosine easing from 0 at t = 0 to 1 at t = 1; at t = 0.5 it gives cos(1.5π)/2 + 0.5 =
            // 0.5, which is a sweep of 127 degrees.
            float val = (float) Math.cos((t + 1.0) * Math.PI) / 2.0f + 0.5f;

            if (forward) {
                sweepAngle = val * 254.0f;
            } else {
                // While shrinking, the length the arc loses is added to rotation. The tail
                // therefore moves up behind a leading end that keeps advancing, instead of the
                // head pulling back.
                float sweepDelta = sweepAngle;
                sweepAngle = (1.0f - val) * 254.0f;
                rotation += sweepDelta - sweepAngle;
            }
        } else {
            stepElapsed += deltaTime;
        }
    }
}
