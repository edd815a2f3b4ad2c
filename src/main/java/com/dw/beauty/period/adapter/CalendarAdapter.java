/*
 * Supplies one row per month for a scrolling period calendar, plus a trailing empty row. The
 * constructor works out the first month and the month count from the first recorded period,
 * appends each month's period data to monthDates, and fixes the row of today's month. Each bound
 * PeriodCalendarView gets the shared selection, edit flag, add list and duration, and date and
 * edit clicks are forwarded to listeners set by the owner. Edit mode copies CalendarHelper's
 * period lists into its temp lists, and save copies them back and refreshes the helper's period
 * info.
 */
package com.dw.beauty.period.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dw.baseconfig.adapter.BaseDataHolder;
import com.dw.baseconfig.adapter.holder.EmptyHolder;
import com.dw.baseconfig.utils.DateUtils;
import com.dw.beauty.period.R;
import com.dw.beauty.period.calendar.DateInfo;
import com.dw.beauty.period.calendar.PeriodCalendarView;
import com.dw.beauty.period.mgr.CalendarHelper;
import com.dw.beauty.period.model.PeriodCalendarInfo;
import com.dw.beauty.period.model.PeriodDate;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CalendarAdapter extends RecyclerView.Adapter<BaseDataHolder> {

    private PeriodCalendarView.OnClickListener dateClickListener;
    private PeriodCalendarView.OnEditClickListener editClickListener;

    // 第一次加载的月份
    private int[] firstYmd;
    /**
     * The constructor appends one entry per month, in row order, to the list passed in rather than
     * replacing it.
     */
    private List<List<PeriodDate>> monthDates;
    // 当前添加的列表
    private List<Long> addList = new ArrayList<>();
    // 是否多选
    private boolean editing = false;
    /**
     * Handed to each calendar view on bind; it is 1 until setDuration is called, and a new value
     * shows only after the rows are rebound.
     */
    private int periodDuration = 1;
    /**
     * Selected day in getFormatDate form; it starts as today and changes on clicks or through
     * setSelectDate.
     */
    private String selectedDate;
    private int[] todayYmd;
    /**
     * Views remembered during bind: todayView for goBackToday, and selectedView so that a click in
     * another month can clear the old selection.
     */
    private PeriodCalendarView todayView;
    private PeriodCalendarView selectedView;
    private int todayDay;
    private int todayIndex; // 今天所在月份的索引
    private int monthCount;
    private PeriodCalendarInfo calendarInfo;

    public CalendarAdapter(PeriodCalendarInfo calendarInfo,List<List<PeriodDate>> monthDates) {
        this.calendarInfo = calendarInfo;
        this.monthDates = monthDates;
        // 今日
        todayYmd = DateUtils.getYearMonthDayFromTime(System.currentTimeMillis());
        // If the first record is at least as old as getPreYearTime, rows start at that record's
        // month and run to 12 months after today. A first month 2 years and 3 months back gives 24
        // + 3 + 13 = 40 rows, with today at row 27. Otherwise rows start at getPreYearTime's
        // month: 14 rows without calendar info, 25 with it.
        if (calendarInfo != null && calendarInfo.getFirstTime() != null && DateUtils.getPreYearTime() >= calendarInfo.getFirstTime()){
            // 第一条生理期在最近一年之前
            // 获取第一次记录的时间
            firstYmd = DateUtils.getYearMonthDayFromTime(calendarInfo.getFirstTime());
            // 第一月距离现在末尾差 + 第一次大于当前差
            monthCount = (todayYmd[0] - firstYmd[0]) * 12 + (todayYmd[1] - firstYmd[1]) + 13;
        } else {
            // 第一条生理期在最近一年之内，或者没有生理期
            firstYmd = DateUtils.getYearMonthDayFromTime(DateUtils.getPreYearTime());
            if (calendarInfo == null) {
                monthCount = 12 + 2;
            } else {
                monthCount = 12 + 12 + 1;
            }
        }
        // todayIndex leaves one row after today's month without calendar info and twelve with it;
        // in both short cases today lands on row 12 (14 − 2 and 25 − 13).
        todayDay = todayYmd[2];
        if (calendarInfo == null) {
            todayIndex = monthCount - 2;
        } else {
            todayIndex = monthCount - 13;
        }
        selectedDate = CalendarHelper.singleton().getFormatDate(todayYmd[0],todayYmd[1],todayYmd[2]);

        // Rows map to months by adding the row to firstYmd[1] with a carry into firstYmd[0]. For
        // example, firstYmd[1] = 10 and i = 3 give month = firstYmd[0] + 1 and day = 1. bind
        // repeats this arithmetic, so the two must stay in step.
        for (int i = 0; i < monthCount; i ++){
            int month = firstYmd[0] + (firstYmd[1] + i) / 12;
            int day = (firstYmd[1] + i) % 12;
            this.monthDates.add(CalendarHelper.singleton().getPeriodDataFromDate(month,day));
        }
    }

    @NonNull
    @Override
    public BaseDataHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new CalendarHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_calendar, parent, false));
        } else {
            return new EmptyHolder(parent);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BaseDataHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        // One extra row follows the months; getItemViewType gives it type 1, which creates an
        // EmptyHolder.
        return monthCount + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position < monthCount) {
            return 0;
        } else {
            return 1;
        }
    }

    public int getTodayIndex() {
        return todayIndex;
    }

    /**
     * Converts a time to a row by its month distance from today, so a time two months before today
     * maps to todayIndex − 2. The result is not clamped to the range of rows.
     */
    public int getSelectIndex(long time) {
        int[] dates = DateUtils.getYearMonthDayFromTime(time);
        // 与今天所在月份相差的月数
        int sub = (dates[0] - todayYmd[0]) * 12 + (dates[1] - todayYmd[1]);
        return todayIndex + sub;
    }

    public void setEdit(boolean edit) {
        // Only switching into edit mode resets state: addList is cleared and the temp lists are
        // reloaded from the saved period lists, so edits start from saved data. Leaving edit mode,
        // or passing the current value, keeps them. Every row is then rebound to show the mode.
        if (edit != editing && edit) {
            addList.clear();
            CalendarHelper.singleton().getTempList().clear();
            CalendarHelper.singleton().getTempHeadList().clear();
            CalendarHelper.singleton().getTempList().addAll(CalendarHelper.singleton().getPeriodList());
            CalendarHelper.singleton().getTempHeadList().addAll(CalendarHelper.singleton().getPeriodHeadList());
        }
        editing = edit;
        notifyDataSetChanged();
    }

    /**
     * Commits edits by replacing the period and head lists with the temp copies, clears the temp
     * list, then has CalendarHelper recompute its period info from the new lists.
     */
    public void save() {
        CalendarHelper.singleton().getPeriodList().clear();
        CalendarHelper.singleton().getPeriodList().addAll(CalendarHelper.singleton().getTempList());
        CalendarHelper.singleton().getPeriodHeadList().clear();
        CalendarHelper.singleton().getPeriodHeadList().addAll(CalendarHelper.singleton().getTempHeadList());
        CalendarHelper.singleton().getTempList().clear();
        CalendarHelper.singleton().refreshPeriodInfo();
    }
    /**
     * Nulls every month entry but keeps the list size, so positions still line up with rows.
     */
    public void cancel() {
        for (int i = 0;i<monthDates.size();i++){
            monthDates.set(i,null);
        }
    }

    public void goBackToday() {
        // Has an effect only once today's row has been bound; the helper's shared temp DateInfo is
        // filled with today and passed to that view as a click.
        if (todayView != null) {
            CalendarHelper.singleton().getTempDateInfo().setDateArray(todayYmd);
            CalendarHelper.singleton().getTempDateInfo().setTime(DateUtils.getTodayTime());
            todayView.clickDate(CalendarHelper.singleton().getTempDateInfo());
        }
    }

    public void setSelectDate(long time) {
        // Stores the new selection and rebinds all rows, so the month whose formatted prefix
        // matches shows it.
        selectedDate = CalendarHelper.singleton().getFormatDate(DateUtils.getYearMonthDayFromTime(time));
        notifyDataSetChanged();
    }

    public boolean isEdit() {
        return editing;
    }
    public void setDuration(int duration) {
        this.periodDuration = duration;
    }

    public void setOnClickDate(PeriodCalendarView.OnClickListener listener) {
        this.dateClickListener = listener;
    }

    public void setOnEditClickListener(PeriodCalendarView.OnEditClickListener listener) {
        this.editClickListener = listener;
    }

    class CalendarHolder extends BaseDataHolder {

        // 月份
        TextView monthText;
        // 日历
        PeriodCalendarView calendarView;

        public CalendarHolder(View itemView) {
            super(itemView);
            monthText = (TextView) itemView.findViewById(R.id.tv_mon);
            calendarView = (PeriodCalendarView) itemView.findViewById(R.id.calendar);
        }

        @Override
        public void bind(final int position) {
            final int month = firstYmd[0] + (firstYmd[1] + position) / 12;
            final int day = (firstYmd[1] + position) % 12;
            // The same year and month arithmetic as in the constructor picks this row's month. A
            // row shows selectedDate only when the first six characters of the formatted dates
            // match; todayYmd[2] only completes the date being formatted.
            calendarView.initYTD(month,day,0);
            // 选中日期
            if (selectedDate.substring(0,6).equals(CalendarHelper.singleton().getFormatDate(month,day,todayYmd[2]).substring(0,6))) {
                calendarView.setSelectedDate(selectedDate);
                selectedView = calendarView;
            } else {
                calendarView.setSelectedDate("");
            }
            // 今日索引
            if (position == todayIndex) {
                // 初始化今日view
                todayView = calendarView;
            }
            // Each bind reloads the month's data from CalendarHelper and pushes the current
            // adapter state, so state changes appear only after notifyDataSetChanged.
            calendarView.setAllDateList(CalendarHelper.singleton().getAllDataFromDate(month,day));
            calendarView.setPeriodDurationTime(periodDuration);
            calendarView.setInitPeriod(calendarInfo == null);
            calendarView.setEdit(editing);
            calendarView.setAddList(addList);
            // The label shows day plus one, so day 1 appears as 2.
            monthText.setText(String.format(Locale.getDefault(), "%1$d年%2$d月", month,day + 1));
            calendarView.setOnClickDate(new PeriodCalendarView.OnClickListener() {
                @Override
                public void onClickDateListener(DateInfo dateInfo) {
                    // A click updates selectedDate for later binds. The previous view is cleared
                    // and replaced only when it exists and differs, so a null selectedView stays
                    // null here.
                    int[] ymd = dateInfo.getDateArray();
                    selectedDate = CalendarHelper.singleton().getFormatDate(ymd[0],ymd[1],ymd[2]);
                    // 点击的不是同一个日历view
                    if (selectedView != null && selectedView != calendarView) {
                        selectedView.setSelectedDate("");
                        selectedView = calendarView;
                    }
                    if (dateClickListener != null) {
                        dateClickListener.onClickDateListener(dateInfo);
                    }
                }
            });
            calendarView.setOnEditClickListener(new PeriodCalendarView.OnEditClickListener() {
                @Override
                public void onEditListener() {
                    if (editClickListener != null) {
                        editClickListener.onEditListener();
                    }
                    // After forwarding the edit click, every row is rebound so each month is
                    // redrawn with the current state.
                    notifyDataSetChanged();
                }
            });
        }
    }
}
