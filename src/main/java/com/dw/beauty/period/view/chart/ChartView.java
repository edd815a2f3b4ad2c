/*
 * Draws a chart of labeled values as straight segments or cubic curves, with a dashed grid,
 * calibration labels in the left margin, a gradient fill under the line, ring-shaped dots and a
 * bubble that shows the selected value. setDotContentList copies the data, picks the column
 * spacing, builds the calibration labels and the value range they cover, then requests layout.
 * onMeasure sizes the view, places the axes and calls computePoints, which maps each nonzero value
 * to a pixel point, collects those into visibleDots, fixes the selected index and builds Bézier
 * control points. onDraw renders from these shared fields, and a tap release selects the nearest
 * visible dot and redraws. Besides the superclass state, only the measured size and axis positions
 * are saved, and the points are recomputed from them on restore.
 */
package com.dw.beauty.period.view.chart;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.dw.beauty.period.R;
import com.dw.core.utils.ScreenUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * description：图表
 */
public class ChartView extends View {

    /**
     * 横向偏移量(绘画x起点偏移量)
     */
    private float offsetLeft;
    /**
     * 纵向偏移量(绘画y起点偏移量)
     */
    private float offsetTop;
    /**
     * X轴间隔
     */
    private float intervalX;

    /**
     * X轴基础间隔
     */
    private float baseIntervalX;
    /**
     * Y轴间隔
     */
    private float intervalY;

    /**
     * 测量总宽度
     */
    private int measuredWidth;
    /**
     * 测量总高度
     */
    private int measuredHeight;

    /**
     * 图表数据的集合
     */
    private List<ChartDotData> dataList;
    /**
     * 渲染数据的集合(集合每次重新赋值 并且过滤掉了0值)
     */
    private List<ChartDotData> visibleDots;

    /**
     * 实线部分贝塞尔的控制点
     */
    private List<PointF> controlPoints;

    /**
     * 提示背景色
     */
    @ColorInt
    private int promptBgColor;

    /**
     * 选中点的坐标
     */
    private PointF selectedPoint;

    /**
     * axisPaint strokes the x axis. dashPaint is shared by the grid rows and the prompt line in
     * drawDots, so each user sets its color first.
     */
    private Paint axisPaint;
    private Paint dashPaint;
    private Paint textPaint;
    /**
     * fillPath is a scratch path reused in turn by the grid rows, the prompt line and the area
     * fill, so each use resets it first. curvePath is used only in curve mode.
     */
    private Path fillPath;
    private Path curvePath;
    private Paint fillPaint;
    /**
     * dotPaint draws the dot rings, the straight segments in drawLinearFill and the bubble bitmap,
     * so its color at any moment is whatever was set last.
     */
    private Paint dotPaint;
    private Paint curvePaint;

    /**
     * 校准标签的数量
     */
    private int calibrationNum;

    /**
     * 点击模式
     */
    private boolean isAllowClick;

    /**
     * 开始选中点的下标
     */
    private int selectedIndex = -1;
    /**
     * Fills the bubble and its arrow. It holds the gradient shader when promptBgColor is 0, or the
     * solid promptBgColor otherwise.
     */
    private Paint bubblePaint;

    /**
     * 点击点的x坐标
     */
    private float touchX;

    /**
     * 点击点的y坐标
     */
    private float touchY;
    /**
     * 默认气泡
     */
    private Bitmap bubbleBitmap;
    /**
     * 是否存在未选中状态
     */
    private boolean existUnselect = true;
    /**
     * : 曲线模式
     */
    private boolean isCurve;
    /**
     * : 渐变开始颜色
     */
    @ColorInt
    private int startColor;
    /**
     * : 渐变结束颜色
     */
    @ColorInt
    private int endColor;
    /**
     * : 选中点的颜色
     */
    private int dotColorSelected;
    /**
     * : 未选中状态下的点的颜色
     */
    private int dotColorUnselected;

    /**
     * Sets the inner dot size (the outer ring is twice this). It also shifts each dot's x left by
     * this amount and sets the gap between a dot and its bubble.
     */
    private float dotRadius;

    /**
     * End x of the axis and the pixel y of the baseline. onMeasure sets both and state restore
     * reloads them. computePoints and every draw method measure from axisY.
     */
    private float axisEndX;
    private float axisY;

    /**
     * : 是否需要校准值强转为整形
     */
    private boolean calibrationIsInt;
    /**
     * : 校准值区间对应的高度
     */
    private double calibrationSpan;
    /**
     * : 最大数值
     */
    private double maxValue;
    /**
     * : 最小数值
     */
    private double minValue;
    /**
     * : 校准值数组
     */
    private List<String> calibrationLabels;
    /**
     * : 校准值步进(遍历时跨越多少个)
     */
    private int calibrationStep;
    /**
     * : 是否展示校准值
     */
    private boolean calibrationIsShow;

    /**
     * : x轴是否撑满全部宽度
     */
    private boolean matchWidth;

    /**
     * : 高度是否撑满试图高度
     */
    private boolean matchHeight;
    /**
     * 是否需要空数据标志
     */
    private boolean needEmptyFlag;
    /**
     * 虚线的颜色
     */
    @ColorInt
    private int dashLineColor;
    /**
     * 标签文字颜色
     */
    @ColorInt
    private int flagColor;
    /**
     * 气泡文字颜色
     */
    @ColorInt
    private int promptTextColor;
    /**
     * 触碰点虚线颜色
     */
    @ColorInt
    private int promptLineColor;
    /**
     * arrowPath holds the triangle under the bubble when a solid prompt color is set. arrowSize is
     * its base width, and its height is 0.7 of that.
     */
    private Path arrowPath;
    /**
     * When non-empty, the selected value is formatted through this pattern, otherwise it is shown
     * as-is.
     */
    private String promptFormat;
    private float arrowSize;
    /**
     * Fraction of the horizontal gap to a neighbouring dot used as each Bézier control point's x
     * offset. At 0.4 and a 150px gap the control sits 60px from the dot.
     */
    private final float curveRatio = 0.4f;

    /**
     * Reads the styled attributes into fields, keeps the base x spacing, decodes the default
     * bubble image and creates the paints and paths that onDraw reuses on every frame.
     */
    public ChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        calibrationLabels = new ArrayList<>();
        dataList = new ArrayList<>();
        visibleDots = new ArrayList<>();
        controlPoints = new ArrayList<>();
        dotRadius = ScreenUtils.dp2px(context, 2.5f);
        arrowSize = ScreenUtils.dp2px(context, 3.5f);

        //读取属性
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ChartView, defStyleAttr, 0);
        // chart_style value 1 selects curve mode. Any other value draws straight segments.
        isCurve = typedArray.getInteger(R.styleable.ChartView_chart_style, 0) == 1;
        startColor = typedArray.getColor(R.styleable.ChartView_chartStartColor, Color.TRANSPARENT);
        endColor = typedArray.getColor(R.styleable.ChartView_chartEndColor, Color.TRANSPARENT);
        intervalX = typedArray.getDimension(R.styleable.ChartView_chartIntervalX, ScreenUtils.dp2px(context, 50));
        // Kept because setDotContentList may stretch intervalX to fill the screen and must be able
        // to return to this base spacing.
        baseIntervalX = intervalX;
        intervalY = typedArray.getDimension(R.styleable.ChartView_chartIntervalY, ScreenUtils.dp2px(context, 40));
        offsetTop = typedArray.getDimension(R.styleable.ChartView_chartOffsetVer, ScreenUtils.dp2px(context, 50));
        offsetLeft = typedArray.getDimension(R.styleable.ChartView_chartOffsetHor, ScreenUtils.dp2px(context, 50));
        calibrationNum = typedArray.getInteger(R.styleable.ChartView_chartCalibrationNum, 5);
        calibrationStep = typedArray.getInteger(R.styleable.ChartView_chartCalibrationStep, 1);
        calibrationIsInt = typedArray.getBoolean(R.styleable.ChartView_chartCalibrationIsInt, false);
        calibrationIsShow = typedArray.getBoolean(R.styleable.ChartView_chartCalibrationIsShow, false);
        isAllowClick = typedArray.getBoolean(R.styleable.ChartView_chartIsAllowClick, true);
        matchWidth = typedArray.getBoolean(R.styleable.ChartView_chartMatchWidth, false);
        matchHeight = typedArray.getBoolean(R.styleable.ChartView_chartMatchHeight, false);
        needEmptyFlag = typedArray.getBoolean(R.styleable.ChartView_chartNeedEmptyFlag, false);
        dashLineColor = typedArray.getColor(R.styleable.ChartView_chartDashLineColor, Color.parseColor("#31FFFFFF"));
        int lineColor = typedArray.getColor(R.styleable.ChartView_chartLineColor, Color.WHITE);
        float lineWidth = typedArray.getDimension(R.styleable.ChartView_chartLineWidth, ScreenUtils.dp2px(getContext(), 2));
        int lineXColor = typedArray.getColor(R.styleable.ChartView_chartLineXColor, Color.WHITE);
        flagColor = typedArray.getColor(R.styleable.ChartView_chartFlagColor, Color.WHITE);
        promptTextColor = typedArray.getColor(R.styleable.ChartView_chartPromptTextColor, Color.WHITE);
        promptLineColor = typedArray.getColor(R.styleable.ChartView_chartPromptLineColor, Color.WHITE);
        // Decoded once here. It is drawn under the bubble only while promptBgColor is 0.
        bubbleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bubble_arrow);
        dotColorSelected = typedArray.getColor(R.styleable.ChartView_chartDotColorSelected, Color.BLUE);
        dotColorUnselected = typedArray.getColor(R.styleable.ChartView_chartDotColorUnSelected, Color.BLACK);
        // Recycled only after every attribute has been read, because the TypedArray cannot be used
        // afterwards.
        typedArray.recycle();

        //初始化坐标轴画笔
        axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        axisPaint.setColor(lineXColor);

        //初始化虚线画笔
        dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dashPaint.setColor(dashLineColor);
        dashPaint.setStrokeWidth(ScreenUtils.dp2px(getContext(), 0.5f));
        dashPaint.setStyle(Paint.Style.STROKE);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(flagColor);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Stroke width has little effect here, since the paint keeps the default FILL style and is
        // used for closed areas.
        fillPaint.setStrokeWidth(lineWidth);

        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint.setColor(Color.WHITE);

        curvePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        curvePaint.setColor(lineColor);
        curvePaint.setStyle(Paint.Style.STROKE);
        curvePaint.setStrokeWidth(lineWidth);

        bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPath = new Path();
        curvePath = new Path();
        arrowPath = new Path();
    }

    /**
     * Chains to the two-argument constructor with no attributes, so every value comes from the
     * defaults above.
     */
    public ChartView(Context context) {
        this(context, null);
    }

    /**
     * Passes defStyleAttr 0, so only the XML attributes and defaults apply.
     */
    public ChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Content width is offsetLeft + columns·intervalX + end padding, floored at screen width.
     * Content height is offsetTop + labels·intervalY. Example: offsetLeft 150, 7 columns of 150
     * and no padding gives 1200, which stays above a 1080 screen. offsetTop 150 with 5 labels of
     * 120 gives 750.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //计算宽度
        measuredWidth = (int) (offsetLeft + dataList.size() * intervalX) + getPaddingEnd();
        //计算高度
        measuredHeight = (int) (offsetTop + (calibrationLabels.size()) * intervalY);

        if (measuredWidth < ScreenUtils.getScreenWidth(getContext())) {
            measuredWidth = ScreenUtils.getScreenWidth(getContext());
        }

        // Exact specs are built from the content size before the match flags are checked, so they
        // are imposed only on the axes that are not matched to the parent.
        int exactWidthSpec = MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY);
        int exactHeightSpec = MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY);

        // matchWidth takes the size the parent offers and passes the parent's own spec to super
        // unchanged.
        if (matchWidth) {
            measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        } else {
            widthMeasureSpec = exactWidthSpec;
        }
        if (matchHeight) {
            measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        } else {
            heightMeasureSpec = exactHeightSpec;
        }

        // The axis ends offsetLeft plus end padding short of the right edge, and the baseline sits
        // offsetTop above the bottom. Example: width 1200 with offsetLeft 150 gives axisEndX 1050,
        // and height 750 gives axisY 600.
        axisEndX = measuredWidth - offsetLeft - getPaddingEnd();
        axisY = measuredHeight - offsetTop;

        //重新计算点坐标
        computePoints();
        // The specs passed here are EXACTLY for unmatched axes, so the default measurement takes
        // their sizes as the view's dimensions.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    @Nullable
    @Override
    protected Parcelable onSaveInstanceState() {
        // Besides the superclass state, only the size and axis fields are stored. dataList, the
        // labels and the value range stay in this instance's memory.
        ChartDataSave dataSave = new ChartDataSave();
        dataSave.measuredWidth = measuredWidth;
        dataSave.measuredHeight = measuredHeight;
        dataSave.axisEndX = axisEndX;
        dataSave.axisY = axisY;
        Bundle bundle = new Bundle();
        bundle.putParcelable("super_data", super.onSaveInstanceState());
        bundle.putParcelable("save_data", dataSave);
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Assumes the state is the Bundle built in onSaveInstanceState and reads back the same two
        // keys.
        Bundle bundle = (Bundle) state;
        Parcelable superData = bundle.getParcelable("super_data");
        ChartDataSave dataSave = bundle.getParcelable("save_data");
        if (dataSave != null) {
            measuredWidth = dataSave.measuredWidth;
            measuredHeight = dataSave.measuredHeight;
            axisEndX = dataSave.axisEndX;
            axisY = dataSave.axisY;
            // Recomputes points against the restored axes using whatever dataList this instance
            // still holds. With an empty list computePoints returns at once.
            computePoints();
        }
        super.onRestoreInstanceState(superData);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Layering order matters: texts and grid first, then the fill, then the dots over the
        // fill, and the prompt bubble last so it sits on top.
        super.onDraw(canvas);

        drawDotTexts(canvas);

        drawCalibrationLabels(canvas);

        drawGridLines(canvas);

        if (isCurve) {
            drawCurveFill(canvas);
        } else {
            drawLinearFill(canvas);
        }

        drawDots(canvas);

        drawPrompt(canvas);
    }

    /**
     * 画背景网格和网格线
     */
    private void drawGridLines(Canvas canvas) {

        // Restores the grid color, because drawDots recolors the shared dashPaint for the prompt
        // line during the previous frame.
        dashPaint.setColor(dashLineColor);
        // 10 on, 10 off. The effect stays on dashPaint, so the prompt line drawn later in drawDots
        // is dashed too.
        DashPathEffect effect = new DashPathEffect(new float[]{10, 10}, 0);
        dashPaint.setPathEffect(effect);

        //画横坐标
        if (needEmptyFlag && dataList.size() == 0) {
            canvas.drawLine(offsetLeft, axisY, axisEndX, axisY, axisPaint);
        } else {
            canvas.drawLine(offsetLeft, axisY, measuredWidth, axisY, axisPaint);
        }

        //画多行用于数据显示的虚线
        for (int i = 0; i < calibrationNum; i += calibrationStep) {
            // Rows sit half an interval above each step, which matches the label centers and the
            // intervalY/2 lift in computePoints. Example: axisY 600, intervalY 120, row 2 gives y
            // 300.
            int endDottedLineY = (int) (axisY - (i * intervalY) - (intervalY / 2));
            fillPath.reset();
            if (needEmptyFlag && dataList.size() == 0) {
                if (i == calibrationNum) {
                    break;
                }
                // In empty mode the rows sit on whole multiples instead, so the lowest dashed row
                // lies on the axis itself.
                endDottedLineY = (int) (axisY - (i * intervalY));
                fillPath.moveTo(offsetLeft, endDottedLineY);
                fillPath.lineTo(axisEndX, endDottedLineY);
                canvas.drawPath(fillPath, dashPaint);
            } else {
                fillPath.moveTo(offsetLeft, endDottedLineY);
                // The row is stroked as one segment per column, so the dash pattern restarts at
                // each column boundary offsetLeft + j·intervalX.
                for (int j = 0; j < dataList.size(); j++) {
                    fillPath.lineTo(offsetLeft + intervalX * j, endDottedLineY);
                    canvas.drawPath(fillPath, dashPaint);
                    fillPath.reset();
                    fillPath.moveTo(offsetLeft + intervalX * j, endDottedLineY);
                }
                // Closes the row at the right edge of the last column.
                fillPath.lineTo(offsetLeft + intervalX * dataList.size(), endDottedLineY);
                canvas.drawPath(fillPath, dashPaint);
            }
        }
    }

    /**
     * 画X轴的每个点下方文字
     */
    private void drawDotTexts(Canvas canvas) {
        // Column labels are drawn for every data item, including zero values that have no visible
        // dot.
        if (dataList == null) {
            return;
        }
        textPaint.setTextSize(ScreenUtils.sp2px(getContext(), 12));
        textPaint.setColor(flagColor);
        //画横轴上的点的文字
        for (int i = 0; i < dataList.size(); i++) {
            String dotContent = dataList.get(i).dotContent;
            // Centers the label in column i. Example: offsetLeft 150, intervalX 150, i 2 and text
            // width 40 give 150 + 300 − 20 + 75 = 505.
            int stringWidth = (int) (offsetLeft + intervalX * i - textPaint.measureText(dotContent) / 2 + intervalX / 2);
            // The baseline sits one text size plus 20px below the axis.
            int stringHeight = (int) (axisY + textPaint.getTextSize() + 20);
            canvas.drawText(dotContent, stringWidth, stringHeight, textPaint);
        }
    }

    /**
     * 画校准标签
     */
    private void drawCalibrationLabels(Canvas canvas) {
        textPaint.setTextSize(ScreenUtils.sp2px(getContext(), 14));
        textPaint.setColor(flagColor);
        if (calibrationLabels != null && calibrationIsShow) {
            //画多行的说明文字
            for (int i = 0; i < calibrationLabels.size(); i += calibrationStep) {
                String drawStr = calibrationLabels.get(i);
                // Centers the label horizontally inside the left margin of width offsetLeft.
                int stringWidth = ((int) (offsetLeft - textPaint.measureText(drawStr))) / 2;
                // Starts from the row's y and shifts by a quarter of (ascent + descent) plus half
                // the text size so the text lines up vertically with its dashed row.
                int stringHeight = (int) (axisY - (i * intervalY) - intervalY / 2 + (textPaint.ascent() + textPaint.descent()) / 4 + textPaint.getTextSize() / 2);
                canvas.drawText(drawStr, stringWidth, stringHeight, textPaint);
            }
        }
    }


    /**
     * 画直线填充模式
     */
    private void drawLinearFill(Canvas canvas) {
        //判断长度不合规就直接跳出 数组长度不足就直接返回
        if (visibleDots.size() == 0) {
            return;
        }

        // Vertical gradient from the top label row (offsetTop + intervalY/2) down to the axis.
        // CLAMP holds the end colors beyond that range.
        LinearGradient gradient = new LinearGradient(0, offsetTop + intervalY / 2, 0, axisY, new int[]{startColor, endColor}, null, Shader.TileMode.CLAMP);

        fillPaint.setShader(gradient);
        fillPath.reset();
        curvePath.reset();

        // The fill starts on the axis at the first column's dot x, whether or not that column
        // holds a visible dot.
        fillPath.moveTo(offsetLeft + intervalX / 2 - dotRadius, axisY);

        // Needs at least two visible dots. With one, the loop body never runs and nothing is
        // drawn.
        for (int j = 0; j < visibleDots.size() - 1; j++) {
            float startX = visibleDots.get(j).valuePointF.x;
            float startY = visibleDots.get(j).valuePointF.y;
            float endX = visibleDots.get(j + 1).valuePointF.x;
            float endY = visibleDots.get(j + 1).valuePointF.y;
            canvas.drawLine(startX, startY, endX, endY, dotPaint);

            fillPath.lineTo(startX, startY);

            // On the last pair the polygon is completed down to the axis at the last dot, closed
            // and filled in one draw.
            if (j == visibleDots.size() - 2) {
                fillPath.lineTo(endX, endY);
                fillPath.lineTo(endX, axisY);
                fillPath.close();
                canvas.drawPath(fillPath, fillPaint);
            }
        }
    }

    /**
     * 画曲线填充模式
     */
    private void drawCurveFill(Canvas canvas) {
        // controlPoints is empty when there is only one visible dot, so a single point draws no
        // curve.
        if (visibleDots.size() == 0 || controlPoints.size() == 0) {
            return;
        }

        LinearGradient gradient = new LinearGradient(0, offsetTop + intervalY / 2, 0, axisY, new int[]{startColor, endColor}, null, Shader.TileMode.CLAMP);

        fillPaint.setShader(gradient);

        fillPath.reset();
        curvePath.reset();

        // Both paths start at the first visible dot. The fill path rises to it from the axis so
        // each slice is a closed area.
        PointF firstDot = visibleDots.get(0).valuePointF;
        fillPath.moveTo(firstDot.x, axisY);
        fillPath.lineTo(firstDot.x, firstDot.y);
        curvePath.moveTo(firstDot.x, firstDot.y);

        float[] intervals = {10, 10};
        DashPathEffect effect = new DashPathEffect(intervals, 0);
        curvePaint.setPathEffect(effect);

        // controlPoints holds one control for the first dot, two for each inner dot and one for
        // the last, so 2·(n−1) entries. Entries 2k and 2k+1 are dot k's outgoing control and dot
        // k+1's incoming control for segment k.
        for (int j = 0; j < (visibleDots.size() - 1) * 2; j += 2) {
            PointF controlPoint1 = controlPoints.get(j);
            PointF controlPoint2 = controlPoints.get(j + 1);
            ChartDotData data = visibleDots.get(j / 2 + 1);
            PointF endPoint = data.valuePointF;

            fillPath.cubicTo(controlPoint1.x, controlPoint1.y, controlPoint2.x, controlPoint2.y, endPoint.x, endPoint.y);

            curvePath.cubicTo(controlPoint1.x, controlPoint1.y, controlPoint2.x, controlPoint2.y, endPoint.x, endPoint.y);

            // Each segment is filled as its own slice between curve and axis, then the fill path
            // restarts at the segment's end.
            fillPath.lineTo(endPoint.x, axisY);
            fillPath.close();

            // A segment is dashed when its end dot directly follows a zero value in dataList, so
            // the curve that bridges a gap is shown dashed.
            if (data.isDashDot) {
                curvePaint.setPathEffect(effect);
            } else {
                curvePaint.setPathEffect(null);
            }
            canvas.drawPath(fillPath, fillPaint);
            fillPath.reset();
            fillPath.moveTo(endPoint.x, axisY);
            fillPath.lineTo(endPoint.x, endPoint.y);
            // The stroke is drawn per segment so each one can carry its own dash setting, then
            // restarted at the end dot.
            canvas.drawPath(curvePath, curvePaint);
            curvePath.reset();
            curvePath.moveTo(endPoint.x, endPoint.y);
        }
    }

    /**
     * 画数据点
     */
    private void drawDots(Canvas canvas) {
        if (visibleDots.size() == 0) {
            return;
        }
        //画提示虚线
        if (isAllowClick && visibleDots.get(selectedIndex).valuePointF.y != 0) {
            dashPaint.setColor(promptLineColor);
            fillPath.reset();
            fillPath.moveTo(visibleDots.get(selectedIndex).valuePointF.x, 0);
            fillPath.lineTo(visibleDots.get(selectedIndex).valuePointF.x, axisY);
            canvas.drawPath(fillPath, dashPaint);
        }

        for (int i = 0; i < visibleDots.size(); i++) {
            // The selected dot is a colored ring of twice dotRadius with a white center. The other
            // dots are white rings with the unselected color inside, drawn only while
            // existUnselect is true.
            if (i == selectedIndex) {
                dotPaint.setColor(dotColorSelected);
                canvas.drawCircle(visibleDots.get(i).valuePointF.x, visibleDots.get(i).valuePointF.y, dotRadius * 2, dotPaint);
                dotPaint.setColor(Color.WHITE);
                canvas.drawCircle(visibleDots.get(i).valuePointF.x, visibleDots.get(i).valuePointF.y, dotRadius, dotPaint);
            } else {
                if (existUnselect) {
                    dotPaint.setColor(Color.WHITE);
                    canvas.drawCircle(visibleDots.get(i).valuePointF.x, visibleDots.get(i).valuePointF.y, dotRadius * 2, dotPaint);
                    dotPaint.setColor(dotColorUnselected);
                    canvas.drawCircle(visibleDots.get(i).valuePointF.x, visibleDots.get(i).valuePointF.y, dotRadius, dotPaint);
                }
            }
        }
    }

    /**
     * 画提示信息
     */
    private void drawPrompt(Canvas canvas) {
        if (visibleDots.size() == 0) {
            return;
        }

        //提示数字
        textPaint.setColor(promptTextColor);
        // The bubble's bottom sits above the dot by the bitmap height plus three dot radii,
        // leaving room for the arrow.
        float promptMarginBottom = dotRadius * 3;
        float promptBottom = visibleDots.get(selectedIndex).valuePointF.y - bubbleBitmap.getHeight() - promptMarginBottom;
        String promptText;
        // The value is passed to the pattern as a String, so its placeholder must accept a string,
        // as %s does.
        if (TextUtils.isEmpty(promptFormat)) {
            promptText = String.valueOf(visibleDots.get(selectedIndex).dotValue);
        } else {
            promptText = String.format(promptFormat, String.valueOf(visibleDots.get(selectedIndex).dotValue));
        }

        float promptTextWidth = textPaint.measureText(promptText);
        float promptTextHeight = textPaint.descent() - textPaint.ascent();

        float offsetWidth = ScreenUtils.dp2px(getContext(), 8);
        float offsetHeight = ScreenUtils.dp2px(getContext(), 3);
        // The bubble is the text width plus offsetWidth on each side, and the text height plus
        // offsetHeight above and below, centered on the dot's x.
        float bubbleHalfWidth = promptTextWidth / 2 + offsetWidth;
        float bubbleHeight = promptTextHeight + (offsetHeight * 2);
        RectF bubbleRectF = new RectF();
        bubbleRectF.left = visibleDots.get(selectedIndex).valuePointF.x - bubbleHalfWidth;
        bubbleRectF.right = visibleDots.get(selectedIndex).valuePointF.x + bubbleHalfWidth;
        bubbleRectF.bottom = promptBottom;
        bubbleRectF.top = promptBottom - bubbleHeight;

        // promptBgColor 0, the default, selects a horizontal gradient between two resource colors,
        // with the bitmap as the arrow. Any other value draws a solid bubble with a triangle.
        if (promptBgColor == 0) {
            LinearGradient bubbleShader = new LinearGradient(
                    bubbleRectF.left,
                    0,
                    bubbleRectF.right,
                    0,
                    new int[]{ContextCompat.getColor(getContext(), R.color.secondBubbleLow),
                            ContextCompat.getColor(getContext(), R.color.colorAccent)},
                    null,
                    Shader.TileMode.CLAMP);
            bubblePaint.setShader(bubbleShader);
            // The bitmap is centered on the dot's x with its top at the bubble's bottom edge.
            canvas.drawBitmap(bubbleBitmap, visibleDots.get(selectedIndex).valuePointF.x - bubbleBitmap.getWidth() / 2f, promptBottom, dotPaint);
        } else {
            bubblePaint.setColor(promptBgColor);
            arrowPath.reset();
            // The triangle's apex points down 0.7·arrowSize below the bubble, and its base is
            // arrowSize wide on the bubble's bottom edge.
            arrowPath.moveTo(visibleDots.get(selectedIndex).valuePointF.x, promptBottom + arrowSize * 0.7f);
            arrowPath.lineTo(visibleDots.get(selectedIndex).valuePointF.x - arrowSize * 0.5f, promptBottom);
            arrowPath.lineTo(visibleDots.get(selectedIndex).valuePointF.x + arrowSize * 0.5f, promptBottom);
            arrowPath.close();
            canvas.drawPath(arrowPath, bubblePaint);
        }
        // A corner radius of half the height makes the bubble pill-shaped.
        canvas.drawRoundRect(bubbleRectF, bubbleHeight / 2, bubbleHeight / 2, bubblePaint);
        // Places the baseline so the text's ascent-to-descent box is centered in the bubble.
        float promptDrawStartY = promptTextHeight / 2 - textPaint.descent() + bubbleRectF.top + bubbleHeight / 2;
        canvas.drawText(promptText, visibleDots.get(selectedIndex).valuePointF.x - promptTextWidth / 2, promptDrawStartY, textPaint);

    }

    /**
     * Sets new data. This clears the stored lists, picks intervalX, computes the value range and
     * the calibration labels, then requests layout so onMeasure recomputes the size and points.
     * The caller's item objects are held by reference, and their valuePointF, ratio and isDashDot
     * fields are overwritten later.
     */
    public void setDotContentList(List<ChartDotData> dataList) {
        if (matchHeight) {
            // Uses axisY from the last measurement, so it only gives a useful value once the view
            // has been laid out. Example: axisY 600, offsetTop 150 and calibrationNum 5 give 675 /
            // 6 = 112.5.
            intervalY = (axisY + (offsetTop / 2)) / (calibrationNum + 1);
        }
        // Pixel height between the lowest and highest label rows. With intervalY 120 and 5 labels
        // it is 480.
        calibrationSpan = intervalY * (calibrationNum - 1);
        calibrationLabels.clear();
        this.dataList.clear();
        this.visibleDots.clear();

        // For null or empty input the lists stay cleared. computePoints then returns early, and
        // every draw method that needs visible dots skips.
        if (dataList == null || dataList.size() == 0) {
            requestLayout();
            return;
        }

        if (matchWidth) {
            // axisEndX is 0 before the first measurement, and in that case the previous intervalX
            // is kept.
            if (axisEndX != 0) {
                intervalX = axisEndX / dataList.size();
            }
        } else {
            int screenWidth = ScreenUtils.getScreenWidth(getContext());
            // When the base spacing fits on screen, the columns are stretched to fill it. Example:
            // screen 1080, offsetLeft 150, 5 items of 150 make 750, which is under 930, so
            // intervalX becomes 186.
            if ((baseIntervalX * dataList.size()) < (screenWidth - offsetLeft)) {
                axisEndX = screenWidth - offsetLeft;
                intervalX = axisEndX / dataList.size();
            } else {
                intervalX = baseIntervalX;
            }
        }

        maxValue = 0;
        minValue = Double.MAX_VALUE;
        for (int i = 0; i < dataList.size(); i++) {
            // Zero values are treated as missing and do not affect the range.
            if (dataList.get(i).dotValue != 0) {
                if (dataList.get(i).dotValue > maxValue) {
                    maxValue = dataList.get(i).dotValue;
                }
                if (dataList.get(i).dotValue < minValue) {
                    minValue = dataList.get(i).dotValue;
                }
            }
            this.dataList.add(dataList.get(i));
        }

        // Every value was zero, so the range collapses to 0.
        if (minValue == Double.MAX_VALUE) {
            minValue = 0;
        }

        // The labels are a middle value plus halfCalibrationNum−1 on each side. calibrationNum 5
        // gives 5 labels, and 4 gives only 3.
        int halfCalibrationNum = (calibrationNum + 1) / 2;

        // Integer labels. Example: values 3 to 9 with 5 labels give middle 6, step ceil(6/4) = 2
        // and labels 2, 4, 6, 8, 10.
        if (calibrationIsInt) {
            // Equal extremes would make a zero step and a zero range, so the range is widened by 2
            // on each side first.
            if (maxValue == minValue) {
                maxValue += 2;
                minValue -= 2;
            }
            maxValue = Math.ceil(maxValue);
            minValue = Math.floor(minValue);
            int middlePoint = (int) ((maxValue + minValue) / 2);
            int span = (int) Math.ceil((maxValue - minValue) / (calibrationNum - 1));
            calibrationLabels.add(String.valueOf(middlePoint));
            for (int i = 1; i < halfCalibrationNum; i++) {
                int lessMiddle = middlePoint - (span * i);
                int greaterMiddle = middlePoint + (span * i);
                calibrationLabels.add(0, String.valueOf(lessMiddle));
                calibrationLabels.add(String.valueOf(greaterMiddle));
                if (halfCalibrationNum - 1 == i) {
                    // The range becomes the outermost labels, so computePoints maps values onto
                    // the same scale the label rows show.
                    maxValue = greaterMiddle;
                    minValue = lessMiddle;
                }
            }
        } else {
            // One-decimal labels. The step is rounded and then padded by 0.1. Example: values 2
            // and 6 with 5 labels give step 1.1, middle 4.0 and labels 1.8, 2.9, 4.0, 5.1, 6.2.
            if (maxValue == minValue) {
                maxValue += 0.2;
                minValue -= 0.2;
            }
            double span = BigDecimal.valueOf((maxValue - minValue) / (calibrationNum - 1)).setScale(1, RoundingMode.HALF_UP).doubleValue() + 0.1;
            double middlePoint = BigDecimal.valueOf((maxValue + minValue) / 2).setScale(1, RoundingMode.HALF_UP).doubleValue();
            calibrationLabels.add(String.valueOf(middlePoint));
            for (int i = 1; i < halfCalibrationNum; i++) {
                double lessMiddle = BigDecimal.valueOf(middlePoint - (span * i)).setScale(1, RoundingMode.HALF_UP).doubleValue();
                double greaterMiddle = BigDecimal.valueOf(middlePoint + (span * i)).setScale(1, RoundingMode.HALF_UP).doubleValue();
                calibrationLabels.add(0, String.valueOf(lessMiddle));
                calibrationLabels.add(String.valueOf(greaterMiddle));
                if (halfCalibrationNum - 1 == i) {
                    maxValue = greaterMiddle;
                    minValue = lessMiddle;
                }
            }
        }

        // The layout pass calls onMeasure, which places the axes and runs computePoints for the
        // new data.
        requestLayout();
    }

    /**
     * Maps every data item to pixels and keeps the visible ones, then fixes the selection and the
     * control points. It depends on axisY, the range and calibrationSpan being current.
     */
    private void computePoints() {
        if (dataList.size() == 0) {
            return;
        }
        visibleDots.clear();
        //差值调整 将取值范围均衡放进任意区间
        double scaleDiff = calibrationSpan / (maxValue - minValue);

        for (int i = 0; i < dataList.size(); i++) {
            float pointY;
            // A zero value gets y 0, which is used below to mark it as hidden.
            if (dataList.get(i).dotValue == 0) {
                pointY = 0;
            } else {
                double yDouble = ((dataList.get(i).dotValue - minValue) * scaleDiff);
                // Example: value 6 gives (6 − 2)·60 = 240, so y = 600 − 60 − 240 = 300.
                pointY = (float) (axisY - (intervalY / 2) - yDouble);
            }
            // Centers the dot in column i, shifted left by dotRadius. Example: offsetLeft 150,
            // intervalX 150, dotRadius 5 and i 1 give 370.
            dataList.get(i).valuePointF.x = offsetLeft + i * intervalX - dotRadius + intervalX / 2;
            dataList.get(i).valuePointF.y = pointY;
            dataList.get(i).ratio = scaleDiff;

            if (pointY != 0) {
                // Marks a visible dot whose previous data item was hidden, so the curve segment
                // leading into it is dashed.
                if (i - 1 >= 0 && dataList.get(i - 1).valuePointF.y == 0) {
                    dataList.get(i).isDashDot = true;
                } else {
                    dataList.get(i).isDashDot = false;
                }
                visibleDots.add(dataList.get(i));
            }
        }
        //处理默认选中点
        if (selectedIndex == -1 || selectedIndex >= visibleDots.size()) {
            selectedIndex = visibleDots.size() - 1;
        }

        // selectedIndex is −1 when no dot is visible, and in that case selectedPoint keeps its
        // previous value.
        if (selectedIndex >= 0) {
            selectedPoint = visibleDots.get(selectedIndex).valuePointF;
        }

        computeControlPoints();
    }

    /**
     * Builds two controls per inner dot and one for each end dot, in the order drawCurveFill reads
     * them. With fewer than two dots the list stays empty.
     */
    private void computeControlPoints() {
        controlPoints.clear();
        if (visibleDots.size() <= 1) {
            return;
        }

        for (int i = 0; i < visibleDots.size(); i++) {
            PointF point = visibleDots.get(i).valuePointF;
            // The first dot's control lies level with it, 0.4 of the gap toward the next dot, and
            // the last dot's control mirrors this toward the previous dot.
            if (i == 0) {
                PointF nextPoint = visibleDots.get(i + 1).valuePointF;
                float firstHorizontalOffset = (nextPoint.x - point.x) * curveRatio;
                controlPoints.add(new PointF(point.x + firstHorizontalOffset, point.y));
            } else if (i == visibleDots.size() - 1) {
                PointF lastPoint = visibleDots.get(i - 1).valuePointF;
                float firstHorizontalOffset = (point.x - lastPoint.x) * curveRatio;
                controlPoints.add(new PointF(point.x - firstHorizontalOffset, point.y));
            } else {
                PointF lastPoint = visibleDots.get(i - 1).valuePointF;
                PointF nextPoint = visibleDots.get(i + 1).valuePointF;
                // The inner controls lie on a line through the dot whose slope is set by its two
                // neighbours, which keeps the curve smooth through the dot. Example: neighbours
                // (100,300) and (300,300) with the dot at (200,200) give k 0 and controls
                // (160,200) and (240,200).
                float k = (nextPoint.y - lastPoint.y) / (nextPoint.x - lastPoint.x);
                float b = point.y - point.x * k;
                float firstHorizontalOffset = (point.x - lastPoint.x) * curveRatio;
                controlPoints.add(new PointF(point.x - firstHorizontalOffset, k * (point.x - firstHorizontalOffset) + b));

                float secondHorizontalOffset = (nextPoint.x - point.x) * curveRatio;
                controlPoints.add(new PointF(point.x + secondHorizontalOffset, k * (point.x + secondHorizontalOffset) + b));
            }
        }
    }

    /**
     * Read on the next draw. Nothing here requests one.
     */
    public void setExistUnselect(boolean existUnselect) {
        this.existUnselect = existUnselect;
    }

    /**
     * The index is stored unchecked and used from the next draw. Only −1 or a value past the end
     * is replaced, and only when computePoints runs.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    /**
     * 0 selects the gradient bubble with the bitmap arrow, and any other value a solid bubble.
     */
    public void setPromptBgColor(int promptBgColor) {
        this.promptBgColor = promptBgColor;
    }

    /**
     * An empty or null value shows the raw number.
     */
    public void setPromptFormat(String promptFormat) {
        this.promptFormat = promptFormat;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // In click mode every event is consumed by returning true, so the view keeps receiving the
        // gesture through to ACTION_UP.
        if (isAllowClick) {
            // 获取触摸事件发生的位置
            touchX = event.getX();
            touchY = event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    for (int i = 0; i < visibleDots.size(); i++) {
                        // Selects the first visible dot within half a column of the release x. If
                        // none matches, the selection stays the same but the view still redraws.
                        if (Math.abs(visibleDots.get(i).valuePointF.x - touchX) < intervalX / 2) {
                            selectedIndex = i;
                            selectedPoint = visibleDots.get(selectedIndex).valuePointF;
                            break;
                        }
                    }
                    invalidate();
                    break;
                // Down and move fall through with no action. They are still consumed by the return
                // below.
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
            }
        } else {
            return super.onTouchEvent(event);
        }
        return true;
    }

    /**
     * @return 选中点的坐标
     */
    public PointF getSelectDotPointF() {
        // Returns the dot's own valuePointF, so a later computePoints moves it. It is null until a
        // visible dot has been selected.
        return selectedPoint;
    }

    /**
     * : 图表数据节点
     */
    public static class ChartDotData {
        /**
         * 数据点文字内容
         */
        public String dotContent;

        /**
         * 数据点数值
         */
        public float dotValue;
        /**
         * 该点的坐标
         */
        public PointF valuePointF = new PointF();
        /**
         * 该点到校准值的倍率
         */
        public double ratio;
        /**
         * 是否显示虚线点
         */
        public boolean isDashDot;
    }

    /**
     * Holds only the measured size and axis positions across state saving. The chart data is not
     * included.
     */
    static class ChartDataSave implements Parcelable {
        /**
         * 测量总宽度
         */
        private int measuredWidth;
        /**
         * 测量总高度
         */
        private int measuredHeight;
        private float axisEndX;
        private float axisY;

        /**
         * Rebuilds instances through the Parcel constructor, which reads the fields in the order
         * writeToParcel writes them.
         */
        public static final Parcelable.Creator<ChartDataSave> CREATOR = new Creator<ChartDataSave>() {

            @Override
            public ChartDataSave createFromParcel(Parcel source) {
                return new ChartDataSave(source);
            }

            @Override
            public ChartDataSave[] newArray(int size) {
                return new ChartDataSave[size];
            }
        };

        /**
         * Used by onSaveInstanceState, which fills the fields directly.
         */
        public ChartDataSave() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeInt(measuredWidth);
            parcel.writeInt(measuredHeight);
            // Written as axisY before axisEndX. The Parcel constructor must read the fields in
            // exactly this order.
            parcel.writeFloat(axisY);
            parcel.writeFloat(axisEndX);
        }

        protected ChartDataSave(Parcel in) {
            measuredWidth = in.readInt();
            measuredHeight = in.readInt();
            axisY = in.readFloat();
            axisEndX = in.readFloat();
        }
    }

}
