/*
 * Draws the period and ovulation backgrounds for a row of days. Each timestamp in contentList
 * takes one column intervalX wide, and the columns start at x = offsetVer. setContentList stores
 * the days, stretches intervalX so a short list fills the screen, then requests a layout.
 * onMeasure widens the view to hold every column and sets the shared rectangle's vertical extent.
 * onDraw makes two passes, each asking the CalendarHelper singleton for every day's status: the
 * first fills coloured columns, and the second writes a label where a status starts, with an arrow
 * before the ovulation label.
 */
package com.dw.beauty.period.view.chart;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;

import com.dw.baseconfig.utils.DateUtils;
import com.dw.beauty.period.R;
import com.dw.beauty.period.mgr.CalendarHelper;
import com.dw.beauty.period.model.PeriodDate;
import com.dw.core.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description:经期记录中绘制该月的经期背景
 */
public class PeriodChartBackgroundView extends View {

    private float intervalX;// X轴间隔
    private float chartWidth;// 图表的宽
    private float chartHeight;// 图表的高
    private float intervalY;// Y轴间隔
    private float offsetHor;// 左右的偏移(左头出去的空间，一般用于放Y轴标尺，刻度)
    private float offsetVer;// 上下的偏移(上头预留的空间，一般用于提示上表头标记)
    private int contentWidth; //内容宽度
    private int viewHeight; //View的高度

    private List<Long> contentList = new ArrayList<>();
    private Paint fillPaint;
    private Paint textPaint;

    private int periodColor;//经期背景色
    private int ovulationColor; //排卵期背景色
    private int rangeColor; //排卵期背景色
    private int periodTextColor; //经期文字颜色
    private int ovulationTextColor;//排卵期文字颜色
    private int arrowColor; //箭头的颜色
    private PeriodDate periodDate = new PeriodDate();
    private String statusText;
    private String periodText;
    private String ovulationText;
    private String rangeText;
    private RectF rect;
    private Path arrowPath;
    @ColorInt
    private int currentColor;
    private float arrowWidth; //箭头宽度

    public PeriodChartBackgroundView(Context context) {
        this(context, null);
    }

    public PeriodChartBackgroundView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PeriodChartBackgroundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ChartView, defStyleAttr,
                0);
        intervalX = ta.getDimension(R.styleable.ChartView_chartIntervalX, ScreenUtils.dp2px(context, 50));
        intervalY = ta.getDimension(R.styleable.ChartView_chartIntervalY, ScreenUtils.dp2px(context, 40));
        offsetVer = ta.getDimension(R.styleable.ChartView_chartOffsetVer, ScreenUtils.dp2px(context, 50));
        offsetHor = ta.getDimension(R.styleable.ChartView_chartOffsetHor, ScreenUtils.dp2px(context, 50));

        //回收TypedArray
        ta.recycle();
        //初始化画笔
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(ScreenUtils.sp2px(context, 10));

        arrowPath = new Path();
        rect = new RectF();

        // Eight-digit colours carry alpha first, so the period and range fills are translucent
        // while the six-digit ovulation colour is opaque.
        periodColor = Color.parseColor("#19FF8360");
        ovulationColor = Color.parseColor("#BCF2F2");
        rangeColor = Color.parseColor("#79CDF8F8");
        periodTextColor = ContextCompat.getColor(context,R.color.textSelectedColor);
        ovulationTextColor = ContextCompat.getColor(context,R.color.secondTableHigh);
        arrowColor = Color.parseColor("#41C6C7");
        periodText = context.getString(R.string.home_date_status_period);
        ovulationText = context.getString(R.string.format_date_status_ovulation);
        rangeText = "排卵期";
        arrowWidth = ScreenUtils.dp2px(context, 20);
    }

    // 测量宽高
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //含组件内内边距
        contentWidth = (int) (contentList.size() * intervalX + offsetVer)+getPaddingEnd();
        if(contentWidth < ScreenUtils.getScreenWidth(getContext())){
            contentWidth = ScreenUtils.getScreenWidth(getContext());
        }
        // An EXACTLY spec makes the measured width contentWidth whatever the parent offered.
        int w = MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        chartWidth = contentWidth - offsetVer - getPaddingEnd();
        chartHeight = viewHeight - offsetHor;
        // top and bottom are set only here and shared by every rectangle drawn. drawContent
        // changes only left and right, which leaves a strip offsetHor high uncovered at the
        // bottom.
        rect.top = 0;
        rect.bottom = chartHeight;
        super.onMeasure(w, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawContent(canvas);
    }

    //画经期背景
    private void drawContent(Canvas canvas){
        if (contentList == null)
            return;
        float start;
        float end;
        long time;
        fillPaint.setColor(rangeColor);
        for (int i = 0; i < contentList.size(); i++) {
            time = contentList.get(i);
            // One PeriodDate is reused: each day overwrites its time and formatted date before
            // isPeriod reads it.
            periodDate.setRecordTime(time);
            periodDate.setFormatTime(CalendarHelper.singleton().getFormatDate(DateUtils.getYearMonthDayFromTime(time)));
            start = offsetVer + i * intervalX;
            rect.left = start;
            rect.right = start+intervalX;
            // The checks run in order, so a day that is both period and ovulation is painted as
            // period, and ovulation wins over range.
            if(CalendarHelper.singleton().isPeriod(periodDate)){
                currentColor = periodColor;
            }else if(CalendarHelper.singleton().isOvulation(time)) {
                fillPaint.setColor(rangeColor);
                rect.left = start;
                // An ovulation day paints range colour on both sides of a centre gap arrowWidth
                // wide, and the shared drawRect below fills the gap in ovulationColor. With start
                // 100, intervalX 50 and arrowWidth 20, range covers 100 to 115 and 135 to 150, and
                // ovulation covers 115 to 135.
                rect.right = start + intervalX / 2 - arrowWidth / 2;
                canvas.drawRect(rect, fillPaint);
                rect.left = start + intervalX / 2 - arrowWidth / 2+arrowWidth;
                rect.right = start + intervalX;
                canvas.drawRect(rect, fillPaint);

                currentColor = ovulationColor;
                rect.left = start + intervalX / 2 - arrowWidth / 2;
                rect.right = rect.left+arrowWidth;
            }else if(CalendarHelper.singleton().isOvulationRange(time)) {
                currentColor = rangeColor;
            }else{
                // Colour 0 is fully transparent, so days with no status paint nothing visible.
                currentColor = 0;
            }
            fillPaint.setColor(currentColor);
            canvas.drawRect(rect, fillPaint);
        }
        // currentColor carries the previous day's status into each step, so a label is drawn only
        // on the first day of a run. A range day right after ovulation gets no label, because of
        // the check on the range branch.
        for (int i = 0; i < contentList.size(); i++) {
            time = contentList.get(i);
            periodDate.setRecordTime(time);
            periodDate.setFormatTime(CalendarHelper.singleton().getFormatDate(DateUtils.getYearMonthDayFromTime(time)));
            start = offsetVer + i * intervalX;
            rect.left = start;
            rect.right = start+intervalX;
            if(CalendarHelper.singleton().isPeriod(periodDate)){
                if(currentColor != periodColor){
                    statusText = periodText;
                }else{
                    statusText = null;
                }
                currentColor = periodColor;
                textPaint.setColor(periodTextColor);
            }else if(CalendarHelper.singleton().isOvulation(time)){
                fillPaint.setColor(rangeColor);
                if (currentColor != ovulationColor) {
                    statusText = ovulationText;
                } else {
                    statusText = null;
                }
                currentColor = ovulationColor;
                textPaint.setColor(ovulationTextColor);
                //画箭头
                rect.left = start + intervalX / 2 - arrowWidth/2;
                rect.right = rect.left+arrowWidth;
            }else if(CalendarHelper.singleton().isOvulationRange(time)){
                if (currentColor == rangeColor || currentColor == ovulationColor) {
                    statusText = null;
                } else {
                    statusText = rangeText;
                }
                currentColor = rangeColor;
                textPaint.setColor(ovulationTextColor);
            }else{
                currentColor = 0;
                statusText = null;
            }
            fillPaint.setColor(currentColor);
            if (!TextUtils.isEmpty(statusText)) {
                float x;
                float y;
                float size = textPaint.getTextSize();
                // The ovulation label sits left of the strip at mid-height, ending 25 px before
                // it.
                if(statusText.equals(ovulationText)){
                    x = rect.left - textPaint.measureText(statusText) - 25;
                    y = viewHeight/2f;
                    float arrowY = y + 6;
                    float arrowHeight = size/6;
                    float mX = rect.left - 2 * 10;
                    arrowPath.reset();
                    arrowPath.moveTo(mX, arrowY- arrowHeight);
                    // The triangle's vertical edge stands 20 px left of the strip, and its tip
                    // lies 15 px further right, so it points toward the strip. With size 30, the
                    // edge runs from arrowY-5 up to arrowY-25 and the tip sits at arrowY-15.
                    arrowPath.lineTo(mX, arrowY-size+arrowHeight);
                    arrowPath.lineTo(mX+15, arrowY- size/2);
                    arrowPath.close();
                    fillPaint.setColor(arrowColor);
                    canvas.drawPath(arrowPath, fillPaint);
                }else{
                    // Other labels start 20 px inside their column, with a fixed baseline of text
                    // size plus 60.
                    x = rect.left + 2 * 10;
                    y = size + 60;
                }
                canvas.drawText(statusText, x, y, textPaint);
            }
        }
    }


    /**
     * 设置点的内容
     *
     * @param list  内容
     */
    public void setContentList(List<Long> list) {
        // The list is replaced before the check, so null or empty input clears the chart.
        this.contentList = new ArrayList<>();
        if(list == null || list.size() == 0){
            requestLayout();
            return;
        }
        int w = ScreenUtils.getScreenWidth(getContext());
        // intervalX only grows. If the columns do not fill the screen width minus offsetVer, they
        // are widened to share it: 10 days at 50 on a 1080 screen with offset 50 gives 500 < 1030,
        // so intervalX becomes 103. The new value stays for later calls.
        if(intervalX* list.size() < w-offsetVer){
            chartWidth = w-offsetVer;
            intervalX = chartWidth/list.size();
        }
        // The caller's list is kept by reference.
        this.contentList = list;
        requestLayout();
    }
}
