/*
 * Shows the period calendar as a vertical list of months in CalendarAdapter, seeded with the
 * stored calendar and the user's duration from PeriodEngine. A day tap opens a CalendarInfoWindow
 * unless edit mode is on. Edit mode is toggled by the toolbar's right text and the edit bar. While
 * it is on, ticks live in the adapter and in CalendarHelper's temp list. Saving compares
 * CalendarHelper's recorded list with its temp list and sends the differences as one
 * savePeriodCalendar request. The reply arrives as a "/period/cycle/save" message matched by
 * request id.
 */
package com.dw.beauty.period.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.dw.aoplog.AopLog;
import com.dw.baseconfig.base.BaseTitleBarActivity;
import com.dw.baseconfig.callback.OnDataChangedListener;
import com.dw.baseconfig.utils.BTViewUtils;
import com.dw.baseconfig.utils.CommonUI;
import com.dw.baseconfig.utils.DateUtils;
import com.dw.baseconfig.view.CustomToolbar;
import com.dw.beauty.period.R;
import com.dw.beauty.period.adapter.CalendarAdapter;
import com.dw.beauty.period.calendar.DateInfo;
import com.dw.beauty.period.calendar.PeriodCalendarView;
import com.dw.beauty.period.mgr.CalendarHelper;
import com.dw.beauty.period.mgr.PeriodEngine;
import com.dw.beauty.period.model.PeriodCalendarRequest;
import com.dw.beauty.period.model.PeriodDate;
import com.dw.beauty.period.model.PeriodUserInfoData;
import com.dw.beauty.period.window.CalendarInfoWindow;
import com.dw.btime.module.uiframe.recyclerview.RecyclerListView;
import com.dw.core.utils.BTMessageLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The period calendar: months in a list, a day's info sheet on a tap, and an edit mode in which
 * period days are ticked and then saved as the difference to the recorded ones.
 */
public class CalendarActivity extends BaseTitleBarActivity implements View.OnClickListener {
    private static final String EXTRA_SHOW = "SHOW_INFO";
    private static final String EXTRA_DATE = "SELECT_DATE";

    private CustomToolbar toolbar;
    private RecyclerListView calendarList;
    private LinearLayoutManager layoutManager;
    private CalendarAdapter adapter;
    private View editBar, backTodayView;
    private CalendarInfoWindow infoWindow;
    /**
     * Id of the outstanding save; 0 means none, which the reply handler relies on to drop stray
     * replies.
     */
    private int saveRequestId;

    /**
     * @param show open the selected day's info sheet at once
     * @param date the selected day (day start, ms)
     */
    public static Intent buildIntent(Context context, boolean show, long date) {
        Intent intent = new Intent(context, CalendarActivity.class);
        intent.putExtra(EXTRA_SHOW, show);
        intent.putExtra(EXTRA_DATE, date);
        return intent;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar);
        toolbar = findViewById(R.id.title_bar);
        setupToolbar(toolbar, "");
        toolbar.setRightText(getString(R.string.calendar_edit), 16)
                .setRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AopLog.autoLog(v);
                        setEditing(true);
                    }
                });
        editBar = findViewById(R.id.edit_bar);
        backTodayView = findViewById(R.id.tv_back_today);
        findViewById(R.id.tv_edit_cancel).setOnClickListener(this);
        findViewById(R.id.tv_edit_save).setOnClickListener(this);
        backTodayView.setOnClickListener(this);

        // Defaults to today's start when the caller passed no date.
        long date = getIntent().getLongExtra(EXTRA_DATE, DateUtils.getTodayTime());
        adapter = new CalendarAdapter(PeriodEngine.singleton().getPeriodSp().getPeriodCalendar(), new ArrayList<List<PeriodDate>>());
        PeriodUserInfoData userInfo = PeriodEngine.singleton().getPeriodSp().getPeriodUserInfo();
        // Falls back to a duration of 5 when the user has none stored.
        adapter.setDuration(userInfo.getDuration() == null ? 5 : userInfo.getDuration());
        adapter.setSelectDate(date);
        adapter.setOnClickDate(new PeriodCalendarView.OnClickListener() {
            @Override
            public void onClickDateListener(DateInfo dateInfo) {
                showInfoWindow(dateInfo);
            }
        });
        calendarList = findViewById(R.id.rv_calendar);
        layoutManager = new LinearLayoutManager(this);
        calendarList.setLayoutManager(layoutManager);
        calendarList.setAdapter(adapter);
        // Opens with the month holding the selected date in view.
        calendarList.scrollToPosition(adapter.getSelectIndex(date));
        calendarList.addOnScrollListener(new androidx.recyclerview.widget.RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@androidx.annotation.NonNull androidx.recyclerview.widget.RecyclerView rv, int dx, int dy) {
                int first = layoutManager.findFirstVisibleItemPosition();
                int last = layoutManager.findLastVisibleItemPosition();
                int today = adapter.getTodayIndex();
                // The back-to-today link is hidden only while today's month row lies within the
                // visible range.
                if (first <= today && today <= last) {
                    BTViewUtils.setViewGone(backTodayView);
                } else {
                    BTViewUtils.setViewVisible(backTodayView);
                }
            }
        });

        if (getIntent().getBooleanExtra(EXTRA_SHOW, false)) {
            // Builds by hand the DateInfo a tapped day would carry (time, year/month/day array and
            // formatted text), so the sheet opens the same way.
            DateInfo dateInfo = new DateInfo();
            dateInfo.setTime(date);
            dateInfo.setDateArray(DateUtils.getYearMonthDayFromTime(date));
            dateInfo.setFormatTime(CalendarHelper.singleton().getFormatDate(DateUtils.getYearMonthDayFromTime(date)));
            showInfoWindow(dateInfo);
        }
    }

    private void showInfoWindow(final DateInfo dateInfo) {
        // Day taps open nothing while days are being ticked.
        if (adapter.isEdit()) {
            return;
        }
        // At most one sheet is open: the previous one is dismissed before a new one is built.
        if (infoWindow != null) {
            infoWindow.dismiss();
        }
        // today is captured once, so the sheet's split between past and future stays fixed while
        // it is open.
        final long today = DateUtils.getTodayTime();
        infoWindow = new CalendarInfoWindow(this);
        infoWindow.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records can be made for today and the days before it.
                if (dateInfo.getTime() <= today) {
                    startActivity(DataRecordActivity.buildIntent(CalendarActivity.this, dateInfo.getTime()));
                }
            }
        });
        infoWindow.setOnDataChangedListener(new OnDataChangedListener() {
            @Override
            public void onDataChangedListener() {
                // Any change made from the sheet redraws the whole calendar.
                adapter.notifyDataSetChanged();
            }
        });
        infoWindow.initData(dateInfo, today);
        infoWindow.show();
        // Called after show(), telling the sheet whether the day can take records.
        infoWindow.setData(dateInfo.getTime() <= today);
    }

    private void setEditing(boolean editing) {
        // Entering edit mode closes any open day sheet. The edit bar and the toolbar's right text
        // then swap visibility.
        if (editing && infoWindow != null) {
            infoWindow.dismiss();
        }
        adapter.setEdit(editing);
        if (editing) {
            BTViewUtils.setViewVisible(editBar);
            BTViewUtils.setViewGone(toolbar.getRightText());
        } else {
            BTViewUtils.setViewGone(editBar);
            BTViewUtils.setViewVisible(toolbar.getRightText());
        }
    }

    @Override
    public void onClick(View v) {
        AopLog.autoLog(v);
        int id = v.getId();
        if (id == R.id.tv_edit_cancel) {
            // Cancel drops unsaved ticks in both the adapter and CalendarHelper's temp list before
            // leaving edit mode.
            adapter.cancel();
            CalendarHelper.singleton().clearTempDate();
            setEditing(false);
        } else if (id == R.id.tv_edit_save) {
            saveEdit();
        } else if (id == R.id.tv_back_today) {
            calendarList.scrollToPosition(adapter.getTodayIndex());
            // Scrolls to today's month, then lets the adapter reset its own selection.
            adapter.goBackToday();
        }
    }

    /**
     * Sends the days ticked and unticked in edit mode, then takes them as the recorded days.
     */
    private void saveEdit() {
        // Runs before the lists are read, so whatever it changes is part of the comparison.
        CalendarHelper.singleton().addNearDate(null);
        List<PeriodDate> list = CalendarHelper.singleton().getPeriodList();
        List<PeriodDate> tempList = CalendarHelper.singleton().getTempList();
        List<Long> addList = new ArrayList<>();
        List<Long> deleteList = new ArrayList<>();
        // A recorded day missing from the temp list was unticked and is deleted; a temp day
        // missing from the recorded list is added. contains relies on PeriodDate's equality.
        // Example: recorded {1, 2, 3} and temp {2, 3, 4} give delete [1] and add [4], as record
        // times.
        for (PeriodDate periodDate : list) {
            if (!tempList.contains(periodDate)) {
                deleteList.add(periodDate.getRecordTime());
            }
        }
        for (PeriodDate periodDate : tempList) {
            if (!list.contains(periodDate)) {
                addList.add(periodDate.getRecordTime());
            }
        }
        // The adapter commits and edit mode ends before any request, so when nothing differs no
        // request is sent and no wait dialog shows.
        adapter.save();
        setEditing(false);
        if (addList.isEmpty() && deleteList.isEmpty()) {
            return;
        }
        PeriodCalendarRequest request = new PeriodCalendarRequest();
        request.setAddList(addList);
        request.setDeleteList(deleteList);
        // The wait dialog is hidden by the matching reply in the save handler.
        showWaitDialog();
        saveRequestId = PeriodEngine.singleton().getPeriodMgr().savePeriodCalendar(request);
    }

    @Override
    public void onRegisterMessageReceiver() {
        super.onRegisterMessageReceiver();
        registerMessageReceiver("/period/cycle/save", new BTMessageLooper.OnMessageListener() {
            @Override
            public void onMessage(Message msg) {
                int requestId = msg.getData().getInt("requestId", 0);
                // Replies to other requests, or arriving when no save is pending, are ignored.
                if (requestId == 0 || requestId != saveRequestId) {
                    return;
                }
                saveRequestId = 0;
                hideWaitDialog();
                if (!isMessageOK(msg)) {
                    String error = getErrorInfo(msg);
                    if (!TextUtils.isEmpty(error)) {
                        CommonUI.showError(CalendarActivity.this, error);
                    } else {
                        // With no error text, the error code in arg1 is shown instead.
                        CommonUI.showError(CalendarActivity.this, msg.arg1);
                    }
                }
                // The calendar redraws after both success and failure.
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // In edit mode, back acts as Cancel and stays on the screen.
        if (adapter.isEdit()) {
            onClick(findViewById(R.id.tv_edit_cancel));
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void finish() {
        super.finish();
        // Leaving runs the stay animation for the screen below and the out-bottom animation for
        // this one.
        overridePendingTransition(R.anim.anim_stay, R.anim.anim_out_bottom);
    }

    @Override
    public String getPageName() {
        return "Beauty_Calendar";
    }
}
