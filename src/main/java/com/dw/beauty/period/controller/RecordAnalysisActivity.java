/*
 * Draws a weight or temperature chart over the last DAYS days, one point per day, and lets the
 * user add a value for today. onCreate builds the day list, requests the records between the first
 * day and the end of today, and the matching list message fills the chart through showRecords. A
 * successful "/period/record/save" carrying the refresh flag sends the same request again.
 * Subclasses only choose the mode through isWeight.
 */
package com.dw.beauty.period.controller;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.dw.aoplog.AopLog;
import com.dw.baseconfig.base.BaseTitleBarActivity;
import com.dw.baseconfig.model.PeriodRes;
import com.dw.baseconfig.utils.BTViewUtils;
import com.dw.baseconfig.utils.CommonUI;
import com.dw.baseconfig.utils.DateUtils;
import com.dw.baseconfig.view.CustomToolbar;
import com.dw.beauty.period.R;
import com.dw.beauty.period.calendar.DateInfo;
import com.dw.beauty.period.dialog.PeriodInfoModifyDialog;
import com.dw.beauty.period.mgr.PeriodEngine;
import com.dw.beauty.period.model.RecordCycleListData;
import com.dw.beauty.period.model.RecordData;
import com.dw.beauty.period.view.chart.ChartScaleYView;
import com.dw.beauty.period.view.chart.ChartView;
import com.dw.beauty.period.view.chart.PeriodChartBackgroundView;
import com.dw.core.utils.BTMessageLooper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The weight or temperature chart of the last DAYS days over the period and ovulation days, and
 * the entry of a new value for a chosen day.
 */
abstract class RecordAnalysisActivity extends BaseTitleBarActivity {
    /**
     * Number of days on the chart; also sets how far back the range reaches.
     */
    static final int DAYS = 30;
    /**
     * One day in milliseconds, used to reach the end of today.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    private ChartView chartView;
    private ChartScaleYView scaleView;
    private TextView emptyView;
    private HorizontalScrollView scrollView;
    /**
     * Start-of-day times, oldest first and ending with today; each one is a chart point and a
     * background column.
     */
    private final List<Long> days = new ArrayList<>();
    /**
     * startTime is the first chart day and endTime the start of today.
     */
    private long startTime, endTime;
    /**
     * Id of the list request in flight, 0 when none.
     */
    private int listRequestId;

    /** true: weight (g), false: temperature (degrees C x 10). */
    abstract boolean isWeight();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_analysis);
        CustomToolbar toolbar = findViewById(R.id.title_bar);
        setupToolbar(toolbar, getString(isWeight() ? R.string.detail_weight_record : R.string.detail_temper_record));
        ((TextView) findViewById(R.id.tv_chart_title)).setText(getString(isWeight() ? R.string.card_title_weight : R.string.card_title_temper)
                + "(" + getString(isWeight() ? R.string.unit_weight : R.string.unit_temper) + ")");
        chartView = findViewById(R.id.chart_view);
        scaleView = findViewById(R.id.scale_view);
        emptyView = findViewById(R.id.tv_empty);
        scrollView = findViewById(R.id.chart_scroll);
        TextView addView = findViewById(R.id.tv_add_record);
        addView.setText(isWeight() ? R.string.card_weight_record : R.string.card_temper_record);
        addView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AopLog.autoLog(v);
                showAddDialog();
            }
        });

        endTime = DateUtils.getTodayTime();
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(endTime);
        // Steps through Calendar by whole days: with DAYS 30, the range starts 29 days before
        // today and the list ends with today.
        cal.add(Calendar.DAY_OF_MONTH, -(DAYS - 1));
        startTime = cal.getTimeInMillis();
        for (int i = 0; i < DAYS; i++) {
            days.add(cal.getTimeInMillis());
            cal.add(Calendar.DAY_OF_MONTH, 1);
        }
        ((PeriodChartBackgroundView) findViewById(R.id.chart_bg_view)).setContentList(days);
        // The selected point's prompt shows its value followed by the unit.
        chartView.setPromptFormat(isWeight() ? "%1$skg" : "%1$s℃");
        chartView.setPromptBgColor(ContextCompat.getColor(this, R.color.secondTableHigh));
        chartView.setExistUnselect(true);
        loadRecords();
    }

    private void loadRecords() {
        if (isWeight()) {
            // endTime + DAY - 1 takes in every record made today.
            listRequestId = PeriodEngine.singleton().getPeriodMgr().getWeightCycleList(startTime, endTime + DAY - 1);
        } else {
            listRequestId = PeriodEngine.singleton().getPeriodMgr().getTemperCycleList(startTime, endTime + DAY - 1);
        }
    }

    private void showAddDialog() {
        DateInfo dateInfo = new DateInfo();
        // The dialog opens on today, limited to the chart's range.
        dateInfo.setTime(endTime);
        dateInfo.setDateArray(DateUtils.getYearMonthDayFromTime(endTime));
        PeriodInfoModifyDialog dialog = new PeriodInfoModifyDialog();
        dialog.setInputType(isWeight() ? PeriodInfoModifyDialog.TYPE_WEIGHT : PeriodInfoModifyDialog.TYPE_TEMPER);
        dialog.setFromRecord(true);
        dialog.setDateInfo(dateInfo, true);
        dialog.setStartTime(startTime);
        dialog.setEndTime(endTime);
        dialog.show(getSupportFragmentManager(), PeriodInfoModifyDialog.class.getSimpleName());
        dialog.setOnClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
            }
        });
    }

    private void showRecords(RecordCycleListData data) {
        List<ChartView.ChartDotData> dots = new ArrayList<>(days.size());
        // found counts the days that have a value; selected ends as the index of the latest such
        // day, or 0 when none.
        int found = 0;
        int selected = 0;
        for (int i = 0; i < days.size(); i++) {
            long day = days.get(i);
            ChartView.ChartDotData dot = new ChartView.ChartDotData();
            int[] ymd = DateUtils.getYearMonthDayFromTime(day);
            dot.dotContent = getString(R.string.format_month_day_chart, ymd[1] + 1, ymd[2]);
            if (data != null && data.getList() != null) {
                // Every record is checked for every day; when several land on the same day, the
                // last one in the list wins.
                for (RecordData record : data.getList()) {
                    Integer value = isWeight() ? record.getWeight() : record.getTemperature();
                    if (record.getRecordTime() != null && DateUtils.isSameDay(record.getRecordTime(), day)
                            && value != null && value > 0) {
                        // Converts raw units for display: 55000 g gives 55.0 kg, and 365 gives
                        // 36.5 degrees.
                        dot.dotValue = isWeight() ? value / 1000f : value / 10f;
                        found++;
                        selected = i;
                    }
                }
            }
            dots.add(dot);
        }
        if (found == 0) {
            BTViewUtils.setViewVisible(emptyView);
        } else {
            BTViewUtils.setViewGone(emptyView);
        }
        // The selection is set before the data, so the latest day with a value is highlighted.
        chartView.setSelectedIndex(selected);
        chartView.setDotContentList(dots);
        scaleView.setDotValueList(dots);
        // Posted so the scroll happens after layout, leaving the most recent days in view on the
        // right.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_RIGHT);
            }
        });
    }

    @Override
    public void onRegisterMessageReceiver() {
        super.onRegisterMessageReceiver();
        // Listens on the weight or the temperature list topic, depending on the mode.
        registerMessageReceiver(isWeight() ? "/period/record/weight/list" : "/period/record/temperature/list",
                new BTMessageLooper.OnMessageListener() {
                    @Override
                    public void onMessage(Message msg) {
                        int requestId = msg.getData().getInt("requestId", 0);
                        // Drops responses to other requests and repeats of this one.
                        if (requestId == 0 || requestId != listRequestId) {
                            return;
                        }
                        listRequestId = 0;
                        if (isMessageOK(msg)) {
                            showRecords(((PeriodRes) msg.obj).getModel(RecordCycleListData.class));
                        } else {
                            String error = getErrorInfo(msg);
                            if (!TextUtils.isEmpty(error)) {
                                CommonUI.showError(RecordAnalysisActivity.this, error);
                            } else {
                                CommonUI.showError(RecordAnalysisActivity.this, msg.arg1);
                            }
                        }
                    }
                });
        // This handler does not check the request id, so any successful save carrying the flag
        // reloads the chart.
        registerMessageReceiver("/period/record/save", new BTMessageLooper.OnMessageListener() {
            @Override
            public void onMessage(Message msg) {
                // A value entered here (date mode) redraws the chart.
                if (isMessageOK(msg) && msg.getData().getInt("DATA_REFRESH_FLAG", 0) == 1) {
                    loadRecords();
                }
            }
        });
    }
}
