/*
 * Shows three dependent wheels: the months on offer depend on the year, and the days on both the
 * year and the month. The current date lives in year, month and day. clamp keeps it inside the
 * bounds and within the month's length, and refreshWheels rebuilds all three lists and selects by
 * offset from each first value. Turning the year or month wheel re-clamps and rebuilds. Turning
 * the day wheel only updates the title. Confirm reports the date once no wheel is still moving.
 */
package com.dw.beauty.period.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.dw.aoplog.AopLog;
import com.dw.beauty.period.R;
import com.dw.beauty.period.view.wheel.BTWheelView;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Package:com.dw.beauty.period.dialog
 * ClassName:BTDatePickerDialog
 * Description:Date picker dialog: year, month and day wheels kept within [minTime, maxTime]
 * (0 = no bound); setDate takes a 1-based month, the listener gets a 0-based one.
 **/
@SuppressLint("InflateParams")
public class BTDatePickerDialog extends BTWheelBaseDialog {

    public interface OnBTDateSetListener {
        void onBTDateSet(int year, int monthOfYear, int dayOfMonth);
    }

    private OnBTDateSetListener listener;
    private BTWheelView yearWheel, monthWheel, dayWheel;
    private ArrayList<BTWheelView.WheelItem> yearItems = new ArrayList<>();
    private ArrayList<BTWheelView.WheelItem> monthItems = new ArrayList<>();
    private ArrayList<BTWheelView.WheelItem> dayItems = new ArrayList<>();
    /**
     * Inclusive bounds as {year, 1-based month, day}.
     */
    private final int[] min, max;
    /**
     * The current selection, with a 1-based month.
     */
    private int year, month, day;

    public BTDatePickerDialog(Context context, boolean canceledOnTouchOutside, long minTime, long maxTime) {
        super(context);
        min = minTime > 0 ? ymd(minTime) : new int[]{1950, 1, 1};
        // Without a max, the range ends on 31 December of next year; without a min, it starts at
        // 1950-01-01.
        max = maxTime > 0 ? ymd(maxTime) : new int[]{ymd(System.currentTimeMillis())[0] + 1, 12, 31};
        View view = createView();
        create(canceledOnTouchOutside, view);
    }

    private static int[] ymd(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        // Calendar months are 0-based, so 1 is added to match the wheels.
        return new int[]{c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH)};
    }

    private View createView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.bt_date_picker_dialog, null);
        mTitleTv = view.findViewById(R.id.title_tv);
        yearWheel = view.findViewById(R.id.year);
        monthWheel = view.findViewById(R.id.month);
        dayWheel = view.findViewById(R.id.day);
        mConfirmTv = view.findViewById(R.id.confirm_tv);
        mCancelTv = view.findViewById(R.id.cancel_tv);
        mConfirmTv.setOnClickListener(this);
        mCancelTv.setOnClickListener(this);
        int width = (int) (mScreenWidth * 0.75f);
        int order = BTWheelView.WHEELORDER.FIRST;
        for (BTWheelView wheel : new BTWheelView[]{yearWheel, monthWheel, dayWheel}) {
            wheel.setOnBTWheelViewSelectedListener(this);
            // FIRST, SECOND and so on in turn; onSelected uses this order to tell the year, month
            // and day wheels apart.
            wheel.setWheelOrder(order++);
            wheel.setShowUnit(true);
            wheel.setWheelCount(3);
            wheel.setWheelTextSize(16);
            wheel.setHalfOffset(1);
            wheel.setParentViewWidth(width);
        }
        return view;
    }

    public void setOnBTDateSetListener(OnBTDateSetListener l) {
        listener = l;
    }

    /**
     * month is 1-based; a date outside the bounds is moved onto the nearest bound.
     */
    public void setDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
        clamp();
        refreshWheels();
    }

    private void clamp() {
        long v = key(year, month, day);
        if (v < key(min[0], min[1], min[2])) {
            year = min[0];
            month = min[1];
            day = min[2];
        } else if (v > key(max[0], max[1], max[2])) {
            year = max[0];
            month = max[1];
            day = max[2];
        }
        // Checked after the bound test, so a day past the month's end is cut back, e.g. 31 in
        // month 4 becomes 30.
        day = Math.min(day, monthDays(year, month));
    }

    private static long key(int y, int m, int d) {
        // Packs a date into a number that sorts like the date: (1950, 1, 1) gives 19500101.
        return y * 10000L + m * 100 + d;
    }

    private static int monthDays(int y, int m) {
        Calendar c = Calendar.getInstance();
        c.clear();
        // m - 1 because Calendar months are 0-based; the result is the month's actual length, 28
        // or 29 for February.
        c.set(y, m - 1, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private int firstMonth() {
        // In the minimum year, months start at the minimum month; otherwise at 1.
        return year == min[0] ? min[1] : 1;
    }

    private int firstDay() {
        // Days start at the minimum day only in the minimum year and month.
        return year == min[0] && month == min[1] ? min[2] : 1;
    }

    private void refreshWheels() {
        fill(yearItems, min[0], max[0]);
        fill(monthItems, firstMonth(), year == max[0] ? max[1] : 12);
        // In the maximum year and month, days stop at the maximum day; otherwise at the month's
        // length.
        fill(dayItems, firstDay(), year == max[0] && month == max[1] ? max[2] : monthDays(year, month));
        yearWheel.setData(yearItems);
        // Wheel positions are offsets from each list's first value, e.g. year - min[0].
        yearWheel.setselection(year - min[0], true, false);
        monthWheel.setData(monthItems);
        monthWheel.setselection(month - firstMonth(), true, false);
        dayWheel.setData(dayItems);
        dayWheel.setselection(day - firstDay(), true, false);
        updateTitle();
    }

    private static void fill(ArrayList<BTWheelView.WheelItem> items, int from, int to) {
        items.clear();
        for (int i = from; i <= to; i++) {
            items.add(new BTWheelView.WheelItem(String.valueOf(i)));
        }
    }

    private void updateTitle() {
        if (mTitleTv != null) {
            mTitleTv.setText(mContext.getString(R.string.format_year_month_day, year, month, day));
        }
    }

    @Override
    protected void resetWheel() {
        yearWheel.resetWheel();
        monthWheel.resetWheel();
        dayWheel.resetWheel();
    }

    @Override
    public void onClick(View v) {
        AopLog.autoLog(v);
        // Ignored while any wheel is still scrolling, so the reported date matches what is shown.
        if (!yearWheel.isFinished() || !monthWheel.isFinished() || !dayWheel.isFinished())
            return;
        // Both confirm and cancel close the dialog; only confirm notifies the listener.
        if (mDialog != null)
            mDialog.dismiss();
        if (mConfirmTv.equals(v) && listener != null) {
            // The listener gets a 0-based month, as Calendar uses.
            listener.onBTDateSet(year, month - 1, day);
        }
    }

    @Override
    public void onSelected(int position, int order) {
        if (order == BTWheelView.WHEELORDER.FIRST) {
            // Positions map back to values by adding each list's first value.
            year = min[0] + position;
        } else if (order == BTWheelView.WHEELORDER.SECOND) {
            month = firstMonth() + position;
        } else {
            // A new day does not change any list, so only the title is updated.
            day = firstDay() + position;
            updateTitle();
            return;
        }
        // A new year or month changes the months and days on offer.
        clamp();
        refreshWheels();
    }

    /**
     * Releases the three wheels; call it when the dialog is done with.
     */
    public void destory() {
        yearWheel.destory();
        monthWheel.destory();
        dayWheel.destory();
    }
}
