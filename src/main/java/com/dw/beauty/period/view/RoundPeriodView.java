/*
 * Draws one period cycle as a ring of day points in a square view. Period days and the fertile
 * window are gradient arcs, other days are small dots, and a white thumb marks the chosen day.
 * refreshView reads the cycle from CalendarHelper and PeriodEngine, picks one of three angular
 * layouts, and fills two parallel lists: dayInfos with resting points, and dotInfos whose points
 * follow rotationAngle. A drag moves the thumb around the ring, turns the dots by a damped amount
 * and reports the nearest day. On release, selectAnimator settles the thumb on a day while
 * rotateAnimator brings the dots back to rest.
 */
package com.dw.beauty.period.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;

import androidx.core.content.ContextCompat;

import com.dw.baseconfig.utils.DateUtils;
import com.dw.beauty.period.R;
import com.dw.beauty.period.calendar.DateInfo;
import com.dw.beauty.period.calendar.PeriodHeadInfo;
import com.dw.beauty.period.mgr.CalendarHelper;
import com.dw.beauty.period.mgr.PeriodEngine;
import com.dw.core.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Until refreshView fills the day lists, only the ring and the arc calls do any drawing; the dots,
 * labels and thumb all need list entries.
 */
public class RoundPeriodView extends View {

    /**
     * Raw coordinates of the last ACTION_DOWN, used only for the touch-slop test on moves; reset
     * to 0 when the gesture ends.
     */
    private float touchDownX = 0;
    private float touchDownY = 0;

    /**
     * Width in px of the ring band; also the diameter of the period-start and fertile-end circles
     * and, through halfStrokeAngle, the room reserved for round arc caps.
     */
    private float ringStrokeWidth;
    private float thumbSize;
    private float gapSize;
    private int dotRadius;
    private float dateTextSize;
    private float todayTextSize;
    private float smallTextSize;

    /**
     * Margin in px between the view edge and the outer edge of the ring band.
     */
    private int edgePadding;
    /**
     * Inner edge of the band; an ACTION_DOWN counts only when its distance from center lies
     * strictly between this and outerRadius.
     */
    private int innerTouchRadius;
    /**
     * Side of the square view, derived from screen width and horizontal padding rather than from
     * the parent's measure spec.
     */
    private int diameter;
    private int screenWidth;
    /**
     * Used as both x and y of the ring center, since the view is square.
     */
    private int center;
    private int outerRadius;
    /**
     * Radius of the band's center line; every day point, the thumb and each projected touch lie on
     * this circle.
     */
    private int ringRadius;

    /**
     * Angles in radians along ringRadius: gapAngle is the extra gap at each arc end,
     * halfStrokeAngle is what half the band width covers (the reach of a round cap), and the two
     * steps space plain days and days inside an arc.
     */
    private double gapAngle;
    private double dayAngleStep;
    private double halfStrokeAngle;
    private double periodAngleStep;
    /**
     * Number of plain-day steps that fit in halfStrokeAngle; drawDots hides plain dots this close
     * to today when today is a plain day.
     */
    private int maxDayStep;
    /**
     * Number of arc-day steps within halfStrokeAngle plus two sevenths of it; drawDayMarks leaves
     * typed days this close to today unlabelled, except today itself.
     */
    private int highlightDayRange;

    /**
     * Days on the ring, set to cycleInterval in refreshView before calculateAngles reads it.
     */
    private int dayCount;
    /**
     * Period length in days; indices below this are period days and their labels use accentColor.
     */
    private int continueDays;
    private int cycleInterval;
    /**
     * Index of today, set in refreshView when a day's time equals todayTime.
     */
    private int todayIndex;
    /**
     * Integer.MIN_VALUE means nothing selected, -1 means a free thumb during a drag or settle
     * animation, and 0 or more is a day the thumb rests on.
     */
    private int selectedIndex = Integer.MIN_VALUE;
    /**
     * Time of the ovulation day used for typing; 0 when the fertile window is switched off.
     */
    private long ovulationTime;
    /**
     * Days from the period start to ovulation; the window runs from four days before to one day
     * after, both inclusive. Example: ovulationIndex 14 gives fertileStart 10 and fertileEnd 15.
     */
    private int ovulationIndex;
    private int fertileStart;
    private int fertileEnd;

    /**
     * Arc angles in degrees, measured clockwise from day 0; drawArcs turns the canvas by -90 so
     * that 0 maps to the top.
     */
    private float periodStartAngle;
    private float periodSweep;
    private float fertileStartAngle;
    private float fertileSweep;

    /**
     * Day index a drag is measured from; set on ACTION_DOWN only from a resting selection,
     * otherwise it keeps the value from the previous gesture or animation.
     */
    private int pressedIndex;
    /**
     * Resting day closest to the raw ACTION_DOWN point; it becomes the selection when the gesture
     * ends without a drag.
     */
    private int lastNearestIndex;
    /**
     * Raw chord angle from the previous ACTION_MOVE, used to detect a drag passing half a turn;
     * reset to 0 on release.
     */
    private double lastAngle;
    private int touchSlop;

    private Paint ringPaint;
    private Paint dotPaint;
    private Paint periodPaint;
    private Paint fertilePaint;
    private Paint textPaint;
    private Paint highlightPaint;
    private Paint thumbPaint;
    private Paint startDotPaint;
    private Paint fertileDotPaint;

    /**
     * Resting entries indexed from the period start, with dates and unrotated points; the resting
     * thumb, listeners and end circles read these.
     */
    private List<PeriodInfo> dayInfos = new ArrayList<>();
    /**
     * Entries whose points rotation moves; dots, labels and nearest-day searches read these, and
     * resetDotPositions copies the resting points back.
     */
    private List<PeriodInfo> dotInfos = new ArrayList<>();
    /**
     * Captured once at construction and compared by exact equality with each day's time, which is
     * the period start plus whole days.
     */
    private long todayTime;

    /**
     * Degrees by which the dots, arcs and end circles are turned clockwise during a drag or
     * spring-back; 0 at rest.
     */
    private float rotationAngle = 0;
    /**
     * Projected finger position during a drag, then the animated position during
     * animateToSelected.
     */
    private PointF selectedPoint = new PointF();
    /**
     * Where the free thumb is drawn while selectedIndex is -1.
     */
    private PointF thumbPoint = new PointF();
    /**
     * Projection of the ACTION_DOWN point onto the ring; the drag angle is measured from it.
     */
    private PointF downPoint = new PointF();
    /**
     * True when the latest move went clockwise on screen, as judged by isOnSameSide; it keeps its
     * value when a move shows no change on the tested axis.
     */
    private boolean inBounds;

    private ValueAnimator selectAnimator;
    private ValueAnimator rotateAnimator;
    /**
     * Signed sum of rotation steps divided by 0.4; the larger its size, the less each further move
     * turns the dots. Cleared when a rotation animation ends.
     */
    private float momentum = 0;

    private OnDateSelectedListener dateSelectedListener;
    /**
     * Period start that the ring's first day is drawn from, chosen by loadPeriodData.
     */
    private PeriodHeadInfo periodHeadInfo;

    private int ringColor;
    private int accentColor;
    private int periodEndColor;
    private int ovulationFillColor;
    private int fertileStartColor;
    private int fertileEndColor;
    private int textColor;
    private int fertileTextColor;
    /**
     * 2dp offset that insets the today and ovulation circles from the band edge and shifts labels.
     */
    private float smallGap;

    public RoundPeriodView(Context context) {
        this(context, null);
    }

    public RoundPeriodView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundPeriodView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        ViewConfiguration configuration = ViewConfiguration.get(context);
        // Moves shorter than this on both axes from the down point are ignored, so a tap does not
        // start a drag.
        touchSlop = configuration.getScaledTouchSlop();

        todayTime = DateUtils.getTodayTime();
        int textStrokeWidth = ScreenUtils.dp2px(context, 0.5f);
        smallGap = ScreenUtils.dp2px(context, 2);
        edgePadding = ScreenUtils.sp2px(context, 4);
        gapSize = ScreenUtils.sp2px(context, 4);
        ringStrokeWidth = ScreenUtils.dp2px(context, 43);
        thumbSize = ScreenUtils.dp2px(context, 47);
        dotRadius = ScreenUtils.sp2px(context, 2);
        dateTextSize = ScreenUtils.sp2px(context, 13);
        todayTextSize = ScreenUtils.sp2px(context, 16);
        smallTextSize = ScreenUtils.sp2px(context, 8);
        screenWidth = ScreenUtils.getScreenWidth(context);

        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(ringStrokeWidth);

        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setColor(ContextCompat.getColor(context, R.color.dotColor));

        startDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fertileDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        periodPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        periodPaint.setStyle(Paint.Style.STROKE);
        periodPaint.setStrokeWidth(ringStrokeWidth);
        // Round caps extend each arc by half the stroke width at both ends; calculateAngles
        // reserves halfStrokeAngle for them.
        periodPaint.setStrokeJoin(Paint.Join.ROUND);
        periodPaint.setStrokeCap(Paint.Cap.ROUND);

        fertilePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fertilePaint.setStyle(Paint.Style.STROKE);
        fertilePaint.setStrokeWidth(ringStrokeWidth);
        fertilePaint.setStrokeJoin(Paint.Join.ROUND);
        fertilePaint.setStrokeCap(Paint.Cap.ROUND);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setStrokeWidth(textStrokeWidth);
        textPaint.setTextAlign(Paint.Align.CENTER);

        highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        highlightPaint.setStyle(Paint.Style.STROKE);
        highlightPaint.setColor(Color.WHITE);
        highlightPaint.setStrokeWidth(edgePadding / 2f);

        thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        thumbPaint.setStyle(Paint.Style.FILL);
        thumbPaint.setColor(Color.WHITE);
        thumbPaint.setShadowLayer(ScreenUtils.dp2px(context, 4), 0, 0, Color.parseColor("#16000000"));

        ringColor = ContextCompat.getColor(context, R.color.background);
        accentColor = ContextCompat.getColor(context, R.color.colorAccent);
        periodEndColor = Color.parseColor("#FE9572");
        textColor = ContextCompat.getColor(context, R.color.textNormalColor);
        fertileTextColor = ContextCompat.getColor(context, R.color.secondTableHigh);
        ovulationFillColor = Color.parseColor("#3331C1C2");
        fertileStartColor = Color.parseColor("#9431C1C2");
        fertileEndColor = Color.parseColor("#9465E0E1");

        // Software rendering so the thumb's shadow layer shows; hardware-accelerated canvases
        // ignore shadow layers on shapes on older API levels.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Size is recomputed from the screen width on every pass and forced as an exact square.
        // Example: a 1080 px screen with no padding and a 12 px edgePadding gives diameter 1056,
        // center 528 and outerRadius 516; with a 129 px band, innerTouchRadius is 387 and
        // ringRadius 451.
        calculateSize();
        setMeasuredDimension(MeasureSpec.makeMeasureSpec(diameter, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(diameter, MeasureSpec.EXACTLY));
    }

    /**
     * refreshView also calls this when no layout has run yet, so day points are not placed on a
     * zero radius.
     */
    private void calculateSize() {
        int paddingHorizontal = getPaddingStart() + getPaddingEnd();
        diameter = screenWidth - paddingHorizontal - edgePadding * 2;
        center = diameter / 2;
        outerRadius = diameter / 2 - edgePadding;
        innerTouchRadius = (int) (outerRadius - ringStrokeWidth);
        ringRadius = (int) (outerRadius - ringStrokeWidth / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Order sets layering: the background ring and dots first, then the arcs, then labels and
        // the thumb on top.
        drawRing(canvas);
        drawDots(canvas);

        // A one-day period has zero sweep, so it is drawn as a filled circle at day 0's resting
        // point; the canvas is turned by rotationAngle so the circle moves with the rotated dots.
        if (periodSweep == 0 && dayInfos.size() > 0) {
            canvas.save();
            canvas.rotate(rotationAngle, center, center);
            PointF point = dayInfos.get(0).getPointF();
            canvas.drawCircle(point.x, point.y, ringStrokeWidth / 2, startDotPaint);
            canvas.restore();
        }

        // When the window reaches just past the period (fertileEnd equal to continueDays), the
        // fertile sweep is 0 with a nonzero start angle, and that one fertile day is drawn as a
        // circle.
        if (fertileSweep == 0) {
            if (fertileStartAngle != 0 && dayInfos.size() > fertileEnd) {
                canvas.save();
                canvas.rotate(rotationAngle, center, center);
                PointF point = dayInfos.get(fertileEnd).getPointF();
                canvas.drawCircle(point.x, point.y, ringStrokeWidth / 2, fertileDotPaint);
                canvas.restore();
            }
        }

        // The -90 moves the arcs' 0 degrees from 3 o'clock to the top, where getDayAngle places
        // day 0.
        canvas.save();
        canvas.rotate(-90 + rotationAngle, center, center);
        drawArcs(canvas);
        canvas.restore();

        drawDayMarks(canvas);
        drawThumb(canvas);
    }

    private void drawRing(Canvas canvas) {
        ringPaint.setColor(ringColor);
        // Insetting the oval by edgePadding plus half the band gives it radius ringRadius, so the
        // stroked band spans innerTouchRadius to outerRadius.
        canvas.drawArc(new RectF(edgePadding + ringStrokeWidth / 2,
                        edgePadding + ringStrokeWidth / 2,
                        diameter - ringStrokeWidth / 2 - edgePadding,
                        diameter - ringStrokeWidth / 2 - edgePadding),
                0, 360, false, ringPaint);
    }

    private void drawDots(Canvas canvas) {
        // Only plain days (type 0) get a dot. isToday is true when today's entry is a plain day;
        // then dots within maxDayStep days of today are skipped.
        if (dotInfos.size() > 0 && todayIndex < dotInfos.size()) {
            boolean isToday = true;
            if (dotInfos.get(todayIndex).getDateType() != 0) {
                isToday = false;
            }
            for (int i = 0; i < dotInfos.size(); i++) {
                PeriodInfo periodInfo = dotInfos.get(i);
                if (periodInfo != null) {
                    // diff is in milliseconds. Example: maxDayStep 1 hides today and both
                    // neighbours, since each is at most one whole day away.
                    long diff = Math.abs(todayTime - periodInfo.getDateInfo().getTime());
                    if (periodInfo.getDateType() == 0) {
                        if (!isToday) {
                            canvas.drawCircle(periodInfo.getPointF().x, periodInfo.getPointF().y, dotRadius, dotPaint);
                        } else if (diff > maxDayStep * 86400000L) {
                            canvas.drawCircle(periodInfo.getPointF().x, periodInfo.getPointF().y, dotRadius, dotPaint);
                        }
                    }
                }
            }
        }
    }

    private void drawDayMarks(Canvas canvas) {
        if (dotInfos.size() > 0) {
            // The ovulation day gets a translucent filled disc, inset by smallGap, drawn before
            // the labels so text lies on top of it.
            if (ovulationIndex < dotInfos.size()) {
                if (dotInfos.get(ovulationIndex).getDateType() == PeriodInfo.TYPE_OVULATION_DAY) {
                    highlightPaint.setColor(ovulationFillColor);
                    highlightPaint.setStyle(Paint.Style.FILL);
                    canvas.drawCircle(dotInfos.get(ovulationIndex).getPointF().x,
                            dotInfos.get(ovulationIndex).getPointF().y, ringStrokeWidth / 2 - smallGap, highlightPaint);
                }
            }
            for (int i = 0; i < dotInfos.size(); i++) {
                PeriodInfo periodInfo = dotInfos.get(i);
                if (periodInfo != null) {
                    // Typed days get white labels; those within highlightDayRange whole days of
                    // today, other than today, are left unlabelled.
                    if (periodInfo.getDateType() != 0) {
                        textPaint.setStyle(Paint.Style.FILL);
                        textPaint.setColor(Color.WHITE);
                        long diff = Math.abs(todayTime - periodInfo.getDateInfo().getTime()) / 86400000L;
                        if (diff == 0 || diff > highlightDayRange) {
                            drawDayLabel(canvas, periodInfo, periodInfo.getPointF());
                        }
                    }
                    // Today gets a white outline; a plain today is labelled here in textColor,
                    // while a typed today was already labelled in white above.
                    if (todayTime == periodInfo.getDateInfo().getTime()) {
                        highlightPaint.setColor(Color.WHITE);
                        highlightPaint.setStyle(Paint.Style.STROKE);
                        canvas.drawCircle(periodInfo.getPointF().x, periodInfo.getPointF().y, ringStrokeWidth / 2 - smallGap, highlightPaint);
                        if (periodInfo.getDateType() == 0) {
                            textPaint.setColor(textColor);
                            textPaint.setStyle(Paint.Style.FILL);
                            drawDayLabel(canvas, periodInfo, periodInfo.getPointF());
                        }
                    }
                }
            }
        }
    }

    private void drawThumb(Canvas canvas) {
        // Free thumb: drawn at thumbPoint and labelled with the day whose rotated dotInfos point
        // lies nearest to it.
        if (selectedIndex == -1) {
            canvas.drawCircle(thumbPoint.x, thumbPoint.y, thumbSize / 2, thumbPaint);
            int nearest = 0;
            float minDistance = diameter;
            for (int i = 0; i < dotInfos.size(); i++) {
                float x = dotInfos.get(i).getPointF().x;
                float y = dotInfos.get(i).getPointF().y;
                float dx = Math.abs(x - thumbPoint.x);
                float dy = Math.abs(y - thumbPoint.y);
                float distance = (float) Math.sqrt(Math.pow(dx, 2) + Math.pow(dy, 2));
                if (distance < minDistance) {
                    nearest = i;
                    minDistance = distance;
                }
            }
            // Label colour follows the nearest day's range: period days use accentColor, the
            // fertile window uses fertileTextColor, and any other day uses textColor.
            if (nearest < continueDays) {
                textPaint.setColor(accentColor);
            } else if (nearest <= fertileEnd && nearest >= fertileStart) {
                textPaint.setColor(fertileTextColor);
            } else {
                textPaint.setColor(textColor);
            }
            textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            PeriodInfo periodInfo = dotInfos.get(nearest);
            drawDayLabel(canvas, periodInfo, thumbPoint);
            // While dragging, each frame reports the nearest day through onDateChanged; during the
            // settle animation this is suppressed and the animator's end callback reports instead.
            if (selectAnimator == null || !selectAnimator.isRunning()) {
                notifyDateChanged(nearest);
            }
        } else if (selectedIndex != Integer.MIN_VALUE && selectedIndex < dayInfos.size()) {
            PeriodInfo periodInfo = dayInfos.get(selectedIndex);
            canvas.drawCircle(periodInfo.getPointF().x, periodInfo.getPointF().y, thumbSize / 2, thumbPaint);
            if (selectedIndex < continueDays) {
                textPaint.setColor(accentColor);
            } else if (selectedIndex <= fertileEnd && selectedIndex >= fertileStart) {
                textPaint.setColor(fertileTextColor);
            } else {
                textPaint.setColor(textColor);
            }
            textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            drawDayLabel(canvas, periodInfo, periodInfo.getPointF());
        }
    }

    /**
     * Reports the resting dayInfos entry rather than the rotated dotInfos one, so listeners see
     * unrotated points.
     */
    private void notifyDateChanged(int index) {
        if (dateSelectedListener != null) {
            dateSelectedListener.onDateChanged(dayInfos.get(index));
        }
    }

    /**
     * Today is drawn as a single fixed character in todayTextSize, shifted down by three
     * smallGaps. Any other day shows its weekday in small text above pointF and its day of month
     * below. Callers set colour and style beforehand; the text size stays changed on textPaint
     * afterwards.
     */
    private void drawDayLabel(Canvas canvas, PeriodInfo periodInfo, PointF pointF) {
        if (periodInfo.getDateInfo().getTime() == todayTime) {
            highlightPaint.setStyle(Paint.Style.STROKE);
            textPaint.setTextSize(todayTextSize);
            canvas.drawText("今", pointF.x, pointF.y + smallGap * 3, textPaint);
        } else {
            String day = DateUtils.getDayOfWeek(periodInfo.getDateInfo().getTime());
            textPaint.setTextSize(smallTextSize);
            canvas.drawText(day, pointF.x, pointF.y - textPaint.getTextSize() / 2 + smallGap / 2, textPaint);
            String dayOfMonth = periodInfo.getDateInfo().getDay();
            textPaint.setTextSize(dateTextSize);
            canvas.drawText(dayOfMonth, pointF.x, pointF.y + textPaint.getTextSize() - smallGap / 2, textPaint);
        }
    }

    /**
     * Uses the same oval as drawRing; the fertile arc goes first so the period arc paints over it
     * where they meet.
     */
    private void drawArcs(Canvas canvas) {
        RectF oval = new RectF(edgePadding + ringStrokeWidth / 2,
                edgePadding + ringStrokeWidth / 2,
                diameter - ringStrokeWidth / 2 - edgePadding,
                diameter - ringStrokeWidth / 2 - edgePadding);
        canvas.drawArc(oval, fertileStartAngle, fertileSweep, false, fertilePaint);
        canvas.drawArc(oval, periodStartAngle, periodSweep, false, periodPaint);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A down inside the band starts a gesture, and moves, ups and cancels always enter this
        // branch and are consumed. Everything else goes to the default dispatch.
        if (isValidTouch(ev)) {
            // Stops the parent from intercepting, so a scrolling container does not take over the
            // drag.
            getParent().requestDisallowInterceptTouchEvent(true);
            float touchX = ev.getX();
            float touchY = ev.getY();
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    cancelAnimations();
                    touchDownX = ev.getX();
                    touchDownY = ev.getY();
                    // project the touch onto the ring
                    float angle = (float) Math.atan((touchDownY - center) / (touchDownX - center));
                    float downX, downY;
                    // atan only yields angles in (-π/2, π/2), which covers the right half, so for
                    // touches left of center both offsets are negated. Example: a touch 100 px
                    // left of center gives angle 0 and the point (center - ringRadius, center).
                    if (touchDownX >= center) {
                        downX = center + ringRadius * (float) Math.cos(angle);
                        downY = center + ringRadius * (float) Math.sin(angle);
                    } else {
                        downX = center - ringRadius * (float) Math.cos(angle);
                        downY = center - ringRadius * (float) Math.sin(angle);
                    }
                    downPoint.set(downX, downY);
                    selectedPoint.set(downX, downY);
                    // Only a resting selection updates pressedIndex; after a drag, or during an
                    // animation, the earlier value remains.
                    if (selectedIndex != -1 && selectedIndex != Integer.MIN_VALUE) {
                        pressedIndex = selectedIndex;
                    }
                    // Finds the nearest resting day to the raw touch, kept in case the gesture
                    // ends as a tap.
                    float minDistance = diameter;
                    for (int i = 0; i < dayInfos.size(); i++) {
                        float x = dayInfos.get(i).getPointF().x;
                        float y = dayInfos.get(i).getPointF().y;
                        float dx = Math.abs(x - touchDownX);
                        float dy = Math.abs(y - touchDownY);
                        float distance = (float) Math.sqrt(Math.pow(dx, 2) + Math.pow(dy, 2));
                        if (distance < minDistance) {
                            lastNearestIndex = i;
                            minDistance = distance;
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A new move stops any spring-back, so the drag alone controls rotationAngle.
                    if (rotateAnimator != null) {
                        if (rotateAnimator.isRunning()) {
                            rotateAnimator.cancel();
                        }
                    }
                    // Inside the slop square nothing changes, and the press still counts as a tap
                    // on release.
                    if (Math.abs(touchDownX - touchX) < touchSlop && Math.abs(touchDownY - touchY) < touchSlop) {
                        break;
                    }
                    if (pressedIndex >= dayInfos.size()) {
                        break;
                    }
                    PointF targetPoint = dayInfos.get(pressedIndex).getPointF();
                    // -1 switches drawing to the free thumb and makes release pick the nearest
                    // dot.
                    selectedIndex = -1;
                    angle = (float) Math.atan((ev.getY() - center) / (ev.getX() - center));
                    float moveX, moveY;
                    if (ev.getX() >= center) {
                        moveX = center + ringRadius * (float) Math.cos(angle);
                        moveY = center + ringRadius * (float) Math.sin(angle);
                    } else {
                        moveX = center - ringRadius * (float) Math.cos(angle);
                        moveY = center - ringRadius * (float) Math.sin(angle);
                    }
                    PointF movePoint = new PointF(moveX, moveY);
                    // Direction is judged against the previous projected point before
                    // selectedPoint moves on.
                    inBounds = isOnSameSide(movePoint, selectedPoint);
                    selectedPoint.set(movePoint.x, movePoint.y);
                    // Central angle between the down projection and the current one, from chord c
                    // as 2·asin(c / 2r). Example: a chord equal to ringRadius gives 2·asin(0.5) =
                    // π/3; the result never exceeds π.
                    double totalAngle = 2 * Math.asin(Math.sqrt(Math.pow(selectedPoint.x - downPoint.x, 2)
                            + Math.pow(selectedPoint.y - downPoint.y, 2)) / 2 / ringRadius);
                    // offset is the target day's height above center (screen y grows downward),
                    // clamped to ±ringRadius so asin stays defined; centerAngle is then the day's
                    // elevation angle.
                    float offset = center - (targetPoint.y + 0.9f);
                    if (offset > 0) {
                        if (offset > ringRadius) {
                            offset = ringRadius;
                        }
                    } else {
                        if (offset < 0) {
                            if (offset < -ringRadius) {
                                offset = -ringRadius;
                            }
                        }
                    }
                    double centerAngle = Math.asin(offset / ringRadius);
                    totalAngle %= 2 * Math.PI;
                    // A smaller chord angle than last time is read as the drag passing half a turn
                    // and mirrored to 2π minus it, while lastAngle keeps the raw value. Example:
                    // last 3.0, now 2.9 gives lastAngle 2.9 and totalAngle about 3.38.
                    if (totalAngle < lastAngle) {
                        lastAngle = totalAngle;
                        totalAngle = Math.PI * 2 - totalAngle;
                    } else {
                        lastAngle = totalAngle;
                    }
                    // The thumb sits totalAngle away from the target day's resting angle,
                    // clockwise when inBounds and counter-clockwise otherwise, with x = center +
                    // r·cos θ and y = center - r·sin θ. Example: target at the top and π/2
                    // clockwise gives θ ≈ 0, the right-most point.
                    float thumbX, thumbY;
                    if (centerAngle > 0) {
                        double thumbAngle;
                        if (inBounds) {
                            if (targetPoint.x < center) {
                                thumbAngle = Math.PI - (centerAngle + totalAngle);
                            } else {
                                thumbAngle = centerAngle - totalAngle;
                            }
                        } else {
                            if (targetPoint.x < center) {
                                thumbAngle = Math.PI - (centerAngle - totalAngle);
                            } else {
                                thumbAngle = centerAngle + totalAngle;
                            }
                        }
                        if (inBounds) {
                            thumbX = center + (float) (ringRadius * Math.cos(thumbAngle));
                            thumbY = center - (float) (ringRadius * Math.sin(thumbAngle));
                        } else {
                            thumbX = center + (float) (ringRadius * Math.cos(thumbAngle));
                            thumbY = center - (float) (ringRadius * Math.sin(thumbAngle));
                        }
                    } else if (inBounds) {
                        // A left-side target below center uses the same clockwise placement,
                        // written with sine and cosine swapped and a π/2 shift, which yields the
                        // same point.
                        if (targetPoint.x < center) {
                            double thumbAngle = centerAngle - Math.PI / 2 + totalAngle;
                            thumbX = center + (float) (ringRadius * Math.sin(thumbAngle));
                            thumbY = center - (float) (ringRadius * Math.cos(thumbAngle));
                        } else {
                            double thumbAngle = centerAngle - totalAngle;
                            thumbX = center + (float) (ringRadius * Math.cos(thumbAngle));
                            thumbY = center - (float) (ringRadius * Math.sin(thumbAngle));
                        }
                    } else {
                        double thumbAngle;
                        if (targetPoint.x < center) {
                            thumbAngle = Math.PI - (centerAngle - totalAngle);
                        } else {
                            thumbAngle = centerAngle + totalAngle;
                        }
                        thumbX = center + (float) (ringRadius * Math.cos(thumbAngle));
                        thumbY = center - (float) (ringRadius * Math.sin(thumbAngle));
                    }
                    // rotateByMove measures the step from the old thumbPoint, so it has to run
                    // before thumbPoint is updated.
                    rotateByMove(inBounds, thumbX, thumbY);
                    thumbPoint.set(thumbX, thumbY);
                    postInvalidate();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // After a drag the nearest rotated dot to the thumb becomes the selection;
                    // after a tap, the resting day nearest the down point does.
                    if (selectedIndex == -1) {
                        minDistance = screenWidth;
                        for (int i = 0; i < dotInfos.size(); i++) {
                            float x = dotInfos.get(i).getPointF().x;
                            float y = dotInfos.get(i).getPointF().y;
                            float dx = Math.abs(x - thumbPoint.x);
                            float dy = Math.abs(y - thumbPoint.y);
                            float distance = (float) Math.sqrt(Math.pow(dx, 2) + Math.pow(dy, 2));
                            if (distance < minDistance) {
                                selectedIndex = i;
                                minDistance = distance;
                            }
                        }
                    } else {
                        selectedIndex = lastNearestIndex;
                    }
                    // With no dots the search leaves -1, so index 0 is used as the target.
                    if (selectedIndex == -1) {
                        selectedIndex = 0;
                    }
                    // Gesture state is cleared after the settle animation starts, ready for the
                    // next down.
                    animateToSelected();
                    touchDownX = 0;
                    touchDownY = 0;
                    lastAngle = 0;
                    break;
            }
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns true when moving from point to source goes clockwise on screen, tested by the
     * quadrant of source: rightward in the top-right, downward in the bottom-right, leftward in
     * the bottom-left, upward in the top-left. A tie on the tested axis returns the current
     * inBounds so the direction does not flip.
     */
    private boolean isOnSameSide(PointF source, PointF point) {
        if (source.x > center) {
            if (source.y < center) {
                if (source.x == point.x) {
                    return inBounds;
                }
                if (!(source.x > point.x)) {
                    return false;
                }
            } else {
                if (source.y == point.y) {
                    return inBounds;
                }
                if (!(source.y > point.y)) {
                    return false;
                }
            }
        } else {
            if (source.y > center) {
                if (source.x == point.x) {
                    return inBounds;
                }
                if (!(source.x < point.x)) {
                    return false;
                }
            } else {
                if (source.y == point.y) {
                    return inBounds;
                }
                if (!(source.y < point.y)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Only ACTION_DOWN is tested against the band, with the distance truncated to int. Example
     * with the sizes above: a down 400 px from center is accepted, one 300 px away is not; other
     * actions such as pointer downs return false.
     */
    private boolean isValidTouch(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        float dx = Math.abs(center - x);
        float dy = Math.abs(center - y);
        int distance = (int) Math.sqrt(Math.pow(dx, 2) + Math.pow(dy, 2));
        return (distance > innerTouchRadius && distance < outerRadius && ev.getAction() == MotionEvent.ACTION_DOWN)
                || ev.getAction() == MotionEvent.ACTION_MOVE
                || ev.getAction() == MotionEvent.ACTION_UP
                || ev.getAction() == MotionEvent.ACTION_CANCEL;
    }

    /**
     * Rebuilds the ring for the current cycle and rests the thumb on selectedDate if that date
     * falls in the cycle; otherwise nothing is selected. Without period data it returns before
     * touching the lists.
     */
    public synchronized void refreshView(long selectedDate) {
        if (!loadPeriodData()) {
            return;
        }
        if (ringRadius == 0) {
            calculateSize();
        }
        // Fertile indices must be known before calculateAngles picks the layout, and dayCount must
        // be set before it counts plain days.
        calculateOvulation();
        dayInfos.clear();
        dotInfos.clear();
        // Cleared selection; set again only if a day matches selectedDate.
        selectedIndex = Integer.MIN_VALUE;
        dayCount = cycleInterval;
        calculateAngles();
        long startTime = periodHeadInfo.getTime();
        for (int i = 0; i < dayCount; i++) {
            // Angle 0 is the top and grows clockwise, hence x from sine and y from cosine
            // subtracted from center. Example: angle π/2 places the day at (center + ringRadius,
            // center).
            double angle = getDayAngle(i);
            float x = (float) (ringRadius * Math.sin(angle));
            float y = (float) (ringRadius * Math.cos(angle));
            PeriodInfo periodInfo = new PeriodInfo();
            PointF pointF = new PointF();
            pointF.x = center + x;
            pointF.y = center - y;
            periodInfo.setPointF(pointF);
            DateInfo dateInfo = periodInfo.getDateInfo();
            // Days are the period start plus whole days; the todayTime and ovulationTime checks
            // compare against these exact values.
            dateInfo.setTime(startTime + i * 86400000L);
            int[] dateArray = DateUtils.getYearMonthDayFromTime(dateInfo.getTime());
            dateInfo.setDateArray(dateArray);
            dateInfo.setFormatTime(DateUtils.getFormatDate(dateArray));
            if (dateInfo.getTime() == todayTime) {
                todayIndex = i;
            }
            if (DateUtils.isSameDay(dateInfo.getTime(), selectedDate)) {
                selectedIndex = i;
                selectedPoint.x = pointF.x;
                selectedPoint.y = pointF.y;
                thumbPoint.x = selectedPoint.x;
                thumbPoint.y = selectedPoint.y;
            }
            dateInfo.setDay(String.valueOf(dateInfo.getDateArray()[2]));
            long diff = (dateInfo.getTime() - ovulationTime);
            // 1: period day, 3: fertile day, 2: ovulation day
            if (i < periodHeadInfo.getContinueCount()) {
                periodInfo.setDateType(PeriodInfo.TYPE_PERIOD);
            } else if (i >= fertileStart && i <= fertileEnd) {
                periodInfo.setDateType(PeriodInfo.TYPE_OVULATION_RANGE);
                // Only the day that exactly equals ovulationTime is typed TYPE_OVULATION_DAY; the
                // other days of the window stay TYPE_OVULATION_RANGE.
                if (diff == 0) {
                    periodInfo.setDateType(PeriodInfo.TYPE_OVULATION_DAY);
                }
            }
            dayInfos.add(periodInfo);
            // dotInfos gets a clone whose point rotation moves, while the dayInfos entry is read
            // as the resting position.
            dotInfos.add(periodInfo.clone());
        }
        calculateArcAngles();
        initShaders();
        invalidate();
        // Listeners get the restored selection at once; onDateSelected is left for the end of a
        // settle animation.
        if (dateSelectedListener != null && selectedIndex >= 0 && selectedIndex < dayInfos.size()) {
            dateSelectedListener.onDateChanged(dayInfos.get(selectedIndex));
        }
    }

    // angle of the given day on the ring, leaving gaps around the period and fertile arcs
    private double getDayAngle(int i) {
        // Layout A: period arc, gap block, plain days, gap block, fertile arc, gap block, plain
        // days, where a gap block is gapAngle plus two halfStrokeAngles. Example with continueDays
        // 5: day 4 ends the arc at 4·periodAngleStep, and day 5 follows one gap block later.
        if (fertileStart > continueDays) {
            if (i < continueDays) {
                return periodAngleStep * i;
            } else if (i < fertileStart) {
                return periodAngleStep * (continueDays - 1) + gapAngle + halfStrokeAngle * 2 + dayAngleStep * (i - continueDays);
            } else if (i <= fertileEnd) {
                return periodAngleStep * (continueDays - 1) + (gapAngle + halfStrokeAngle * 2) * 2 + dayAngleStep * (fertileStart - (continueDays - 1) - 2) + periodAngleStep * (i - fertileStart);
            } else {
                return periodAngleStep * (continueDays - 1) + (gapAngle + halfStrokeAngle * 2) * 3 + dayAngleStep * (fertileStart - (continueDays - 1) - 2) + periodAngleStep * (fertileEnd - fertileStart) + dayAngleStep * (i - fertileEnd - 1);
            }
        } else if (fertileEnd >= continueDays) {
            if (i < continueDays) {
                return periodAngleStep * i;
            } else if (i <= fertileEnd) {
                return periodAngleStep * (continueDays - 1) + halfStrokeAngle * 2 + gapAngle + periodAngleStep * (i - continueDays);
            } else {
                return periodAngleStep * (continueDays - 1) + (gapAngle + halfStrokeAngle * 2) * 2 + periodAngleStep * (fertileEnd - continueDays) + dayAngleStep * (i - fertileEnd - 1);
            }
        } else {
            if (i < continueDays) {
                return periodAngleStep * i;
            } else {
                return periodAngleStep * (continueDays - 1) + (gapAngle + halfStrokeAngle * 2) + dayAngleStep * (i - (continueDays - 1) - 1);
            }
        }
    }

    /**
     * Chooses the cycle to draw, setting periodHeadInfo, cycleInterval and continueDays. A time of
     * 0 marks an empty result, and it returns false without setting cycleInterval or continueDays
     * when no head is found.
     */
    private boolean loadPeriodData() {
        List<PeriodHeadInfo> periodHeadInfos = CalendarHelper.singleton().getPeriodHeadPredictList();
        PeriodHeadInfo info = CalendarHelper.singleton().getMinTimeForPrePeriodInfo(periodHeadInfos, System.currentTimeMillis());
        // When no predicted head is chosen, the recorded heads are used and the cycle length is
        // the whole days from that head to the first predicted one; with an empty prediction list
        // cycleInterval keeps its previous value.
        if (info.getTime() == 0) {
            periodHeadInfo = CalendarHelper.singleton().getMinTimeForPrePeriodInfo(CalendarHelper.singleton().getPeriodHeadList(), System.currentTimeMillis());
            if (periodHeadInfo.getTime() == 0) {
                return false;
            }
            if (periodHeadInfos.size()  >  0) {
                cycleInterval = (int) ((periodHeadInfos.get(0).getTime() - periodHeadInfo.getTime()) / 86400000L);
            }
        } else {
            // A predicted head takes the user's configured interval as the cycle length.
            periodHeadInfo = info;
            cycleInterval = PeriodEngine.singleton()
                    .getPeriodSp()
                    .getPeriodUserInfo()
                    .getIntervalTime();
        }
        continueDays = periodHeadInfo.getContinueCount();
        return true;
    }

    /**
     * State 1 with ovulation display off clears the window to zeros, which selects layout C and
     * draws no fertile arc; otherwise ovulation comes from CalendarHelper's ovulation list
     * relative to the period start.
     */
    private void calculateOvulation() {
        if (PeriodEngine.singleton().getPeriodSp().getPeriodUserInfo().getState() == 1
                && !PeriodEngine.singleton().getPeriodSp().isOpenOvulation()) {
            ovulationTime = 0;
            ovulationIndex = 0;
            fertileStart = 0;
            fertileEnd = 0;
        } else {
            ovulationTime = CalendarHelper.singleton()
                    .getMinTimeForBack(CalendarHelper.singleton().getOvulationList(), periodHeadInfo.getTime());
            ovulationIndex = (int) ((ovulationTime - periodHeadInfo.getTime()) / 86400000L);
            // An ovulation before the period start also clears the window.
            if (ovulationIndex < 0) {
                ovulationIndex = 0;
                fertileStart = 0;
                fertileEnd = 0;
            } else {
                fertileStart = ovulationIndex - 4;
                fertileEnd = fertileStart + 5;
            }
        }
    }

    private void calculateAngles() {
        // Arc length over radius gives radians. Example: gapSize 12 and stroke 129 on ringRadius
        // 451 give gapAngle about 0.027 and halfStrokeAngle about 0.143.
        gapAngle = (double) gapSize / ringRadius;
        halfStrokeAngle = ringStrokeWidth / 2.0 / ringRadius;
        // period and notPeriod count step intervals inside arcs and between plain days. left is
        // the full turn minus one gap block per junction between arcs and plain runs, counting the
        // wrap back to day 0: four blocks in layout A, three in B, two in C.
        final int period, notPeriod;
        final double left;
        if (fertileStart > continueDays) {
            int periodDays = continueDays + (fertileEnd - fertileStart + 1);
            period = periodDays - 2;
            notPeriod = dayCount - periodDays - 2;
            left = Math.PI * 2 - halfStrokeAngle * 2 * 2 - (halfStrokeAngle + gapAngle) * 4;
        } else if (fertileEnd >= continueDays) {
            int periodDays = fertileEnd + 1;
            notPeriod = dayCount - periodDays - 1;
            left = Math.PI * 2 - halfStrokeAngle * 2 * 2 - (halfStrokeAngle + gapAngle) * 2 - gapAngle;
            period = periodDays - 2;
        } else {
            period = continueDays - 1;
            notPeriod = dayCount - continueDays - 1;
            left = Math.PI * 2 - halfStrokeAngle * 2 - (halfStrokeAngle + gapAngle) * 2;
        }
        // dayStep, two thirds of an even share of left, is the smallest plain step allowed.
        double dayStep = left / (notPeriod + period) / 3 * 2;
        // For a period shorter than half the cycle, period steps start at π/continueDays capped at
        // one full stroke angle, and plain days share the rest; plain steps below dayStep are
        // raised to it and the arcs take what remains. Example: 28 days, 5 period days, no window:
        // left ≈ 5.658, period 4, notPeriod 22, dayStep ≈ 0.145, periodAngleStep capped ≈ 0.286,
        // dayAngleStep ≈ 0.205.
        if (continueDays < cycleInterval / 2) {
            periodAngleStep = Math.PI / continueDays;
            if (periodAngleStep > halfStrokeAngle * 2) {
                periodAngleStep = halfStrokeAngle * 2;
            }
            dayAngleStep = (left - periodAngleStep * period) / notPeriod;
            if (dayAngleStep < dayStep) {
                dayAngleStep = dayStep;
                periodAngleStep = (left - dayAngleStep * notPeriod) / period;
            }
        } else {
            dayAngleStep = dayStep;
            periodAngleStep = (left - dayAngleStep * notPeriod) / period;
        }
        // With the example steps, maxDayStep and highlightDayRange both truncate to 0.
        maxDayStep = (int) (halfStrokeAngle / dayAngleStep);
        highlightDayRange = (int) ((halfStrokeAngle + (halfStrokeAngle / 7) * 2) / periodAngleStep);
    }

    /**
     * Converts the steps to degrees and starts each arc at the angle getDayAngle gives its first
     * day; a sweep spans the steps from first to last day. periodSweep is 0 for a one-day period,
     * and both fertile values are 0 in layout C.
     */
    private void calculateArcAngles() {
        double period = periodAngleStep / (Math.PI * 2) * 360;
        double day = dayAngleStep / (Math.PI * 2) * 360;
        double gap = gapAngle / (Math.PI * 2) * 360;
        double halfStroke = halfStrokeAngle / (Math.PI * 2) * 360;
        periodStartAngle = 0 + 0;
        periodSweep = periodStartAngle + (float) (period * (periodHeadInfo.getContinueCount() - 1));
        if (fertileStart > continueDays) {
            fertileStartAngle = periodSweep + (float) ((halfStroke * 2 + gap) * 2 + day * (fertileStart - (continueDays - 1) - 2));
            fertileSweep = (float) (period * (fertileEnd - fertileStart));
        } else if (fertileEnd >= continueDays) {
            fertileStartAngle = periodSweep + (float) (halfStroke * 2 + gap);
            fertileSweep = (float) (period * (fertileEnd - continueDays));
        } else {
            fertileStartAngle = 0;
            fertileSweep = 0;
        }
    }

    /**
     * Gradients are set in unrotated view coordinates and drawn under the same canvas rotation as
     * the arcs, so a stop of degrees/360 lines up with the arc angles.
     */
    private void initShaders() {
        // seps comes from the angle half the stroke subtends at the band's center line; negated,
        // it is the first stop of the period gradient, whose middle stop sits at the arc's end.
        float seps = (float) (Math.atan((periodPaint.getStrokeWidth() / 2) /
                (outerRadius - periodPaint.getStrokeWidth() / 2)) * Math.PI * 2);
        int centerX = center, centerY = center;
        SweepGradient sweepGradient = new SweepGradient(centerX, centerY,
                new int[]{accentColor, periodEndColor, accentColor},
                new float[]{-seps, periodSweep / 360, 1f});
        periodPaint.setShader(sweepGradient);

        int startX = center;
        // Both end-circle gradients run horizontally across one band width centered on x = center,
        // the x of day 0's resting point, mirrored outside that span.
        LinearGradient startGradient = new LinearGradient(startX - ringStrokeWidth / 2, 0f,
                startX + ringStrokeWidth / 2, 0f, new int[]{accentColor, periodEndColor}, null, Shader.TileMode.MIRROR);
        startDotPaint.setShader(startGradient);

        int fertileStartX = center;
        LinearGradient fertileStartGradient = new LinearGradient(fertileStartX - ringStrokeWidth / 2, 0f,
                fertileStartX + ringStrokeWidth / 2, 0f, new int[]{fertileStartColor, fertileEndColor}, null, Shader.TileMode.MIRROR);
        fertileDotPaint.setShader(fertileStartGradient);

        int fertileCenterX = center, fertileCenterY = center;
        SweepGradient fertileSweepGradient = new SweepGradient(fertileCenterX, fertileCenterY,
                new int[]{fertileStartColor, fertileEndColor},
                new float[]{fertileStartAngle / 360, (fertileStartAngle + fertileSweep) / 360});
        fertilePaint.setShader(fertileSweepGradient);
    }

    /**
     * Moves the thumb from thumbPoint to the resting point of selectedIndex (0 if unset) and
     * starts the matching rotation animation.
     */
    private void animateToSelected() {
        if (dayInfos.size() == 0) {
            return;
        }
        int index = selectedIndex;
        if (index == Integer.MIN_VALUE) {
            index = 0;
        }
        PointF start = new PointF(thumbPoint.x, thumbPoint.y);
        PointF end = dayInfos.get(index).getPointF();
        // Cancelling a running settle animation runs its end callback, which sets selectedIndex to
        // that animation's own target without notifying.
        if (selectAnimator != null && selectAnimator.isRunning()) {
            selectAnimator.cancel();
            pressedIndex = index;
        } else {
            // -1 makes drawThumb follow thumbPoint while the animation runs.
            selectedIndex = -1;
        }
        float distance = (float) Math.sqrt(Math.pow(Math.abs(start.x - end.x), 2) + Math.pow(Math.abs(start.y - end.y), 2));
        selectAnimator = ValueAnimator.ofObject(new PointEvaluator(new PointF(center, center)), start, end);
        selectAnimator.setInterpolator(new DecelerateInterpolator());
        Boolean nextInBounds = null;
        long duration = 500;
        // With the dots unrotated, as after a tap, the duration scales with the straight distance
        // at 500 ms per diameter with a 150 ms floor, and the dots get a kick of 4 degrees per 500
        // ms, negative for a clockwise move. Example: a distance of ringRadius gives 250 ms and a
        // 2-degree kick.
        if (rotationAngle == 0) {
            nextInBounds = isOnSameSide(end, start);
            duration = (long) (distance / (ringRadius * 2) * 500);
            if (duration < 150) {
                duration = 150;
            }
            float angle = (duration / 500f) * (nextInBounds ? -4 : 4);
            rotationAngle = angle;
        }
        selectAnimator.setDuration(duration);
        selectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The evaluator's point is projected back onto the ring so the thumb stays on the
                // center line.
                selectedPoint = (PointF) animation.getAnimatedValue();
                updateThumbPoint();
                postInvalidate();
            }
        });
        int finalIndex = index;
        selectAnimator.addListener(new AnimatorListenerAdapter() {

            private boolean cancelled = false;

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The target index is applied even on cancel; only a completed run notifies
                // onDateChanged and onDateSelected.
                selectedIndex = finalIndex;
                if (!cancelled) {
                    notifyDateChanged(selectedIndex);
                    if (dateSelectedListener != null) {
                        dateSelectedListener.onDateSelected(dayInfos.get(selectedIndex));
                    }
                    postInvalidate();
                } else {
                    cancelled = false;
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                cancelled = true;
            }
        });
        selectAnimator.start();
        // true plays an out-and-back kick from the value just set; false springs an existing drag
        // rotation back to 0.
        animateRotation(nextInBounds == null ? false : true);
    }

    private void cancelAnimations() {
        if (selectAnimator != null && selectAnimator.isRunning()) {
            selectAnimator.cancel();
        }
        if (rotateAnimator != null && rotateAnimator.isRunning()) {
            rotateAnimator.cancel();
        }
    }

    private void animateRotation(boolean inBounds) {
        float start = rotationAngle;
        if (rotateAnimator != null) {
            if (rotateAnimator.isRunning()) {
                rotateAnimator.cancel();
            }
        }
        // inBounds here picks the shape: true animates 0 → start → 0, false animates start → 0,
        // both over 500 ms.
        if (inBounds) {
            rotateAnimator = ValueAnimator.ofFloat(0, start, 0);
        } else {
            rotateAnimator = ValueAnimator.ofFloat(start, 0);
        }
        rotateAnimator.setInterpolator(new DecelerateInterpolator());
        rotateAnimator.setDuration(500);
        rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame moves the dotInfos points to match the new angle.
                rotationAngle = (float) animation.getAnimatedValue();
                updateDotPositions();
                invalidate();
            }
        });
        rotateAnimator.addListener(new AnimatorListenerAdapter() {

            private boolean cancelled = false;

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // momentum is cleared even on cancel; a completed run sets rotation to exactly 0
                // and copies the resting points into dotInfos.
                momentum = 0;
                if (!cancelled) {
                    rotationAngle = 0;
                    resetDotPositions();
                    postInvalidate();
                } else {
                    cancelled = false;
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                cancelled = true;
            }
        });
        rotateAnimator.start();
    }

    /**
     * Same half-plane projection as in touch handling: atan gives the angle in the right half, and
     * points left of center take the negated offsets.
     */
    private void updateThumbPoint() {
        float angle = (float) Math.atan((selectedPoint.y - center) / (selectedPoint.x - center));
        float x, y;
        if (selectedPoint.x >= center) {
            x = center + ringRadius * (float) Math.cos(angle);
            y = center + ringRadius * (float) Math.sin(angle);
        } else {
            x = center - ringRadius * (float) Math.cos(angle);
            y = center - ringRadius * (float) Math.sin(angle);
        }
        thumbPoint.x = x;
        thumbPoint.y = y;
    }

    private void rotateByMove(boolean inBounds, float x, float y) {
        // The chord between the new and the previous thumb position gives the step angle, scaled
        // by 0.97 raised to |momentum|. Example: momentum 23 cuts a step to about half.
        float moveDistance = (float) Math.sqrt(Math.pow(Math.abs(x - thumbPoint.x), 2) + Math.pow(Math.abs(y - thumbPoint.y), 2));
        // rotation damped by the accumulated momentum
        float moveAngle = (float) ((float) (Math.asin(moveDistance / 2 / (outerRadius - ringStrokeWidth / 2)) * Math.PI * 2) * 2 * Math.pow(0.97f, Math.abs(momentum)));
        // Clockwise moves turn the dots clockwise (positive canvas rotation) and add 2.5 times the
        // step to momentum; counter-clockwise moves do the opposite, so reversing a drag first
        // unwinds momentum.
        if (inBounds) {
            momentum += moveAngle / 0.4f;
            rotationAngle += moveAngle;
        } else {
            momentum -= moveAngle / 0.4f;
            rotationAngle -= moveAngle;
        }
        updateDotPositions();
    }

    /**
     * Rebuilds each dotInfos point from getDayAngle plus rotationAngle converted to radians.
     * Example: rotationAngle 90 moves the top day to the right-most point.
     */
    private void updateDotPositions() {
        double rotateAngle = rotationAngle / 360f * (2 * Math.PI);
        for (int i = 0; i < dayCount; i++) {
            double angle = getDayAngle(i);
            float x = (float) (ringRadius * Math.sin(angle + rotateAngle));
            float y = (float) (ringRadius * Math.cos(angle + rotateAngle));
            PointF pointF = dotInfos.get(i).getPointF();
            pointF.x = center + x;
            pointF.y = center - y;
        }
    }

    /**
     * Copies each resting point from dayInfos into the matching dotInfos point.
     */
    private void resetDotPositions() {
        for (int i = 0; i < dayInfos.size(); i++) {
            dotInfos.get(i).getPointF().set(dayInfos.get(i).getPointF());
        }
    }

    /**
     * Holds one listener at a time; null stops all callbacks.
     */
    public void setOnDateSelectedListener(OnDateSelectedListener dateSelectedListener) {
        this.dateSelectedListener = dateSelectedListener;
    }

    /**
     * onDateChanged fires on each drag frame, after refreshView finds selectedDate, and when a
     * settle animation completes; onDateSelected fires only on that completion. Both receive a
     * dayInfos entry.
     */
    public interface OnDateSelectedListener {
        void onDateChanged(PeriodInfo periodInfo);
        void onDateSelected(PeriodInfo periodInfo);
    }
}
