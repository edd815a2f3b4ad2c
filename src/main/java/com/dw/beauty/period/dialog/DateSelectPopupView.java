/*
 * Bottom sheet with one date wheel listing each day from a computed start up to today, used to
 * record a period start or end. show reads today's status from CalendarHelper into dateStatus,
 * picks a start from the last period head entries, and fills parallel label and time lists one
 * entry per day. Save builds the new period-day list in CalendarHelper's temp lists, diffs it
 * against the current list to get added and deleted record times, copies the temp lists back into
 * the live ones and sends the diff through the period manager. The live and temp lists live in the
 * CalendarHelper singleton and are shared with the rest of the app.
 */
package com.dw.beauty.period.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dw.aoplog.AopLog;
import com.dw.baseconfig.utils.DateUtils;
import com.dw.baseconfig.window.BasePopupView;
import com.dw.baseconfig.window.BottomPopupView;
import com.dw.baseconfig.window.PopupInfo;
import com.dw.baseconfig.window.PopupType;
import com.dw.beauty.period.R;
import com.dw.beauty.period.calendar.PeriodHeadInfo;
import com.dw.beauty.period.mgr.CalendarHelper;
import com.dw.beauty.period.mgr.PeriodEngine;
import com.dw.beauty.period.model.PeriodCalendarRequest;
import com.dw.beauty.period.model.PeriodDate;
import com.dw.beauty.period.view.wheel.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Package:com.dw.beauty.period.dialog
 * ClassName:DateSelectPopupView
 * Description:Select date dialog
 **/
public class DateSelectPopupView extends BottomPopupView implements View.OnClickListener {

    private TextView titleTv;
    private WheelView dateWheel;
    private View.OnClickListener clickListener;

    /**
     * Parallel lists: the label and the day start time at the same index describe the same day.
     */
    private List<String> dateLabels = new ArrayList<>();
    private List<Long> dateTimes = new ArrayList<>();

    /**
     * Scratch object reused across days; addTempDates stores clones of it, while removeTempDates
     * passes this object itself.
     */
    private PeriodDate periodDate = new PeriodDate();

    /**
     * Set by the caller; save stops early when it is 1002 and today is selected.
     */
    private int status;
    /**
     * Filled by CalendarHelper.getDateStatus for today in show; entry 2 is compared with the
     * CANCEL and NORMAL constants, and entry 0 with 2.
     */
    private int[] dateStatus = new int[3];

    /**
     * Record times produced by the diff in save; both lists are cleared at the start of each diff.
     */
    private List<Long> addedTimes = new ArrayList<>();
    private List<Long> deletedTimes = new ArrayList<>();

    /**
     * Fixed as a bottom popup with dragging disabled.
     */
    public DateSelectPopupView(@NonNull Context context) {
        super(context);
        popupInfo = new PopupInfo();
        popupInfo.popupType = PopupType.Bottom;
        popupInfo.enableDrag = false;
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.dialog_date_select;
    }

    @Override
    public void initPopupContent() {
        super.initPopupContent();

        titleTv = findViewById(R.id.tv_title);
        dateWheel = findViewById(R.id.wheel_date);
        findViewById(R.id.iv_close).setOnClickListener(this);

        // The external listener runs first, so it fires even when the checks below return early.
        findViewById(R.id.tv_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AopLog.autoLog(v);
                if (clickListener != null)
                    clickListener.onClick(v);

                // 0 when the wheel has no dates.
                long time = getWheelTime();
                long today = DateUtils.getTodayTime();
                if (status == 1002 && time == today) {
                    return;
                }
                // The end day is start plus (count - 1) days: a head at day T with count 5 ends at
                // T+4 days, and picking that day changes nothing.
                PeriodHeadInfo preInfo = CalendarHelper.singleton().getMinTimeForPrePeriodInfo(CalendarHelper.singleton().getPeriodHeadList(), time);
                if (dateStatus[0] == 2 && time == (preInfo.getTime()+(preInfo.getContinueCount()-1)*86400000L)) {
                    return;
                }

                // The temp lists start as copies of the live lists, so the edits below leave the
                // live lists untouched until the diff is done.
                CalendarHelper.singleton().getTempList().clear();
                CalendarHelper.singleton().getTempHeadList().clear();
                CalendarHelper.singleton().getTempList().addAll(CalendarHelper.singleton().getPeriodList());
                CalendarHelper.singleton().getTempHeadList().addAll(CalendarHelper.singleton().getPeriodHeadList());

                int day = PeriodEngine.singleton().getPeriodSp().getPeriodDuration();
                int next = dateStatus[2];

                // The length is capped by the gap to the next head: if that head is 5 days after
                // the picked day, 5 days are added; at 7 or more days the configured duration is
                // used.
                if (next == CalendarHelper.DATE_STATUS_CANCEL) {
                    PeriodHeadInfo nextPre = CalendarHelper.singleton().getMinTimeForNextPeriodInfo(CalendarHelper.singleton().getPeriodHeadList(), time);
                    int endTime = (int) ((nextPre.getTime() - time) / 86400000L);
                    if (endTime < 7) {
                        addTempDates(time, endTime);
                    } else {
                        addTempDates(time, day);
                    }
                } else if (next == CalendarHelper.DATE_STATUS_NORMAL) {
                    addTempDates(time, day);

                } else if (dateStatus[0] == 2) {
                    long startTime = (preInfo.getTime()+(preInfo.getContinueCount()-1)*86400000L);
                    if (time < startTime) {
                        removeTempDates(time + 86400000L, (int) ((startTime - time) / 86400000L));
                    } else if (time > startTime) {
                        addTempDates(startTime + 86400000L, (int) ((time - startTime) / 86400000L));
                    }
                }
                List<PeriodDate> currentList = CalendarHelper.singleton().getPeriodList();
                List<PeriodDate> nextList = CalendarHelper.singleton().getTempList();
                addedTimes.clear();
                deletedTimes.clear();

                // The diff uses PeriodDate's equals through contains, comparing every entry with
                // every entry of the other list.
                for (PeriodDate one : currentList) {
                    if (!nextList.contains(one)) {
                        deletedTimes.add(one.getRecordTime());
                    }
                }
                for (PeriodDate one : nextList) {
                    if (!currentList.contains(one)) {
                        addedTimes.add(one.getRecordTime());
                    }
                }
                // The temp lists are committed to the live lists before refreshPeriodInfo
                // recomputes from them.
                CalendarHelper.singleton().getPeriodList().clear();
                CalendarHelper.singleton().getPeriodList().addAll(nextList);

                CalendarHelper.singleton().getPeriodHeadList().clear();
                CalendarHelper.singleton().getPeriodHeadList().addAll(CalendarHelper.singleton().getTempHeadList());
                CalendarHelper.singleton().refreshPeriodInfo();

                // Only the changed record times are sent, not the whole list.
                PeriodCalendarRequest periodCalendarRequest = new PeriodCalendarRequest();
                periodCalendarRequest.setAddList(addedTimes);
                periodCalendarRequest.setDeleteList(deletedTimes);
                PeriodEngine.singleton().getPeriodMgr().savePeriodCalendar(periodCalendarRequest);
            }
        });

        dateWheel.setSmoothScrollingEnabled(false);
        initTitle();
    }

    /**
     * The list is rebuilt on every show from today's status and the latest period heads.
     */
    @Override
    public BasePopupView show() {
        long today = DateUtils.getTodayTime();
        CalendarHelper.singleton().getDateStatus(today, dateStatus);
        int now = dateStatus[2];

        List<PeriodHeadInfo> headInfoList = CalendarHelper.singleton().getPeriodHeadList();
        // With no period heads, the labels and times are left as they were.
        if (headInfoList.size() > 0) {
            PeriodHeadInfo currentPeriod = headInfoList.get(headInfoList.size() - 1);
            long start = 0;
            // The start is the later of two bounds: the second-last head's start plus (count + 6)
            // days (S with count 5 gives S+11 days), and today minus the interval days (28 gives
            // today-28). With one head only the interval bound applies.
            if (now == CalendarHelper.DATE_STATUS_CANCEL) {
                PeriodHeadInfo startInfo = null;
                if (headInfoList.size() > 1) {
                    startInfo = headInfoList.get(headInfoList.size() - 2);
                }
                long intervalStart = today - PeriodEngine.singleton().getPeriodSp().getPeriodUserInfo().getIntervalTime() * 86400000L;
                if (startInfo != null) {
                    start = startInfo.getTime() + (startInfo.getContinueCount() + 6) * 86400000L;
                }
                if (start < intervalStart)
                    start = intervalStart;

            } else if (now == CalendarHelper.DATE_STATUS_NORMAL) {
                // Starts six days after the last head's final day.
                start = currentPeriod.getTime() + (currentPeriod.getContinueCount() + 6) * 86400000L;

            } else if (dateStatus[0] == 2) {
                start = currentPeriod.getTime();
            }
            // The start is clamped to today, so the list holds at least today whenever a head
            // exists.
            if (start > today)
                start = today;

            dateLabels.clear();
            dateTimes.clear();
            // One entry per day: a full date for days more than one day back, the yesterday string
            // for exactly one day, and the user_calendar_back string for today.
            while (start <= today) {
                long time = today - start;
                String dateToday;
                if (time > 86400000L)
                    dateToday = getDate(start);
                else if (time == 86400000L)
                    dateToday = getContext().getString(R.string.yesterday);
                else
                    dateToday = getContext().getString(R.string.user_calendar_back);
                dateLabels.add(dateToday);
                dateTimes.add(start);
                start += 86400000L;
            }
        }
        return super.show();
    }

    /**
     * Selects the last entry, which is today. Both start statuses use the same start title; the
     * entry-0 status uses the end title.
     */
    public void initTitle() {
        dateWheel.setOffset(2);
        dateWheel.setItems(dateLabels);
        dateWheel.setSelection(dateLabels.size()-1);
        int now = dateStatus[2];

        if (now == CalendarHelper.DATE_STATUS_CANCEL) {
            titleTv.setText(R.string.home_date_dialog_title_start);
        } else if (now == CalendarHelper.DATE_STATUS_NORMAL) {
            titleTv.setText(R.string.home_date_dialog_title_start);
        } else if (dateStatus[0] == 2) {
            titleTv.setText(R.string.home_date_dialog_title_end);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_close) {
            dismiss();
        }
    }

    /**
     * Month is +1 because Calendar months count from zero; the fields come from the default time
     * zone.
     */
    public String getDate(long milliseconds){
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliseconds);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.get(Calendar.DAY_OF_WEEK);

        int y = calendar.get(Calendar.YEAR);
        int m = calendar.get(Calendar.MONTH) + 1;
        int d = calendar.get(Calendar.DAY_OF_MONTH);

        return getContext().getString(R.string.format_year_month_day, y, m, d);
    }

    /**
     * Maps the wheel's selected index onto the parallel time list, so both lists must have been
     * filled in the same pass.
     */
    public long getWheelTime() {
        if (dateTimes.size() == 0) return 0;
        return dateTimes.get(dateWheel.getSelectedIndex());
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Steps one day per pass: the first pass uses time itself, because the offset is 0, then each
     * later pass adds a day. For example, time D with 3 days gives D, D+1 and D+2.
     */
    private void removeTempDates(long time, int days) {
        periodDate.setRecordTime(time);
        long offsetTime = 0L;
        for (int i = 0; i < days; i++) {
            if (i > 0) {
                offsetTime = 86400000L;
            }
            periodDate.setRecordTime(periodDate.getRecordTime() + offsetTime);
            periodDate.setFormatTime(CalendarHelper.singleton().getFormatDate(DateUtils.getYearMonthDayFromTime(periodDate.getRecordTime())));
            CalendarHelper.singleton().removeTempDate(periodDate);
        }
    }

    /**
     * Steps through the days the same way as removeTempDates and adds a clone per day, so entries
     * don't share the scratch object; zero or negative days add nothing.
     */
    private void addTempDates(long time, int days) {
        periodDate.setRecordTime(time);
        long offsetTime = 0L;
        for (int i = 0; i < days; i++) {
            if (i > 0) {
                offsetTime = 86400000L;
            }
            periodDate.setPeriod(true);
            periodDate.setRecordTime(periodDate.getRecordTime() + offsetTime);
            periodDate.setFormatTime(CalendarHelper.singleton().getFormatDate(DateUtils.getYearMonthDayFromTime(periodDate.getRecordTime())));
            CalendarHelper.singleton().addTempDate(periodDate.clone());
        }
    }
}
