/*
 * Lists the ovulation tests recorded in the current cycle and lets the user switch between a
 * result view and a photo view. onCreate works out the cycle bounds from the last period start and
 * the cycle length, then asks the period manager for the tests in that range. The answer arrives
 * later as a "/period/ovulate/list" message and is matched by request id. The tests list is shared
 * with the adapter and refilled in place. A successful return from the edit screen sends the same
 * list request again.
 */
package com.dw.beauty.period.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.dw.aoplog.AopLog;
import com.dw.baseconfig.base.BaseTitleBarActivity;
import com.dw.baseconfig.model.PeriodRes;
import com.dw.baseconfig.utils.BTViewUtils;
import com.dw.baseconfig.utils.CommonUI;
import com.dw.baseconfig.utils.DateUtils;
import com.dw.baseconfig.view.CustomToolbar;
import com.dw.beauty.period.R;
import com.dw.beauty.period.adapter.OvulationDataAdapter;
import com.dw.beauty.period.calendar.PeriodHeadInfo;
import com.dw.beauty.period.helper.BitmapSaveHelper;
import com.dw.beauty.period.mgr.CalendarHelper;
import com.dw.beauty.period.mgr.PeriodEngine;
import com.dw.beauty.period.model.OvulationListData;
import com.dw.beauty.period.model.PeriodUserInfoData;
import com.dw.btime.module.uiframe.recyclerview.RecyclerListView;
import com.dw.core.utils.BTMessageLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The ovulation tests of the current cycle, shown by result or by photo; a test is added or
 * edited in OvulationTestEditActivity.
 */
public class OvulationTestActivity extends BaseTitleBarActivity implements View.OnClickListener {
    /**
     * One day in milliseconds, used to step the cycle bounds.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    /**
     * Request code for the edit screen; only a RESULT_OK answer to it reloads the list.
     */
    static final int REQUEST_EDIT = 100;

    /**
     * The same instance is held by the adapter, so responses clear and refill it rather than
     * replacing it.
     */
    private final List<OvulationListData.OvulationData> tests = new ArrayList<>();
    private OvulationDataAdapter adapter;
    private View resultModeView, photoModeView, emptyView;
    private long startTime, endTime;
    /**
     * 0 shows tests by result and 1 by photo; it is reapplied after each reload so the chosen view
     * stays.
     */
    private int viewMode;
    /**
     * Id of the list request in flight, or 0 when none; responses carrying any other id are
     * ignored.
     */
    private int listRequestId;

    public static Intent buildIntent(Context context) {
        return new Intent(context, OvulationTestActivity.class);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ovulation_test);
        CustomToolbar toolbar = findViewById(R.id.title_bar);
        setupToolbar(toolbar, getString(R.string.card_title_ovulation));
        resultModeView = findViewById(R.id.tv_mode_result);
        photoModeView = findViewById(R.id.tv_mode_photo);
        emptyView = findViewById(R.id.tv_empty);
        resultModeView.setOnClickListener(this);
        photoModeView.setOnClickListener(this);
        findViewById(R.id.tv_add).setOnClickListener(this);

        // The current cycle: from the last period start up to the day before the next one.
        long today = DateUtils.getTodayTime();
        PeriodUserInfoData userInfo = PeriodEngine.singleton().getPeriodSp().getPeriodUserInfo();
        // A missing or non-positive cycle length falls back to 28 days.
        int interval = userInfo.getIntervalTime() == null || userInfo.getIntervalTime() <= 0 ? 28 : userInfo.getIntervalTime();
        PeriodHeadInfo head = CalendarHelper.singleton().getMinTimeForPrePeriodInfo(CalendarHelper.singleton().getPeriodHeadList(), today);
        // Without a known period start, the cycle is placed to end today: with interval 28, start
        // = today - 27 days.
        startTime = head.getTime() > 0 ? head.getTime() : today - (interval - 1) * DAY;
        // The last millisecond of the cycle, e.g. start + 28 days - 1 ms.
        endTime = startTime + interval * DAY - 1;
        // A cycle that ended before today, such as a late period, is stretched to the end of today
        // so today's tests still fall inside the range.
        if (endTime < today) {
            endTime = today + DAY - 1;
        }

        adapter = new OvulationDataAdapter(tests);
        adapter.setStartTime(startTime);
        adapter.setEndTime(endTime);
        RecyclerListView listView = findViewById(R.id.rv_content);
        listView.setAdapter(adapter);
        // Selects result mode before the load, so the adapter shows the still-empty list until the
        // response comes in.
        setViewMode(0);
        loadTests();
    }

    private void loadTests() {
        listRequestId = PeriodEngine.singleton().getPeriodMgr().getOvulationTestList(startTime, endTime);
    }

    private void setViewMode(int mode) {
        viewMode = mode;
        resultModeView.setSelected(mode == 0);
        photoModeView.setSelected(mode == 1);
        adapter.refreshData(mode);
    }

    @Override
    public void onClick(View v) {
        AopLog.autoLog(v);
        int id = v.getId();
        if (id == R.id.tv_mode_result) {
            setViewMode(0);
        } else if (id == R.id.tv_mode_photo) {
            setViewMode(1);
        } else if (id == R.id.tv_add) {
            // Clears any bitmap left from an earlier screen, so a new test starts without a photo.
            BitmapSaveHelper.getInstance().setBitmap(null);
            long now = System.currentTimeMillis();
            // Id 0 marks a new test and -1 means no result is preselected; the cycle bounds go
            // along with it.
            startActivityForResult(OvulationTestEditActivity.buildIntent(this, 0, now, -1, startTime, endTime), REQUEST_EDIT);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_EDIT && resultCode == RESULT_OK) {
            loadTests();
        }
    }

    @Override
    public void onRegisterMessageReceiver() {
        super.onRegisterMessageReceiver();
        registerMessageReceiver("/period/ovulate/list", new BTMessageLooper.OnMessageListener() {
            @Override
            public void onMessage(Message msg) {
                int requestId = msg.getData().getInt("requestId", 0);
                // Drops responses to other requests and repeats of this one.
                if (requestId == 0 || requestId != listRequestId) {
                    return;
                }
                // Reset first, so a second delivery with the same id is ignored.
                listRequestId = 0;
                if (isMessageOK(msg)) {
                    OvulationListData data = ((PeriodRes) msg.obj).getModel(OvulationListData.class);
                    // Cleared even when the model is null, so a failed parse shows the empty view
                    // rather than old tests.
                    tests.clear();
                    if (data != null && data.getList() != null) {
                        tests.addAll(data.getList());
                    }
                    if (tests.isEmpty()) {
                        BTViewUtils.setViewVisible(emptyView);
                    } else {
                        BTViewUtils.setViewGone(emptyView);
                    }
                    adapter.refreshData(viewMode);
                } else {
                    // A server message is preferred; without one, the error code in arg1 is shown.
                    String error = getErrorInfo(msg);
                    if (!TextUtils.isEmpty(error)) {
                        CommonUI.showError(OvulationTestActivity.this, error);
                    } else {
                        CommonUI.showError(OvulationTestActivity.this, msg.arg1);
                    }
                }
            }
        });
    }

    @Override
    public String getPageName() {
        return "Beauty_Ovulation_Test";
    }
}
