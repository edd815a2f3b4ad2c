/*
 * Draws a circular progress ring: a full background circle with an arc on top whose sweep is
 * progress/max of 360 degrees, starting at the top. Colors, max and the gradient flag come from
 * XML attributes in the constructor. Radius, stroke width, text size and the optional sweep
 * gradient are derived from the measured width in onMeasure. Drawing uses the width for both
 * dimensions, so a square layout is assumed, and setProgress redraws through postInvalidate so it
 * can be called off the UI thread.
 */
package com.dw.beauty.question.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.dw.beauty.question.R;

/**
 * 自定义进度条
 */
public class RoundProgressBar extends View {

    private Paint roundPaint; // 圆环画笔
    private Paint progressPaint;


    private int circleColor; // 圆环颜色
    private int circleProgressColor; // 进度条颜色
    private int textColor; // 文本颜色
    private float textSize; // 文本大小
    private float roundWidth; // 圆环每个线宽度
    private long max; // 最大进度
    /**
     * Float copy of the last value given to setProgress, clamped to max.
     */
    private float progress; // 当前进度
    private boolean textIsDisplayable; // 是否显示中间文字进度
    private Context context;
    private boolean gradientProgress;
    private int gradientStartColor;
    private int gradientEndColor;

    /**
     * Half the measured width; used as the gradient centre.
     */
    private int radius;


    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);

        // 获取自定义属性和默认值
        circleColor = mTypedArray.getColor(R.styleable.RoundProgressBar_round_color, Color.argb(0x55, 0x00, 0x00, 0x00));
        circleProgressColor = mTypedArray.getColor(R.styleable.RoundProgressBar_progress_color, getResources().getColor(R.color.white));
        textColor = mTypedArray.getColor(R.styleable.RoundProgressBar_text_color, Color.WHITE);
        max = mTypedArray.getInteger(R.styleable.RoundProgressBar_max, 100);
        textIsDisplayable = mTypedArray.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, true);
        // The gradient is on by default, and both gradient colors default to white.
        gradientProgress = mTypedArray.getBoolean(R.styleable.RoundProgressBar_gradient_progress, true);
        gradientStartColor = mTypedArray.getColor(R.styleable.RoundProgressBar_gradient_start_color, Color.WHITE);
        gradientEndColor = mTypedArray.getColor(R.styleable.RoundProgressBar_gradient_end_color, Color.WHITE);
        // Attributes must all be read before this recycle.
        mTypedArray.recycle();

        roundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        roundPaint.setStyle(Paint.Style.STROKE);

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStyle(Paint.Style.STROKE);
        // This solid color only shows with the gradient off, because onMeasure otherwise installs
        // a shader that takes precedence over it.
        progressPaint.setColor(circleProgressColor);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        //圆半径
        radius = MeasureSpec.getSize(widthMeasureSpec) / 2;
        // Sizes scale with the width through integer division. For example, a 200 px width gives
        // radius 100, textSize 50 and stroke width 20.
        textSize = radius / 2;
        //线宽
        roundWidth = radius / 5;

        roundPaint.setStrokeWidth(roundWidth);
        progressPaint.setStrokeWidth(roundWidth);

        if (gradientProgress){
            // The gradient starts at angle 0 (3 o'clock) around (radius, radius). Because onDraw
            // rotates the canvas by -90 degrees, both the arc and the gradient begin at 12
            // o'clock.
            SweepGradient gradient = new SweepGradient(radius, radius, new int[]{gradientStartColor, gradientEndColor}, null);
            progressPaint.setShader(gradient);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Half the width serves as both x and y of the centre, matching the square assumption.
        int centre = getWidth() / 2; // 获取圆心的x坐标

        drawRound(canvas);

        Log.e("log", centre + "");
        canvas.save();
        // Rotating about the centre points angle 0 upward so progress grows clockwise from the
        // top; save/restore keeps the rotation off later drawing.
        canvas.rotate(-90, centre, centre);
        drawProgress(canvas);
        canvas.restore();
    }

    /**
     * Insets the oval by half the stroke so the whole stroke stays inside the view; for example,
     * width 200 and stroke 20 give an oval from 10 to 190.
     */
    private void drawRound(Canvas canvas) {
        // 绘制圆环
        roundPaint.setColor(circleColor);
        // 画出最外层的大圆环
        canvas.drawArc(new RectF(roundWidth / 2, roundWidth / 2, getWidth() - roundWidth / 2,
                getWidth() - roundWidth / 2), 0, 360, false, roundPaint);
    }

    /**
     * 画圆环的进度
     */
    private void drawProgress(Canvas canvas) {
        // The sweep is 360 * progress / max degrees; with max 100 and progress 25 the arc spans 90
        // degrees.
        canvas.drawArc(new RectF(roundWidth / 2, roundWidth / 2, getWidth() - roundWidth / 2,
                getWidth() - roundWidth / 2), 0, 360 * progress / max, false, progressPaint);// 最后一个参数为true是实心，为false是空心
    }

    public synchronized long getMax() {
        return max;
    }

    /**
     * 设置进度的最大值
     *
     * @param max
     */
    public synchronized void setMax(long max) {
        // Zero is accepted and only negatives throw; no redraw is requested, so the new max shows
        // at the next draw.
        if (max < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
    }

    /**
     * 获取进度.需要同步
     *
     * @return
     */
    public synchronized float getProgress() {
        return progress;
    }

    /**
     * 设置进度，此为线程安全控件，由于考虑多线的问题，需要同步
     * 刷新界面调用postInvalidate()能在非UI线程刷新
     *
     * @param progress
     */
    public synchronized void setProgress(double progress) {
        // Negative input throws, and values above max are clamped. For example, 150 with max 100
        // stores 100, so the check below always passes.
        if (progress < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }
        if (progress > max) {
            progress = max;
        }
        if (progress <= max) {
            this.progress = (float) progress;
            // postInvalidate schedules onDraw on the UI thread, which lets this setter run from
            // background threads.
            postInvalidate();
        }

    }

    public int getCricleColor() {
        return circleColor;
    }

    /**
     * drawRound reads circleColor on every draw, so this shows at the next redraw, but no redraw
     * is requested here.
     */
    public void setCricleColor(int cricleRoundColor) {
        this.circleColor = cricleRoundColor;
    }

    public int getCricleProgressColor() {
        return circleProgressColor;
    }

    /**
     * Only stores the value; progressPaint took its color in the constructor and is not updated
     * here.
     */
    public void setCricleProgressColor(int cricleProgressColor) {
        this.circleProgressColor = cricleProgressColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    /**
     * onMeasure overwrites this with radius / 2 on the next measure pass.
     */
    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public float getRoundWidth() {
        return roundWidth;
    }

    /**
     * onMeasure overwrites this with radius / 5, and the paints' stroke width changes only there.
     */
    public void setRoundWidth(float roundWidth) {
        this.roundWidth = roundWidth;
    }

}
