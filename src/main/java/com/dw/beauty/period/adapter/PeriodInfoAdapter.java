/*
 * Drives a five-page info pager: page 0 offers three status choices, pages 1 to 3 each hold a
 * wheel picker (birth year, period length in days, cycle length in days) and page 4 holds an
 * editable period calendar. The constructor builds the wheel item lists once. instantiateItem
 * wires each page with listeners that must already be set, and it keeps each wheel and the
 * calendar. Callers then read or set the choices through getWheelData, setWheelData, getAge and
 * setPeriodDuration.
 */
package com.dw.beauty.period.adapter;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.PagerAdapter;

import com.dw.baseconfig.engine.BTEngine;
import com.dw.baseconfig.utils.DateUtils;
import com.dw.beauty.period.R;
import com.dw.beauty.period.calendar.PeriodCalendarView;
import com.dw.beauty.period.model.PeriodDate;
import com.dw.beauty.period.view.wheel.WheelView;
import com.dw.btime.module.uiframe.recyclerview.OnScrolledListener;
import com.dw.btime.module.uiframe.recyclerview.RecyclerListView;

import java.util.ArrayList;
import java.util.List;

public class PeriodInfoAdapter extends PagerAdapter {

    /**
     * Page titles come from R.array.init_title and are indexed by pager position, so the array
     * needs at least five entries.
     */
    private String[] titles;
    private String[] descriptions = new String[]{"", "", "", "", ""};
    /**
     * Handed to each CalendarAdapter built for page 4; this adapter only passes it on.
     */
    private List<List<PeriodDate>> calendarData = new ArrayList<>();
    private CalendarAdapter calendarAdapter;

    private OnScrolledListener scrolledListener;
    private PeriodCalendarView.OnEditClickListener onEditClickListener;
    private RecyclerListView calendarView;

    /** 2000年在年份列表中的下标 */
    private int yearOffset = 0;
    /** wheel数据集合 */
    private List<List<String>> wheelItems = new ArrayList<>();
    /**
     * Wheels keyed by pager position 1 to 3 and filled as pages are instantiated; lookups return
     * null for pages not yet created.
     */
    private SparseArray<WheelView> wheelViews = new SparseArray<>();

    private View.OnClickListener clickListener;
    private WheelView.OnWheelViewListener wheelViewListener;

    /**
     * Takes the first element of the year/month/day array for now; it is the last year in the list
     * and the base that getAge subtracts from.
     */
    private int currentYear = DateUtils.getYearMonthDayFromTime(System.currentTimeMillis())[0];

    public PeriodInfoAdapter() {
        // Years run from 1950 through the current year inclusive, so the list holds currentYear -
        // 1949 entries.
        List<String> years = new ArrayList<>(currentYear - 1950 + 1);
        String format = BTEngine.singleton().getContext().getString(R.string.format_year);
        for (int i = 1950; i <= currentYear; i++) {
            // Each year before 2000 adds one to yearOffset, so 1950 to 1999 leaves it at 50, which
            // is the index of 2000.
            if (i < 2000) {
                yearOffset++;
            }
            years.add(String.format(format, i));
        }

        // Period length choices of 1 to 15 days; index i holds i + 1.
        List<String> durations = new ArrayList<>(15);
        for (int i = 1; i <=15 ; i++) {
            durations.add(String.valueOf(i));
        }
        // Cycle length choices of 22 to 60 days, 39 entries; index i holds i + 22.
        List<String> periods = new ArrayList<>(39);
        for (int i = 22; i <= 60; i++) {
            periods.add(String.valueOf(i));
        }
        // Order matters: the wheelItems index is the pager position minus 1.
        wheelItems.add(years);
        wheelItems.add(durations);
        wheelItems.add(periods);

        titles = BTEngine.singleton().getContext().getResources().getStringArray(R.array.init_title);
    }

    @Override
    public int getCount() {
        return 5;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view;
        // Positions 1 to 3 are wheel pages and position 4 is the calendar; the remaining position,
        // 0, is the status page.
        if (position > 0 && position < 4) {
            view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_info_data, container, false);
            TextView tvTitle = view.findViewById(R.id.tv_title);
            TextView tvDesc = view.findViewById(R.id.tv_desc);
            WheelView wheel = view.findViewById(R.id.wheel);
            tvTitle.setText(titles[position]);
            tvDesc.setText(descriptions[position]);
            wheel.setOffset(2);
            wheel.setSmoothScrollingEnabled(false);
            // Default choices: index 4 on the period wheel is 5 days, index 6 on the cycle wheel
            // is 28 days, and the year wheel starts at 2000.
            if (position == 2) {
                wheel.setSelection(4);
            } else if (position == 3) {
                wheel.setSelection(6);
            } else {
                wheel.setSelection(yearOffset);
            }
            // Kept so later reads and writes can reach this wheel; a page that is built again
            // replaces the entry.
            wheelViews.put(position, wheel);
            wheel.setItems(wheelItems.get(position - 1));
            wheel.setOnWheelViewListener(wheelViewListener);
        } else if (position == 4) {
            view = LayoutInflater.from(container.getContext()).inflate(R.layout.include_info_calendar, container, false);
            TextView textView = view.findViewById(R.id.tv_title);
            textView.setText(titles[position]);
            calendarView = view.findViewById(R.id.rv_calendar);
            calendarView.setLayoutManager(new LinearLayoutManager(container.getContext()));
            // A new CalendarAdapter is made each time this page is instantiated, and it replaces
            // the one that backToday and the getters use.
            calendarView.setAdapter(calendarAdapter = new CalendarAdapter(null, calendarData));
            calendarView.scrollToPosition(calendarAdapter.getTodayIndex());
            calendarView.setScrolledListener(scrolledListener);
            calendarAdapter.setEdit(true);
            calendarAdapter.setOnEditClickListener(onEditClickListener);
        } else {
            view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_status_choose, container, false);
            TextView textTitle = view.findViewById(R.id.tv_title);
            TextView textDesc = view.findViewById(R.id.tv_desc);
            textTitle.setText(titles[position]);
            textDesc.setText(descriptions[position]);
            // All three status targets share one listener, which has to tell them apart by the
            // clicked view.
            view.findViewById(R.id.view_period).setOnClickListener(clickListener);
            view.findViewById(R.id.view_pregnancy).setOnClickListener(clickListener);
            view.findViewById(R.id.view_contraception).setOnClickListener(clickListener);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    public void backToday() {
        // calendarView and calendarAdapter are assigned together, so this check also covers the
        // view.
        if (null != calendarAdapter) {
            calendarView.scrollToPosition(calendarAdapter.getTodayIndex());
        }
    }

    public int getTodayIndex() {
        if (null != calendarAdapter) {
            return calendarAdapter.getTodayIndex();
        }
        // Returns 0 until the calendar page has been created.
        return 0;
    }

    public CalendarAdapter getCalendarAdapter() {
        return calendarAdapter;
    }

    /**
     * Position 1 returns the raw index into the year list, which getAge turns into an age.
     * Positions 2 and 3 parse the chosen text, e.g. index 6 on position 3 gives 28. The page must
     * already exist, since the wheel is used without a null check.
     */
    public int getWheelData(int position) {
        WheelView wheelView = wheelViews.get(position);
        int selectedIndex = wheelView.getSelectedIndex();
        String selectedItem = wheelItems.get(position - 1).get(selectedIndex);
        if (position == 1) {
            return selectedIndex;
        }
        return Integer.valueOf(selectedItem);
    }

    public void setWheelData(int position, int index) {
        WheelView wheelView = wheelViews.get(position);
        // Does nothing if the wheel at that position has not been created yet.
        if (null != wheelView) {
            wheelView.setSelection(index);
        }
    }

    /**
     * 获取年龄
     * @param index 选中的index
     */
    public int getAge(int index) {
        String year = wheelItems.get(0).get(index);
        // Takes the first four characters of the formatted label as the year, so the year format
        // must start with the four-digit year; e.g. index yearOffset gives currentYear - 2000.
        return currentYear - Integer.valueOf(year.substring(0, 4));
    }

    /**
     * 获取当前index 0-1999年
     */
    public int getYearOffset() {
        return yearOffset;
    }

    /**
     * 设置经期天数
     */
    public void setPeriodDuration() {
        // Runs only once the calendar page exists, and the duration wheel at position 2 must exist
        // too; its index maps into wheelItems entry 1, so index 4 sends 5 days.
        if (calendarAdapter != null) {
            WheelView wheelView = wheelViews.get(2);
            int selectedIndex = wheelView.getSelectedIndex();
            // 刷新日历
            calendarAdapter.setDuration(Integer.valueOf(wheelItems.get(1).get(selectedIndex)));
        }
    }

    /**
     * Listeners are read only in instantiateItem, so set them before the pager creates its pages.
     */
    public void setScrolledListener(OnScrolledListener scrolledListener) {
        this.scrolledListener = scrolledListener;
    }

    public void setOnEditClickListener(PeriodCalendarView.OnEditClickListener onEditClickListener) {
        this.onEditClickListener = onEditClickListener;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.clickListener = onClickListener;
    }

    public void setOnWheelViewListener(WheelView.OnWheelViewListener wheelViewListener) {
        this.wheelViewListener = wheelViewListener;
    }
}
