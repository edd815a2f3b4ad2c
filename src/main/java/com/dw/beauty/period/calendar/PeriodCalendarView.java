/*
 * Draws a calendar for a period tracker, either as a month grid or, when calendarStyle is 3, as a
 * single week row. Each day can carry marks for the current selection, recorded period days,
 * predicted period days, ovulation, heart or tick icons, and edit checkboxes. initYTD builds
 * dateInfoList from the date stored by setYTD, and onMeasure uses monthDays and firstWeekDay to
 * size the height. onDraw places each DateInfo in a row and column, and touches are mapped back to
 * a cell and sent to clickEdit or clickDate. Most period data is read from the CalendarHelper and
 * PeriodEngine singletons at draw time. In week style onDraw reads seven entries, so initYTD has
 * to run before the first draw.
 */
package com.dw.beauty.period.calendar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.dw.baseconfig.utils.DateUtils;
import com.dw.beauty.period.R;
import com.dw.beauty.period.mgr.CalendarHelper;
import com.dw.beauty.period.mgr.PeriodEngine;
import com.dw.beauty.period.model.PeriodDate;
import com.dw.core.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public class PeriodCalendarView extends View {

    /**
     * Reused for every circle; drawing code changes its style, colour, stroke and path effect for
     * each day, so each branch sets what it needs.
     */
    private Paint shapePaint;
    private Paint textPaint;
    /**
     * Switched in drawDay between the normal size and the larger size for today; drawDateMarks
     * also uses it to place circle centres.
     */
    private int textSize;
    private int normalTextSize;
    private int selectedTextSize;
    private int normalTextColor;
    private int disabledTextColor;
    private DisplayMetrics displayMetrics;

    /**
     * cellWidth is one seventh of the measured width (set in initSizes); cellHeight is a fixed
     * 55dp set in initView.
     */
    private int cellWidth;
    private int cellHeight;
    private int selectedRadius;
    private int circleRadius;
    private int dashStrokeWidth;


    /**
     * Shown year, 0-based month (as from Calendar.MONTH) and day, set through setYTD, which also
     * recomputes monthDays and firstWeekDay.
     */
    private int displayYear;
    private int displayMonth;
    private int displayDay;

    private int currentYear;
    private int currentMonth;

    /**
     * User state read once at construction; a value of 1 hides ovulation marks unless ovulation
     * display is switched on.
     */
    private int periodState;
    /**
     * Runs from the 1st of this month a year ago to the last day of this month next year;
     * week-style cells outside it are greyed out and ignore taps. setStartTime replaces minTime.
     */
    private long minTime;
    private long maxTime;

    //此月最大天数
    private int monthDays;
    //1号是星期几
    private int firstWeekDay;

    /**
     * Separate from View's own clickable flag; when false, ACTION_UP is consumed with no action.
     */
    private boolean clickable = true;
    private boolean editMode = false;
    /**
     * When true, editing keeps one contiguous block of temp dates and greys out future days.
     */
    private boolean initPeriod = false;
    //触屏点击位置
    private int touchDownX = 0;
    private int touchDownY = 0;
    private int currentPosition = 0;
    //点击编辑日期后回调
    private OnEditClickListener editListener;
    //点击一个有效日期后回调
    private OnClickListener clickListener;
    //今日，用来标记今天字样所用
    private int currentDay;
    private String todayDate;
    //今天的日期
    private long todayTime;
    //选中的日期
    private String selectedDate;
    // 生理期持续天数
    private int periodDurationDays;


    /**
     * Scratch object reused by the drawing and editing paths to query CalendarHelper; it is cloned
     * before being stored because it is changed again right after.
     */
    private PeriodDate tempPeriodDate = new PeriodDate();

    //添加的记录本次被编辑添加的时间
    private List<Long> addList = new ArrayList<>();

    //用来判断是否展示“爱心或对号”
    private List<PeriodDate> allDateList;
    /**
     * Read from the XML attribute, defaulting to 1; 3 selects the one-row week view.
     */
    private int calendarStyle;
    /**
     * In month style, index i holds day i+1; in week style it holds the seven shown days. onDraw
     * and handleTouchClick both depend on this order.
     */
    private List<DateInfo> dateInfoList = new ArrayList<>();

    public PeriodCalendarView(Context context) {
        this(context, null);
    }

    public PeriodCalendarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PeriodCalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(
                attrs,
                R.styleable.PeriodCalendarView, defStyleAttr, 0);

        // Defaults to 1 (month grid) when the attribute is absent.
        calendarStyle = a.getInteger(R.styleable.PeriodCalendarView_calendar_style, 1);
        a.recycle();

        initView(context);
        // Read only here, so a later state change is not seen by an existing view.
        periodState = PeriodEngine.singleton().getPeriodSp().getPeriodUserInfo().getState();
    }

    private void initView(Context context) {
        cellHeight = ScreenUtils.dp2px(context, 55);
        dashStrokeWidth = ScreenUtils.dp2px(getContext(), 2);
        normalTextSize = ScreenUtils.sp2px(getContext(), 16);
        textSize = normalTextSize;
        selectedTextSize = ScreenUtils.sp2px(getContext(), 18);

        editSelectedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_calendar_edit_selected);
        editSelectedUnableBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_calendar_edit_selected_unable);
        editUnselectedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_calendar_edit_unselected);

        loveBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_calendar_love);
        recordBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_calendar_record);

        normalTextColor = ContextCompat.getColor(context, R.color.textNormalColor);

        disabledTextColor = Color.parseColor("#DBDBDB");
        displayMetrics = getResources().getDisplayMetrics();
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textSize);

        shapePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        //当前日期
        Calendar calendar = Calendar.getInstance();
        currentYear = calendar.get(Calendar.YEAR);
        currentMonth = calendar.get(Calendar.MONTH);
        currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        // Built with the same DateUtils.getSelectTime call as each DateInfo time, so equality
        // checks against it line up.
        todayTime = DateUtils.getSelectTime(currentYear, currentMonth, currentDay);
        minTime = DateUtils.getSelectTime(currentYear - 1, currentMonth, 1);
        // The upper bound uses the month's day count so the whole month a year ahead is included.
        maxTime = DateUtils.getSelectTime(currentYear + 1, currentMonth, DateUtils.getMonthDays(currentYear + 1, currentMonth));

        // Sets monthDays and firstWeekDay now so the first onMeasure has valid values even before
        // initYTD is called.
        setYTD(currentYear, currentMonth, currentDay);
        todayDate = CalendarHelper.singleton().getFormatDate(currentYear, currentMonth, currentDay);
        selectedDate = CalendarHelper.singleton().getFormatDate(currentYear, currentMonth, currentDay);
        setBackgroundColor(Color.WHITE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int rows;
        //样式3为周视图，只显示一行
        if (calendarStyle == 3) {
            rows = 1;
        } else {
            // firstWeekDay is the 1-based column of day 1, so the last day's row is (monthDays +
            // firstWeekDay - 2) / 7. For example, 31 days with firstWeekDay 7 gives 36 / 7 + 1 = 6
            // rows.
            rows = ((monthDays + (firstWeekDay - 2)) / 7) + 1;
        }

        // Forces the height to exactly fit the rows, whatever the parent offered.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(cellHeight * rows, MeasureSpec.EXACTLY);
        // Runs before the second super.onMeasure so cellWidth and the radii match the width spec
        // used for this pass.
        initSizes(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (calendarStyle == 3) {
            for (int i = 0; i < 7; i++) {
                drawDay(canvas, dateInfoList.get(i), 0, i);
            }
        } else {
            for (int i = 0; i < monthDays; i++) {
                // With firstWeekDay 3, day 1 (i = 0) goes to column 2, row 0, and day 6 (i = 5)
                // wraps to column 0, row 1.
                int column = (i + firstWeekDay - 1) % 7;
                int row = (i + firstWeekDay - 1) / 7;
                // Skips days that initYTD has not filled yet.
                if (i < dateInfoList.size()) {
                    drawDay(canvas, dateInfoList.get(i), row, column);
                }
            }
        }

    }

    private void drawDay(Canvas canvas, DateInfo dateInfo, int row, int column) {
        // Today's cell is drawn at the larger size; textSize stays set for drawDateMarks.
        if (dateInfo.getTime() == todayTime) {
            textSize = selectedTextSize;
        } else {
            textSize = normalTextSize;
        }
        textPaint.setTextSize(textSize);

        String dayNumberText = dateInfo.getDay();
        // Centres the text horizontally in its column. The baseline sits a quarter down the cell,
        // lowered by the negated ascent plus descent so the digits stay in the upper half.
        int numberX = (int) (column * cellWidth + (cellWidth - textPaint.measureText(dayNumberText)) / 2);
        int numberY = (int) (row * cellHeight + cellHeight / 4 - (textPaint.ascent() + textPaint.descent()));

        // Edit icons are centred at three quarters of the cell height, using the unselected
        // bitmap's size for every edit icon.
        int markX = column * cellWidth + cellWidth / 2 - editUnselectedBitmap.getWidth() / 2;
        int markY = row * cellHeight + cellHeight / 4 * 3 - editUnselectedBitmap.getHeight() / 2;
        // Reset for every cell because the mark branches below recolour the text.
        textPaint.setColor(normalTextColor);

        // In edit mode only the checkbox icons are drawn; period, prediction and ovulation marks
        // are left out.
        if (editMode) {
            drawEditMark(canvas, dateInfo, row, markX, markY);
            if (initPeriod) {
                if (dateInfo.getTime() > todayTime) {
                    textPaint.setColor(disabledTextColor);
                }
            }
        } else {
            if (calendarStyle == 3) {
                // Week cells can fall outside the allowed range; they get grey text and no marks.
                if (dateInfo.getTime() > maxTime || dateInfo.getTime() < minTime) {
                    textPaint.setColor(disabledTextColor);
                } else {
                    drawDateMarks(canvas, dateInfo, row, column, dayNumberText, numberX, numberY);
                }
            } else {
                drawDateMarks(canvas, dateInfo, row, column, dayNumberText, numberX, numberY);
            }
        }

        // Drawn last so the number sits on top of any filled circle.
        canvas.drawText(dayNumberText, numberX, numberY, textPaint);
    }

    private void drawDateMarks(Canvas canvas, DateInfo dateInfo, int row, int column, String dayNumberText, int numberX, int numberY) {

        // Drawn before the period marks so that a period or ovulation circle (15dp) covers the
        // selection circle (19dp) on the same day. The centre is the text's horizontal midpoint, a
        // third of textSize above the baseline.
        if (dateInfo.getFormatTime().equals(selectedDate)) {
            shapePaint.setStyle(Paint.Style.FILL);
            shapePaint.setColor(ContextCompat.getColor(getContext(), R.color.tableSelected));
            textPaint.setColor(normalTextColor);
            canvas.drawCircle(numberX + textPaint.measureText(dayNumberText) / 2, numberY - textSize / 3.0F, selectedRadius, shapePaint);
        }

        long updateTime = dateInfo.getTime();
        // Only the formatted date is set before asking CalendarHelper whether this day is a
        // recorded period day.
        tempPeriodDate.setFormatTime(dateInfo.getFormatTime());

        /**
         * 经期：实心圆
         * 预测经期：虚线圈
         * 其他：排卵日、排卵期
         */

        if (CalendarHelper.singleton().getPeriodList() != null && CalendarHelper.singleton().isPeriod(tempPeriodDate)) {//经期
            shapePaint.setStyle(Paint.Style.FILL);
            shapePaint.setColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
            textPaint.setColor(Color.WHITE);
            canvas.drawCircle(numberX + textPaint.measureText(dayNumberText) / 2, numberY - textSize / 3.0F, circleRadius, shapePaint);
        } else if (CalendarHelper.singleton().isPeriodPredict(dateInfo)) {//经期预测
            // Predicted days already past use the selection colour for the ring; upcoming ones
            // also turn the text to the accent colour.
            if (updateTime < todayTime) {
                //经期预测已经过完的日期。
                shapePaint.setColor(ContextCompat.getColor(getContext(), R.color.tableSelected));
            } else {
                //经期预测未到的日期
                textPaint.setColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
                shapePaint.setColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
            }

            shapePaint.setStyle(Paint.Style.STROKE);
            shapePaint.setStrokeWidth(ScreenUtils.dp2px(getContext(), 2));
            // The dash pattern is 6px on and 6px off. The radius is reduced by half the 2dp stroke
            // so the ring's outer edge matches the 15dp filled circle.
            DashPathEffect pathEffect = new DashPathEffect(new float[]{6, 6}, 0);
            shapePaint.setPathEffect(pathEffect);
            canvas.drawCircle(numberX + textPaint.measureText(dayNumberText) / 2, numberY - textSize / 3.0F, circleRadius - dashStrokeWidth / 2.0F, shapePaint);
        } else {//排卵期
            //排卵功能打开，或者状态不为1时才显示排卵期
            if (PeriodEngine.singleton().getPeriodSp().isOpenOvulation() || periodState != 1) {
                //排卵日
                if (CalendarHelper.singleton().isOvulation(dateInfo.getTime())) {
                    shapePaint.setColor(Color.parseColor("#83DCDD"));
                    shapePaint.setStyle(Paint.Style.FILL);
                    textPaint.setColor(Color.WHITE);
                    canvas.drawCircle(numberX + textPaint.measureText(dayNumberText) / 2, numberY - textSize / 3.0F, circleRadius, shapePaint);

                } else if (CalendarHelper.singleton().isOvulationRange(updateTime)) {
                    //排卵期
                    textPaint.setColor(ContextCompat.getColor(getContext(), R.color.secondTableHigh));
                }
            }
        }


        // The icon sits right of centre and above the cell's middle, offset by a fifth of the
        // record bitmap's size; the heart uses the same spot.
        int heartX = column * cellWidth + cellWidth / 2 + recordBitmap.getWidth() / 5;
        int heartY = row * cellHeight + cellHeight / 2 - recordBitmap.getHeight() / 5;
        // If a day qualifies for both, the heart wins and the tick is not drawn.
        if (allDateList != null && hasHeart(updateTime)) {//显示爱心
            canvas.drawBitmap(loveBitmap, heartX, heartY, textPaint);
        } else if (allDateList != null && hasRightMark(updateTime)) {//显示对勾
            canvas.drawBitmap(recordBitmap, heartX, heartY, textPaint);
        }
    }

    private void drawEditMark(Canvas canvas, DateInfo dateInfo, int row, int markX, int markY) {
        // A period-flagged copy of this day is used to check whether it is in CalendarHelper's
        // temp list.
        tempPeriodDate.setFormatTime(dateInfo.getFormatTime());
        tempPeriodDate.setRecordTime(dateInfo.getTime());
        tempPeriodDate.setPeriod(true);
        if (CalendarHelper.singleton().containTempDate(tempPeriodDate)) {
            if (tempPeriodDate.getRecordTime() > todayTime) {
                canvas.drawBitmap(editSelectedUnableBitmap, markX, markY, textPaint);
            } else {
                canvas.drawBitmap(editSelectedBitmap, markX, markY, textPaint);
            }
        } else {
            // Future days not in the temp list get no icon, so they look untappable; clickEdit
            // also ignores them.
            if (dateInfo.getTime() <= todayTime) {
                canvas.drawBitmap(editUnselectedBitmap, markX, markY, textPaint);
            }
        }

    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // Stores the down point so ACTION_UP can tell a tap from a drag.
            case MotionEvent.ACTION_DOWN:
                touchDownX = (int) event.getX();
                touchDownY = (int) event.getY();
                break;
            case MotionEvent.ACTION_UP: {
                // Returns true so the gesture is still consumed and nothing below this view gets
                // the event.
                if (!clickable) {
                    return true;
                }
                int touchUpX = (int) event.getX();
                int touchUpY = (int) event.getY();
                // Counts as a tap only if the finger moved less than 10px on both axes; the
                // midpoint of down and up picks the cell.
                if (Math.abs(touchUpX - touchDownX) < 10 && Math.abs(touchUpY - touchDownY) < 10) {
                    performClick();
                    handleTouchClick((touchDownX + touchUpX) / 2, (touchDownY + touchUpY) / 2);
                }
                break;
            }
        }
        // Always true, so the view keeps receiving the rest of every gesture it sees.
        return true;
    }

    private void handleTouchClick(int touchX, int touchY) {
        int whichRow = touchY / cellHeight;
        // Integer division in initSizes leaves spare pixels on the right. For example, with a
        // width of 1000, cellWidth is 142 and x = 995 gives 7, which is clamped to column 6.
        int whichColumn = Math.min(touchX / cellWidth, 6);

        DateInfo dateInfo;

        if (calendarStyle == 3) {
            // The week view has one row, so only the column matters.
            dateInfo = dateInfoList.get(whichColumn);
            if (dateInfo.getTime() > maxTime || dateInfo.getTime() < minTime) {
                return;
            }
        } else {
            // Reverses onDraw's mapping. With firstWeekDay 3, row 1 and column 0 give 7 + 0 - 3 +
            // 1 = 5, which is day 6. Empty leading cells give a negative index and are ignored.
            int index = whichRow * 7 + whichColumn - firstWeekDay + 1;
            if (index < 0 || index >= dateInfoList.size()) return;
            dateInfo = dateInfoList.get(index);
        }

        if (editMode) {
            clickEdit(dateInfo);
        } else {
            clickDate(dateInfo);
        }
    }

    /**
     * 点击编辑
     */
    public void clickEdit(DateInfo dateInfo) {
        int[] dateArray = dateInfo.getDateArray();
        // Future days cannot be edited; no callback or redraw happens.
        if (dateInfo.getTime() > todayTime) {
            return;
        }

        // In week style the clicked day may be in a neighbouring month, and this call also changes
        // monthDays and firstWeekDay.
        setYTD(dateArray[0], dateArray[1], dateArray[2]);

        tempPeriodDate.setFormatTime(dateInfo.getFormatTime());
        tempPeriodDate.setRecordTime(dateInfo.getTime());
        tempPeriodDate.setPeriod(true);//经期设置

        boolean isContain = CalendarHelper.singleton().containTempDate(tempPeriodDate);

        // The first and last entries of the temp list are taken as the head and tail of the block.
        if (initPeriod) {
            List<PeriodDate> tempList = CalendarHelper.singleton().getTempList();
            if (tempList.size() > 0) {
                long headTime = tempList.get(0).getRecordTime();
                long tailTime = tempList.get(tempList.size() - 1).getRecordTime();
                long clickTime = dateInfo.getTime();

                long headInterval = headTime - clickTime;
                long tailInterval = clickTime - tailTime;
                // True when the click is on the head or up to one day before it, or on the tail or
                // up to one day after it. For example, with the head on day 10, clicking day 9
                // gives a head gap of exactly one day.
                if (headInterval <= 24 * 60 * 60 * 1000 && headInterval >= 0
                        || (tailInterval <= 24 * 60 * 60 * 1000 && tailInterval >= 0)) {
                    //包含在[头,尾]时间内
                    if (clickTime >= headTime && clickTime <= tailTime) {
                        //1.删除选中日期
                        CalendarHelper.singleton().removeTempDate(tempPeriodDate.clone());
                        //2.如果是点击的今天 并且扩展包含今天日期，则今天及之后添加的日期也进行删除
                        if (clickTime == todayTime && addList.contains(todayTime)) {
                            Iterator<Long> iterator = addList.iterator();
                            while (iterator.hasNext()) {
                                long time = iterator.next();
                                if (time < todayTime) {
                                    continue;
                                }
                                PeriodDate pd = new PeriodDate();
                                pd.setFormatTime(CalendarHelper.singleton().getFormatDate(DateUtils.getYearMonthDayFromTime(time)));
                                CalendarHelper.singleton().removeTempDate(pd);
                                iterator.remove();
                            }
                        }
                    } else {
                        CalendarHelper.singleton().addTempDate(tempPeriodDate.clone());
                    }
                } else if (clickTime <= headTime || clickTime >= tailTime) {
                    tempList.clear();
                    addPeriodDays(periodDurationDays);
                } else if (clickTime == todayTime && addList.contains(todayTime)) {
                    Iterator<Long> iterator = addList.iterator();
                    while (iterator.hasNext()) {
                        long time = iterator.next();
                        if (time < todayTime) {
                            continue;
                        }
                        PeriodDate pd = new PeriodDate();
                        pd.setFormatTime(CalendarHelper.singleton().getFormatDate(DateUtils.getYearMonthDayFromTime(time)));
                        CalendarHelper.singleton().removeTempDate(pd);
                        iterator.remove();
                    }
                } else {
                    return;
                }
            } else {
                // An empty list starts a fresh block at the clicked day.
                addPeriodDays(periodDurationDays);
            }

        } else {
            // Keeps the clicked record time, because addPeriodDays moves tempPeriodDate forward.
            PeriodDate periodDate = tempPeriodDate.clone();
            if (isContain) {
                //添加的日期就是当前日期 并且点击了当前日期
                if (tempPeriodDate.getRecordTime() == todayTime && addList.contains(todayTime)) {
                    Iterator<Long> iterator = addList.iterator();
                    while (iterator.hasNext()) {
                        long time = iterator.next();
                        if (time < todayTime) {
                            continue;
                        }
                        PeriodDate pd = new PeriodDate();
                        pd.setFormatTime(CalendarHelper.singleton().getFormatDate(DateUtils.getYearMonthDayFromTime(time)));
                        CalendarHelper.singleton().removeTempDate(pd);
                        iterator.remove();
                    }
                } else {
                    //此时进行删除只会删除选中以今天为基准的未来日期
                    if (CalendarHelper.singleton().getOverTodayList().contains(tempPeriodDate.getRecordTime())) {
                        for (Long time : CalendarHelper.singleton().getOverTodayList()) {
                            PeriodDate last = new PeriodDate();
                            last.setFormatTime(CalendarHelper.singleton().getFormatDate(DateUtils.getYearMonthDayFromTime(time)));
                            CalendarHelper.singleton().removeTempDate(last);
                        }
                    } else {
                        CalendarHelper.singleton().removeTempDate(tempPeriodDate.clone());
                        if (addList != null) {
                            // The long argument is boxed to Long, so this removes by value, not by
                            // index.
                            addList.remove(periodDate.getRecordTime());
                        }
                    }
                }
            } else {

                long lastPeriodTime = CalendarHelper.singleton().getMinTimeForPeriodDate(CalendarHelper.singleton().getTempList(), tempPeriodDate.getRecordTime());
                //间隔超过5天则添加整个经期，否则只添加一天
                int number = Math.abs(tempPeriodDate.getRecordTime() - lastPeriodTime) >= 432000001L ? periodDurationDays : 1;
                addPeriodDays(number);
            }

        }

        // Reached only by paths that did not return early, so ignored clicks do not notify or
        // redraw.
        if (editListener != null) {
            editListener.onEditListener();
        }
        invalidate();
    }

    private void addPeriodDays(int number) {
        // The first pass keeps the clicked day and each later pass steps 24 hours. For example,
        // number 5 from day 10 adds days 10 to 14, stopping early at the first day already in the
        // temp list so the run never goes into existing dates. Each added day is cloned and its
        // time is recorded in addList.
        for (int i = 0; i < number; i++) {
            int time = 0;
            if (i > 0) {
                time = 1;
            }
            tempPeriodDate.setRecordTime(tempPeriodDate.getRecordTime() + time * 24 * 60 * 60 * 1000);
            tempPeriodDate.setFormatTime(CalendarHelper.singleton().getFormatDate(DateUtils.getYearMonthDayFromTime(tempPeriodDate.getRecordTime())));
            if (!CalendarHelper.singleton().containTempDate(tempPeriodDate)) {
                CalendarHelper.singleton().addTempDate(tempPeriodDate.clone());
                if (addList != null) {
                    addList.add(tempPeriodDate.getRecordTime());
                }
            } else {
                break;
            }
        }
    }

    /**
     * 点击日期
     */
    public void clickDate(DateInfo dateInfo) {
        // Moves the shown date and the selection to the clicked day, notifies the listener, then
        // redraws with the new selection circle.
        int[] date = dateInfo.getDateArray();
        setYTD(date[0], date[1], date[2]);
        selectedDate = CalendarHelper.singleton().getFormatDate(date[0], date[1], date[2]);
        if (clickListener != null) {
            clickListener.onClickDateListener(dateInfo);
        }
        invalidate();
    }


    private void initSizes(int widthMeasureSpec, int heightMeasureSpec) {
        // Any remainder of the width over 7 is left unused at the right edge.
        cellWidth = MeasureSpec.getSize(widthMeasureSpec) / 7;

        //选中文字半径
        selectedRadius = ScreenUtils.dp2px(getContext(), 19);
        //事件小圆圈半径
        circleRadius = ScreenUtils.dp2px(getContext(), 15);

    }

    @Override
    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }


    public void initYTD(int currentYear, int currentMonth, int currentDay) {

        // Cleared first because fillDateInfo appends; without this, entries from the previous
        // month would stay ahead of the new ones.
        dateInfoList.clear();

        setYTD(currentYear, currentMonth, currentDay);

        if (calendarStyle == 3) {
            // The weekday number of the shown date, used as the offset to the first day of its
            // week.
            int tempFirstWeekDay = DateUtils.getDayOfWeek(displayYear, displayMonth, displayDay);
            for (int i = 0; i < 7; i++) {
                DateInfo day = new DateInfo();
                int[] date = new int[3];
                int year = displayYear;
                int month = displayMonth;
                // Week view starts on the weekday 1 day of the given date's week. Days past the
                // month's end wrap into the next month, and days before the 1st into the previous
                // month.
                int showDay = (displayDay - tempFirstWeekDay + (i + 1));
                // For example, with displayDay 30, tempFirstWeekDay 3 and a 31-day month, i = 0
                // gives 28, and i = 6 gives 34, which wraps to the 3rd of the next month. With
                // displayDay 2 and tempFirstWeekDay 5, i = 0 gives -2, which becomes the 28th of a
                // 30-day previous month.
                if (showDay > monthDays) {
                    showDay = showDay - monthDays;
                    month = displayMonth + 1;
                    // Moving past December rolls over to January of the next year; the branch
                    // below does the same backwards for January.
                    if (month > 11) {
                        month = 0;
                        year = displayYear + 1;
                    }
                } else if (showDay < 1) {
                    month = displayMonth - 1;
                    if (month < 0) {
                        month = 11;
                        year = displayYear - 1;
                    }
                    showDay = showDay + DateUtils.getMonthDays(year, month);
                }
                date[0] = year;
                date[1] = month;
                date[2] = showDay;
                fillDateInfo(day, date);
            }
        } else {
            // Adds one entry per day in order, so that index = day - 1.
            for (int i = 0; i < monthDays; i++) {
                DateInfo day = new DateInfo();
                int[] date = new int[3];
                date[0] = displayYear;
                date[1] = displayMonth;
                date[2] = i + 1;

                fillDateInfo(day, date);
            }
        }

        // The row count can change with the month, so a new measure pass is requested as well as a
        // redraw.
        this.requestLayout();
    }

    private void fillDateInfo(DateInfo day, int[] date) {
        day.setDateArray(date);
        day.setFormatTime(CalendarHelper.singleton().getFormatDate(date[0], date[1], date[2]));
        day.setTime(DateUtils.getSelectTime(date[0], date[1], date[2]));
        // Today is labelled "今" instead of its number; drawDay measures and draws this label.
        if (date[0] == currentYear && date[1] == currentMonth && date[2] == currentDay) {
            day.setDay("今");
        } else {
            day.setDay(String.valueOf(date[2]));
        }
        dateInfoList.add(day);
    }

    public void setYTD(int year, int month, int day) {
        this.displayYear = year;
        this.displayMonth = month;
        this.displayDay = day;

        // These two values drive onMeasure's row count, onDraw's placement and handleTouchClick's
        // index, so they must follow every change of the shown date.
        monthDays = DateUtils.getMonthDays(displayYear, displayMonth);
        //每个月第一天是星期几
        firstWeekDay = DateUtils.getFirstDayWeek(displayYear, displayMonth);
    }

    public void setEdit(boolean editMode) {
        this.editMode = editMode;
        // Redraws at once because edit mode swaps all marks for checkbox icons; setInitPeriod
        // below does not redraw.
        invalidate();
    }

    public void setInitPeriod(boolean initPeriod) {
        this.initPeriod = initPeriod;
    }

    public void setAddList(List<Long> addList) {
        // Stores the caller's list itself, so the adds and removes in clickEdit and addPeriodDays
        // are visible to the caller.
        this.addList = addList;
    }

    //是否显示爱心标记
    private boolean hasHeart(long currentDate) {
        // Linear scan for a record whose time exactly equals the day's time and that asks for a
        // heart.
        for (int i = 0; i < allDateList.size(); i++) {
            if (Long.valueOf(allDateList.get(i).getRecordTime()) == currentDate && allDateList.get(i).getShowHeart()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same scan as hasHeart, but for the tick flag.
     */
    private boolean hasRightMark(long currentDate) {
        for (int i = 0; i < allDateList.size(); i++) {
            if (Long.valueOf(allDateList.get(i).getRecordTime()) == currentDate && allDateList.get(i).getShowRight()) {
                return true;
            }
        }
        return false;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int position) {
        this.currentPosition = position;
    }

    /**
     * While this is null, no heart or tick icons are drawn.
     */
    public void setAllDateList(List<PeriodDate> allDateList) {
        this.allDateList = allDateList;
    }

    /**
     * The number of days a new block gets in clickEdit; with 0, addPeriodDays adds nothing.
     */
    public void setPeriodDurationTime(int periodDurationTime) {
        this.periodDurationDays = periodDurationTime;
    }

    /**
     * Decoded once in initView; all three edit icons are positioned using editUnselectedBitmap's
     * size.
     */
    private Bitmap editSelectedBitmap, editSelectedUnableBitmap, editUnselectedBitmap, loveBitmap, recordBitmap;


    public void setOnClickDate(PeriodCalendarView.OnClickListener clickDate) {
        this.clickListener = clickDate;
    }

    public void setOnEditClickListener(OnEditClickListener editListener) {
        this.editListener = editListener;
    }


    /**
     * A separate interface from View.OnClickListener; it receives the tapped day's DateInfo.
     */
    public interface OnClickListener {
        void onClickDateListener(DateInfo dateInfo);
    }

    public interface OnEditClickListener {
        void onEditListener();
    }


    /**
     * The string is compared with equals against CalendarHelper.getFormatDate output, so it must
     * use the same format.
     */
    public void setSelectedDate(String selectedDate) {
        this.selectedDate = selectedDate;
        invalidate();
    }

    /**
     * Finds the shown day whose time matches the parsed string and notifies the listener only; it
     * does not change the selection or redraw. It sets the time on the DateInfo returned by
     * CalendarHelper.getTempDateInfo.
     */
    public void clickDate(String selectedDate) {
        DateInfo dateInfo = CalendarHelper.singleton().getTempDateInfo();
        dateInfo.setTime(CalendarHelper.singleton().getStringToDate(selectedDate));
        if (clickListener != null) {
            for (DateInfo date : dateInfoList) {
                if (date.getTime() == dateInfo.getTime()) {
                    clickListener.onClickDateListener(date);
                    break;
                }
            }
        }
    }

    /**
     * Only week-style greying and tap filtering read minTime.
     */
    public void setStartTime(long min) {
        this.minTime = min;
    }

    /**
     * Indexes dateInfoList directly, so i must be within the entries built by initYTD.
     */
    public DateInfo getDateInfo(int i) {
        return dateInfoList.get(i);
    }
}
