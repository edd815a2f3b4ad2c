/*
 * Drives the home screen for one selected day of a cycle calendar: a round date picker, the date
 * and its prompt text, a list of that day's records, and either a tips card or a seven-point
 * chance chart, depending on the user's state. Data arrives asynchronously. Each request to
 * PeriodEngine's manager returns an id, which is kept in calendarRequestId or homeInfoRequestId,
 * and the message receivers registered in onRegisterMessageReceiver refresh views only for
 * matching replies. selectedDateInfo is the shared cursor: setSelectedDate, the round view's
 * callbacks and onActivityResult move it, and refreshCurrentData, refreshDateText and
 * refreshDateDetail read it. A prompt card slides between translationY 0 and promptHideOffset, and
 * its yes/no buttons save a status chosen by comeCardType.
 */
package com.dw.beauty.period;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.transition.TransitionManager;
import android.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dw.aoplog.AopLog;
import com.dw.baseconfig.base.BaseFragment;
import com.dw.baseconfig.db.HomeDataHelper;
import com.dw.baseconfig.db.PeriodDataDao;
import com.dw.baseconfig.engine.BTEngine;
import com.dw.baseconfig.imageload.ImageLoader2Utils;
import com.dw.baseconfig.model.PeriodRes;
import com.dw.baseconfig.utils.BTViewUtils;
import com.dw.baseconfig.utils.DateUtils;
import com.dw.baseconfig.utils.ImageUtils;
import com.dw.beauty.period.adapter.DataInfoAdapter;
import com.dw.beauty.period.calendar.DateInfo;
import com.dw.beauty.period.controller.CalendarActivity;
import com.dw.beauty.period.dialog.DateSelectPopupView;
import com.dw.beauty.period.mgr.CalendarHelper;
import com.dw.beauty.period.mgr.PeriodEngine;
import com.dw.beauty.period.model.HomeInfoModel;
import com.dw.beauty.period.model.PeriodCalendarInfo;
import com.dw.beauty.period.model.PeriodDate;
import com.dw.beauty.period.model.PeriodStatusRequest;
import com.dw.beauty.period.model.PregnancyChanceModel;
import com.dw.beauty.period.view.PeriodInfo;
import com.dw.beauty.period.view.RoundPeriodView;
import com.dw.beauty.period.view.chart.ChartView;
import com.dw.beauty.period.window.PeriodStatusSelectWindow;
import com.dw.btime.module.qbb_fun.FileModel;
import com.dw.core.imageloader.request.target.ITarget;
import com.dw.core.utils.BTMessageLooper;
import com.dw.core.utils.BitmapUtils;
import com.dw.core.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;

public class HomeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Id of the calendar fetch started in initCalendar; 0 means none pending. The
     * "/period/cycle/date/list" handler acts only on a reply with this id, then resets it to 0 so
     * a repeated reply is ignored.
     */
    private int calendarRequestId = 0;
    /**
     * Id of the pending home-info request. The "/period/cycle/home/get" handler drops replies
     * whose id differs, which discards answers to superseded requests.
     */
    private int homeInfoRequestId = 0;

    /**
     * Built once by initToday and never replaced; its time is the start of today's day, from
     * DateUtils.getSelectTime.
     */
    private DateInfo todayDateInfo;
    /**
     * The day every refresh reads. refreshCurrentData dereferences it without a null check, so it
     * must be set before that runs; refreshCalendar falls back to today when it is null.
     */
    private DateInfo selectedDateInfo;
    private ViewGroup titleView;
    private ViewGroup promptView;
    private TextView titleTv;
    private TextView statusTv;
    private TextView dateTv;
    private TextView datePromptTv;
    private TextView dateChanceTv;
    private TextView editPeriodTv;

    private TextView tipsTitleTv;
    private TextView tipsContentTv;
    private TextView periodStatusPromptTv;
    private TextView ovulationFlagTv;
    private ImageView calendarIv;
    private ImageView avatarIv;

    /**
     * While true, the calendar icon acts as a close button for the status window and the title is
     * hidden (see updateTitleState).
     */
    private boolean isStatusWindowShowing = false;
    /**
     * Set through setGetUserInfo; when true before onViewCreated, the avatar is loaded at creation
     * instead of waiting for a REFRESH_USER_INFO message.
     */
    private boolean needGetUserInfo = false;

    private RoundPeriodView roundPeriodView;
    private LinearLayout chartContentView;
    private LinearLayout tipsView;
    private ChartView chartView;
    private RecyclerView contentRv;

    private DataInfoAdapter dataInfoAdapter;

    /**
     * The same instance is handed to DataInfoAdapter in onViewCreated; refreshCurrentData
     * overwrites its contents with setPeriodDate rather than assigning a new object.
     */
    private PeriodDate currentPeriodDate = new PeriodDate();
    /**
     * Chance entries keyed by their day time. refreshDateDetail looks them up with
     * selectedDateInfo.getTime(), so keys must use the same day-start times to match.
     */
    private LongSparseArray<PregnancyChanceModel> chanceMap = new LongSparseArray<>();
    /**
     * Entries from home info whose time is at or after todayTime, in the order received;
     * refreshChart plots at most the first seven.
     */
    private List<PregnancyChanceModel> futureChanceList = new ArrayList<>();

    private String tipsTitle, tips, pregnantUrl;
    /**
     * comeCardType is the prompt card type from home info, and 0 when there is no card or the
     * reply failed. With type 1 the yes button opens the picker with status 1 and no saves 2; any
     * other type uses 3 and 4. promptHideOffset is 100dp in pixels, the translation that moves the
     * card out of view.
     */
    private int comeCardType, promptHideOffset;
    private int avatarSize;

    private FileModel avatarFileModel;
    /**
     * Three-slot buffer filled by CalendarHelper.getDateStatus; refreshEditPeriodText reads slots
     * 0 and 2.
     */
    private int[] dateStatus = new int[3];

    /**
     * Set once in onViewCreated; it splits chance entries into future and past, and it is the
     * record time used by the no button.
     */
    private long todayTime;
    /**
     * User state read from period user info; refreshUserStatus shows a status text for values 1 to
     * 4, and any value other than 1 takes the chart path in refreshDateDetail.
     */
    private int currentStatus;
    private PeriodStatusSelectWindow statusSelectWindow;
    private DateSelectPopupView dateSelectPopup;

    /**
     * Posted to roundPeriodView rather than run directly, so the redraw happens on a later UI loop
     * pass. One shared instance lets refreshCalendar remove a pending post before reposting, so
     * repeated calls collapse into a single redraw with the latest selected time.
     */
    private Runnable refreshPeriodViewRunnable = new Runnable() {
        @Override
        public void run() {
            roundPeriodView.refreshView(selectedDateInfo.getTime());
        }
    };


    /**
     * Attaches an empty arguments bundle; no arguments are read in this class.
     */
    public static HomeFragment newInstance() {
        Bundle args = new Bundle();
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Returns the view already held in rootView when there is one; otherwise it inflates a new
        // one without attaching it to the container.
        if (rootView == null)
            return inflater.inflate(R.layout.fragment_home, container, false);
        else
            return rootView;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 100dp converted to pixels for the prompt card's hidden offset.
        promptHideOffset = ScreenUtils.dp2px(view.getContext(), 100.0F);
        titleView = (ViewGroup) findViewById(R.id.title_view);
        titleTv = (TextView) findViewById(R.id.tv_title);
        calendarIv = (ImageView) findViewById(R.id.tv_calendar);
        promptView = (ViewGroup) findViewById(R.id.home_prompt_view);
        periodStatusPromptTv = (TextView) findViewById(R.id.tv_period_status_prompt);
        avatarIv = (ImageView) findViewById(R.id.iv_avatar);
        ovulationFlagTv = (TextView) findViewById(R.id.tv_status_ovulation_flag);
        statusTv = (TextView) findViewById(R.id.tv_status);

        roundPeriodView = (RoundPeriodView) findViewById(R.id.period_view);
        dateTv = (TextView) findViewById(R.id.tv_date);
        datePromptTv = (TextView) findViewById(R.id.tv_date_prompt);
        dateChanceTv = (TextView) findViewById(R.id.tv_date_chance);
        chartContentView = (LinearLayout) findViewById(R.id.chart_content_view);
        chartView = (ChartView) findViewById(R.id.chart_view);

        tipsView = (LinearLayout) findViewById(R.id.tips_view);
        tipsTitleTv = (TextView) findViewById(R.id.tv_tips_title);
        tipsContentTv = (TextView) findViewById(R.id.tv_tips_content);

        contentRv = (RecyclerView) findViewById(R.id.rv_content);
        // Disables the list's own nested scrolling so the list moves with its scrolling parent.
        contentRv.setNestedScrollingEnabled(false);
        contentRv.setLayoutManager(new LinearLayoutManager(contentRv.getContext()));
        dataInfoAdapter = new DataInfoAdapter(currentPeriodDate);
        contentRv.setAdapter(dataInfoAdapter);

        roundPeriodView.setVisibility(View.VISIBLE);
        calendarIv.setOnClickListener(this);
        promptView.setOnClickListener(this);
        editPeriodTv = (TextView) findViewById(R.id.tv_edit_period);
        editPeriodTv.setOnClickListener(this);
        findViewById(R.id.status_view).setOnClickListener(this);
        findViewById(R.id.tv_select_yes).setOnClickListener(this);
        findViewById(R.id.tv_select_no).setOnClickListener(this);

        // todayTime and todayDateInfo must exist before the first refreshCalendar, which reads
        // both.
        todayTime = DateUtils.getTodayTime();
        initToday();
        // Starts the network fetch. If a cached calendar already exists it is shown at once, and
        // the fetch's reply refreshes the screen again later.
        initCalendar();
        if (PeriodEngine.singleton().getPeriodSp().getPeriodCalendar() != null) {
            refreshCalendar();
        }

        // onDateChanged only moves the selection and updates the date text; onDateSelected ignores
        // its argument and does the heavier refresh of records and detail for whatever
        // selectedDateInfo holds by then.
        roundPeriodView.setOnDateSelectedListener(new RoundPeriodView.OnDateSelectedListener() {
            @Override
            public void onDateSelected(PeriodInfo dateInfo) {
                refreshCurrentData();
                refreshDateDetail(selectedDateInfo);
            }

            @Override
            public void onDateChanged(PeriodInfo dateInfo) {
                // Skips when the fragment is detached from its context.
                if (getContext() == null) {
                    return;
                }
                setSelectedDate(dateInfo.getDateInfo());
            }
        });
        avatarSize = ScreenUtils.dp2px(getContext(), 28.0F);
        // Resets the selection to today, even though refreshCalendar may already have set it.
        selectedDateInfo = todayDateInfo;
        refreshUserStatus();
        refreshDateDetail(selectedDateInfo);
        requestHomeInfo();
        if (needGetUserInfo) {
            loadAvatar();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The return values are not used here; the calls are made only for their effects inside
        // PeriodEngine.
        PeriodEngine.singleton().getPeriodSp().getPeriodUserInfo();
        PeriodEngine.singleton().getPeriodMgr().getUserSwitchConfig();
        // Loads stored period records from the database into HomeDataHelper.
        HomeDataHelper.Instance().setRecordDataArray(PeriodDataDao.Instance().queryPeriodData());

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 is the request code openCalendar uses. Whatever the result code, the selected date
        // is reapplied so its text is recomputed against any changes made in the calendar.
        if (requestCode == 100) {
            if (selectedDateInfo != null) {
                setSelectedDate(selectedDateInfo);
            }
        }
    }

    @Override
    public void onRegisterMessageReceiver() {
        super.onRegisterMessageReceiver();
        registerMessageReceiver("REFRESH_USER_INFO", new BTMessageLooper.OnMessageListener() {
            @Override
            public void onMessage(Message msg) {
                loadAvatar();
            }
        });
        registerMessageReceiver("/period/cycle/date/list", new BTMessageLooper.OnMessageListener() {
            @Override
            public void onMessage(Message msg) {
                // An id of 0 (missing) is ignored; replies to requests started elsewhere have
                // other ids and fail the match below.
                int requestId = msg.getData().getInt("requestId", 0);
                if (requestId == 0)
                    return;
                if (requestId == calendarRequestId) {
                    calendarRequestId = 0;
                    refreshCalendar();
                    refreshUserStatus();
                }
            }
        });

        registerMessageReceiver("/period/record/save", new BTMessageLooper.OnMessageListener() {
            @Override
            public void onMessage(Message msg) {
                Bundle data = msg.getData();
                int requestId = data.getInt("requestId", 0);
                if (requestId == 0)
                    return;
                // On a successful save, the calendar is fetched again around the saved record's
                // time.
                if (isMessageOK(msg)) {
                    long time = data.getLong("DATA_RECORD_TIME", 0L);
                    PeriodEngine.singleton().getPeriodMgr().getPeriodCalendarFromTime(time);
                }
            }
        });
        // A saved ovulation test reloads its day (the day's start, the calendar's key).
        BTMessageLooper.OnMessageListener ovulationSaved = new BTMessageLooper.OnMessageListener() {
            @Override
            public void onMessage(Message msg) {
                // An id of 0 is ignored here as well.
                if (msg.getData().getInt("requestId", 0) != 0 && isMessageOK(msg)) {
                    int[] day = DateUtils.getYearMonthDayFromTime(msg.getData().getLong("OVULATION_EDIT_TIME", 0L));
                    PeriodEngine.singleton().getPeriodMgr().getPeriodCalendarFromTime(DateUtils.getSelectTime(day[0], day[1], day[2]));
                }
            }
        };
        registerMessageReceiver("/period/ovulate/add", ovulationSaved);
        registerMessageReceiver("/period/ovulate/update", ovulationSaved);

        registerMessageReceiver("/period/cycle/save", new BTMessageLooper.OnMessageListener() {
            @Override
            public void onMessage(Message msg) {
                int requestId = msg.getData().getInt("requestId", 0);
                if (requestId == 0)
                    return;
                // On success, the screen is refreshed from local calendar state and home info is
                // requested again, because the tips and chance data depend on the saved cycle.
                if (isMessageOK(msg)) {
                    refreshCalendar();
                    requestHomeInfo();
                }
            }
        });

        registerMessageReceiver("/period/cycle/date/get", new BTMessageLooper.OnMessageListener() {
            @Override
            public void onMessage(Message msg) {
                int requestId = msg.getData().getInt("requestId", 0);
                if (requestId == 0)
                    return;

                // The wait dialog is hidden for any nonzero id, success or failure, so a failed
                // request still clears the dialog shown when the status window closes with a
                // changed state.
                hideWaitDialog();
                if (isMessageOK(msg)) {
                    refreshUserStatus();
                    requestHomeInfo();
                }

            }
        });
        registerMessageReceiver("/period/cycle/home/get", new BTMessageLooper.OnMessageListener() {
            @Override
            public void onMessage(Message msg) {
                int id = msg.getData().getInt("requestId", 0);
                if (id == 0 || homeInfoRequestId != id) {
                    return;
                }
                // Cleared before any parsing, so a reply is never handled twice.
                homeInfoRequestId = 0;
                if (isMessageOK(msg)) {
                    HomeInfoModel homeInfoModel = ((PeriodRes) msg.obj).getModel(HomeInfoModel.class);
                    if (homeInfoModel != null) {
                        tipsTitle = homeInfoModel.getTipsTitle();
                        tips = homeInfoModel.getTips();
                        pregnantUrl = homeInfoModel.getPregnantUrl();
                        List<PregnancyChanceModel> pregnancyChanceModels = homeInfoModel.getPregnancyChanceList();
                        // A null list keeps the previous chance data; a non-null list replaces
                        // both collections.
                        if (pregnancyChanceModels != null) {
                            chanceMap.clear();
                            futureChanceList.clear();
                            for (PregnancyChanceModel model : pregnancyChanceModels) {
                                // Example: with todayTime at the start of today, entries for today
                                // and later go to the future list, while entries for earlier days
                                // are only put in the map.
                                if (model.getTime() >= todayTime) {
                                    futureChanceList.add(model);
                                }
                                chanceMap.put(model.getTime(), model);
                            }
                        }
                        // Guards against a reply arriving before onViewCreated has chosen a
                        // selection.
                        if (selectedDateInfo == null) {
                            initToday();
                            selectedDateInfo = todayDateInfo;
                        }
                        refreshDateText(selectedDateInfo);
                        refreshDateDetail(selectedDateInfo);
                        if (!TextUtils.isEmpty(homeInfoModel.getComeCardTitle())) {
                            // A non-empty card title slides the card into view after 500 ms. An
                            // empty one slides it down to promptHideOffset after 100 ms. Each
                            // check skips the animation when the card already sits at its target.
                            if (promptView.getTranslationY() != 0) {
                                ViewCompat.animate(promptView).setStartDelay(500).translationY(0).setDuration(300).start();
                            }
                            periodStatusPromptTv.setText(homeInfoModel.getComeCardTitle());
                            comeCardType = homeInfoModel.getComeCardType();
                        } else {
                            if (promptView.getTranslationY() != promptHideOffset) {
                                ViewCompat.animate(promptView).setStartDelay(100).translationY(promptHideOffset).setDuration(300).start();
                            }
                            comeCardType = 0;
                        }
                    } else {
                        // A missing model or a failed reply resets the card type, so the yes/no
                        // buttons fall back to statuses 3 and 4.
                        comeCardType = 0;
                    }
                } else {
                    comeCardType = 0;
                }
            }
        });
        registerMessageReceiver("REFRESH_CALENDAR", new BTMessageLooper.OnMessageListener() {
            @Override
            public void onMessage(Message msg) {
                // refreshUserStatus also refreshes the calendar and the day's records.
                refreshUserStatus();
            }
        });
    }

    @Override
    public void onClick(View view) {
        AopLog.autoLog(view);
        int id = view.getId();
        switch (id) {
            case R.id.tv_edit_period: {
                // Status 0 marks an edit-only picker; on tv_save a status of 0 dismisses the
                // picker without saving.
                showDateSelectPopup(view, 0);
            }
            break;
            case R.id.tv_calendar: {
                // While the status window shows, this icon closes it instead of opening the
                // calendar.
                if (isStatusWindowShowing) {
                    if (statusSelectWindow != null) {
                        statusSelectWindow.dismiss();
                    }
                } else {
                    // Opens the calendar at the selected day, or at today when nothing is
                    // selected.
                    long selectTime = todayTime;
                    if (selectedDateInfo != null) {
                        selectTime = selectedDateInfo.getTime();
                    }
                    openCalendar(false, selectTime);
                }
            }
            break;
            case R.id.status_view: {
                // Ignores taps while the window is open, so only one window exists at a time.
                if (isStatusWindowShowing) {
                    return;
                }
                isStatusWindowShowing = true;
                updateTitleState();
                statusSelectWindow = new PeriodStatusSelectWindow(view);
                statusSelectWindow.setPregnantUrl(pregnantUrl);
                statusSelectWindow.setCurrentStatus(currentStatus);
                statusSelectWindow.show();
                statusSelectWindow.setDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // Compares the state re-read from user info with the value held before the
                        // window opened. A change shows a wait dialog, which the
                        // "/period/cycle/date/get" handler hides.
                        int state = PeriodEngine.singleton().getPeriodSp().getPeriodUserInfo().getState();
                        if (state != currentStatus) {
                            showWaitDialog();
                            currentStatus = state;
                        }
                        isStatusWindowShowing = false;
                        updateTitleState();
                    }
                });
            }
            break;
            case R.id.tv_select_yes: {
                // For example, comeCardType 1 opens the picker with status 1; any other type,
                // including 0, opens it with 3.
                if (comeCardType == 1) {
                    showDateSelectPopup(view, 1);
                } else {
                    showDateSelectPopup(view, 3);
                }
            }
            break;
            case R.id.tv_select_no: {
                if (comeCardType == 1) {
                    // Saves without a picker, stamping the record with today's time.
                    saveStatus(2, todayTime);
                } else {
                    saveStatus(4, todayTime);
                }
            }
            break;
            // tv_save belongs to the date picker, which receives this fragment as its click
            // listener in showDateSelectPopup.
            case R.id.tv_save: {
                if (dateSelectPopup != null) {
                    dateSelectPopup.dismiss();
                    if (dateSelectPopup.getStatus() != 0)
                        saveStatus(dateSelectPopup.getStatus(), dateSelectPopup.getWheelTime());
                }
            }
            break;
        }
    }

    /**
     * Creates the picker lazily and reuses it afterwards, updating its status on every call.
     * initTitle runs only when an existing picker is shown again, not on the first show after
     * creation. If the picker is already showing, only its status changes.
     */
    private void showDateSelectPopup(View view, int status) {
        boolean initTitle = false;
        if (dateSelectPopup == null) {
            dateSelectPopup = new DateSelectPopupView(view.getContext());
            dateSelectPopup.setStatus(status);
            dateSelectPopup.setClickListener(this);
            initTitle = true;
        } else {
            dateSelectPopup.setStatus(status);
        }
        if (!dateSelectPopup.isShow()) {
            dateSelectPopup.show();
            if (!initTitle) {
                dateSelectPopup.initTitle();
            }
        }
    }

    private void refreshUserStatus() {

        // Maps state to views. State 4 changes only the status text, so the ovulation flag and
        // chance views keep whatever an earlier state set. Values outside 1 to 4 change none of
        // these views. The calendar and records are refreshed in every case.
        currentStatus = PeriodEngine.singleton().getPeriodSp().getPeriodUserInfo().getState();
        switch (currentStatus) {
            case 1: {
                statusTv.setText(R.string.user_status_period);
                ovulationFlagTv.setText(R.string.home_date_status_ovulation_name);
                // In state 1 the ovulation flag is shown only when isOpenOvulation is true, and
                // the chance text is always hidden.
                boolean isInOpSafe = PeriodEngine.singleton().getPeriodSp().isOpenOvulation();
                if (isInOpSafe)
                    BTViewUtils.setViewVisible(ovulationFlagTv);
                else
                    BTViewUtils.setViewGone(ovulationFlagTv);
                BTViewUtils.setViewGone(dateChanceTv);
            }
            break;
            case 2: {
                BTViewUtils.setViewVisible(dateChanceTv);
                ovulationFlagTv.setText(R.string.home_date_status_ovulation_name_2);
                BTViewUtils.setViewVisible(ovulationFlagTv);
                statusTv.setText(R.string.user_status_pregnancy);
            }
            break;
            case 3: {
                BTViewUtils.setViewVisible(dateChanceTv);
                ovulationFlagTv.setText(R.string.home_date_status_ovulation_name_2);
                BTViewUtils.setViewVisible(ovulationFlagTv);
                statusTv.setText(R.string.user_status_contraception);
            }
            break;
            case 4: {
                statusTv.setText(R.string.user_status_pregnant);
            }
            break;
        }

        refreshCalendar();
        refreshCurrentData();

    }

    /**
     * Reapplies the selection, or today when there is none, so the date text is recomputed. It
     * then schedules a redraw of the round view and updates the edit-period label.
     */
    public void refreshCalendar() {
        if (todayDateInfo == null)
            initToday();
        if (selectedDateInfo != null)
            setSelectedDate(selectedDateInfo);
        else
            setSelectedDate(todayDateInfo);
        if (roundPeriodView != null) {
            roundPeriodView.removeCallbacks(refreshPeriodViewRunnable);
            roundPeriodView.post(refreshPeriodViewRunnable);
        }
        refreshEditPeriodText();

    }


    /**
     * Moves the selection and updates the date text only; records and detail are refreshed
     * separately by refreshCurrentData and refreshDateDetail.
     */
    private void setSelectedDate(DateInfo dateInfo) {
        selectedDateInfo = dateInfo;
        refreshDateText(dateInfo);
    }

    private void refreshDateText(DateInfo dateInfo) {
        String[] resultStr = null;
        try {
            // calDateInfo may throw ConcurrentModificationException; it is caught and the prompt
            // keeps its previous text.
            resultStr = CalendarHelper.singleton().calDateInfo(dateInfo, todayTime);
        } catch (ConcurrentModificationException e) {
            e.printStackTrace();
        }
        if (resultStr != null) {
            String date = resultStr[0];
            String unit = resultStr[1];
            // The prompt joins the two parts CalendarHelper returns, value first and unit second.
            datePromptTv.setText(date + unit);
        }
        if (getContext() != null) {
            // The month slot of the date array is one below the printed month, so 0 prints as 1.
            // The day of the week comes from the day's time.
            dateTv.setText(getString(R.string.format_month_day_week, dateInfo.getDateArray()[1] + 1, dateInfo.getDateArray()[2],
                    DateUtils.getDayOfWeek(dateInfo.getTime())));
        }

    }

    /**
     * For states other than 1, the tips card is hidden and the chance text and chart are shown.
     * The chance value is stored in tenths, so 235 prints as "23.5". If the day has no map entry,
     * the chance text keeps its previous value. For state 1 the chart is hidden, and the tips card
     * shows only when tips text is non-empty.
     */
    private void refreshDateDetail(DateInfo dateInfo) {
        if (currentStatus != 1) {
            BTViewUtils.setViewGone(tipsView);
            PregnancyChanceModel ovulationDays = chanceMap.get(dateInfo.getTime());
            if (ovulationDays != null) {
                if (getContext() != null) {
                    dateChanceTv.setText(getString(R.string.format_chance, String.valueOf(ovulationDays.getChance() / 10f)));
                }
            }
            refreshChart();
        } else {
            BTViewUtils.setViewGone(chartContentView);
            if (!TextUtils.isEmpty(tips)) {
                BTViewUtils.setViewVisible(tipsView);
                tipsTitleTv.setText(tipsTitle);
                tipsContentTv.setText(tips);
            } else {
                BTViewUtils.setViewGone(tipsView);
            }
        }

    }

    private void refreshChart() {
        // An empty future list hides the chart area entirely.
        if (futureChanceList.size() > 0) {
            BTViewUtils.setViewVisible(chartContentView);
            // The chart is filled in a posted runnable, so it runs on a later UI loop pass after
            // the chart area becomes visible.
            chartView.post(new Runnable() {
                @Override
                public void run() {
                    List<ChartView.ChartDotData> dotContentList = new ArrayList<>(7);
                    for (int i = 0; i < futureChanceList.size() && i < 7; i++) {
                        PregnancyChanceModel ovulationDay = futureChanceList.get(i);
                        ChartView.ChartDotData chartDotData = new ChartView.ChartDotData();
                        // The first point is labelled with the "today" string whatever its time,
                        // or blank when detached; the other points show their day of the month.
                        chartDotData.dotContent = i == 0 ? (getContext() != null ? getString(R.string.str_today) : "") : String.valueOf(
                                DateUtils.getYearMonthDayFromTime(ovulationDay.getTime())[2]);
                        // Example: a chance of 87 becomes a dot value of 8.7.
                        chartDotData.dotValue = ovulationDay.getChance() / 10f;
                        dotContentList.add(chartDotData);
                    }
                    chartView.setSelectedIndex(0);
                    chartView.setExistUnselect(false);
                    // "%%" prints a literal percent sign after the value.
                    chartView.setPromptFormat("%1$s%%");
                    chartView.setPromptBgColor(ContextCompat.getColor(chartView.getContext(), R.color.secondTableHigh));
                    chartView.setDotContentList(dotContentList);
                }
            });
        } else {
            BTViewUtils.setViewGone(chartContentView);
        }

    }


    private void openCalendar(boolean show, long date) {
        Intent intent = CalendarActivity.buildIntent(getContext(), show, date);
        // Request code 100 is what onActivityResult matches to refresh the selection.
        startActivityForResult(intent, 100);
        if (getActivity() != null)
            getActivity().overridePendingTransition(R.anim.anim_in_bottom, R.anim.anim_stay);
    }


    public void initCalendar() {
        long sTime = 1;
        // Range runs from 1 ms after the epoch to 30 days from now (2,592,000,000 ms ahead).
        long eTime = System.currentTimeMillis() + 3600L * 1000 * 24 * 30;
        PeriodCalendarInfo periodCalendarInfo = PeriodEngine.singleton().getPeriodSp().getPeriodCalendar();
        if (periodCalendarInfo != null) {
            PeriodEngine.singleton().getPeriodSp().setPeriodCalendar(periodCalendarInfo);
        }

        // The returned id is what the "/period/cycle/date/list" handler waits for.
        calendarRequestId = PeriodEngine.singleton().getPeriodMgr().getPeriodCalendar(sTime, eTime);
    }

    private void requestHomeInfo() {
        // Each call replaces the stored id, so only the newest request's reply updates the screen.
        homeInfoRequestId = PeriodEngine.singleton().getPeriodMgr().getHomeInfo();
    }

    private void saveStatus(int status, long time) {
        // Hides the prompt card at once, before the save request has any reply.
        ViewCompat.animate(promptView).translationY(promptHideOffset).setDuration(300).start();

        PeriodStatusRequest request = new PeriodStatusRequest();
        request.setRecordTime(time);
        request.setStatus(status);
        PeriodEngine.singleton().getPeriodMgr().savePeriodStatus(request);

    }

    public void refreshCurrentData() {
        // Days with no calendar entry get a blank PeriodDate stamped with the selected time, so
        // the adapter still knows which day it shows.
        PeriodDate periodDate = CalendarHelper.singleton().getCalendarData(selectedDateInfo.getTime());
        if (periodDate != null) {
            currentPeriodDate.setPeriodDate(periodDate);
        } else {
            currentPeriodDate.setPeriodDate(new PeriodDate());
            currentPeriodDate.setRecordTime(selectedDateInfo.getTime());
        }
        BTViewUtils.setViewVisible(contentRv);
        dataInfoAdapter.setCurrentTime(selectedDateInfo.getTime());
        dataInfoAdapter.setCurrentStatus(currentStatus);
        // The adapter is told the day and state, then redrawn in full.
        dataInfoAdapter.notifyDataSetChanged();
    }

    private void initToday() {
        // Runs only on the first call; later calls keep the first value. Its time is the day start
        // rebuilt from today's year, month and day, matching the keys used by the calendar and the
        // chance map.
        if (todayDateInfo == null) {
            todayDateInfo = new DateInfo();
            todayDateInfo.setDateArray(DateUtils.getYearMonthDayFromTime(System.currentTimeMillis()));
            todayDateInfo.setTime(DateUtils.getSelectTime(todayDateInfo.getDateArray()[0], todayDateInfo.getDateArray()[1], todayDateInfo.getDateArray()[2]));
            todayDateInfo.setFormatTime(CalendarHelper.singleton().getFormatDate(todayDateInfo.getDateArray()));
        }
    }

    private void updateTitleState() {
        // Animates the title bar's change between showing the title with a calendar icon and
        // hiding the title with a close icon.
        TransitionManager.beginDelayedTransition(titleView);
        if (isStatusWindowShowing) {
            BTViewUtils.setViewGone(titleTv);
            calendarIv.setImageResource(R.drawable.ic_close_black);
        } else {
            BTViewUtils.setViewVisible(titleTv);
            calendarIv.setImageResource(R.drawable.ic_calendar);
        }
    }

    private void refreshEditPeriodText() {

        // Reads today's status into the buffer. The label is set only when slot 2 is CANCEL or
        // NORMAL, or slot 0 equals 2; otherwise it keeps its current text.
        CalendarHelper.singleton().getDateStatus(todayTime, dateStatus);
        int status = dateStatus[2];
        if (status == CalendarHelper.DATE_STATUS_CANCEL) {
            editPeriodTv.setText(R.string.user_status_period);
        } else if (status == CalendarHelper.DATE_STATUS_NORMAL) {
            editPeriodTv.setText(R.string.user_status_period);
        } else if (dateStatus[0] == 2) {
            editPeriodTv.setText(R.string.user_status_period);
        }

    }

    @Override
    public String getPageName() {
        return "Beauty_Tab_Period";
    }

    /**
     * Takes effect at creation only if called before onViewCreated; after that, the avatar loads
     * only on REFRESH_USER_INFO.
     */
    public void setGetUserInfo(boolean getUserInfo) {
        this.needGetUserInfo = getUserInfo;
    }

    private void loadAvatar() {
        String oldAvatar = BTEngine.singleton().getUserData().getAvatar();
        // Skips loading when the user has no avatar or the image view is not bound yet.
        if (!TextUtils.isEmpty(oldAvatar) && avatarIv != null) {
            // Each call replaces avatarFileModel, so the callbacks below, which compare requestTag
            // against the current model, ignore results from older loads.
            avatarFileModel = ImageUtils.getFileModel(oldAvatar, avatarSize, avatarSize);
            avatarFileModel.fitType = 2;
            ImageLoader2Utils.loadImage(avatarIv.getContext(), avatarFileModel, R.drawable.ic_placeholder_avatar,
                    new ITarget<Bitmap>() {

                        @Override
                        public void loadResult(Bitmap bitmap, int requestTag) {
                            setAvatarBitmap(bitmap, requestTag);
                        }

                        @Override
                        public void loadPlaceholder(Drawable bitmap, int requestTag) {
                            if (avatarFileModel != null && avatarFileModel.requestTag == requestTag) {
                                avatarIv.setImageDrawable(bitmap);
                            }
                        }

                        @Override
                        public void loadError(Drawable bitmap, int requestTag) {
                            if (avatarFileModel != null && avatarFileModel.requestTag == requestTag) {
                                avatarIv.setImageDrawable(bitmap);
                            }
                        }

                        private void setAvatarBitmap(Bitmap bmp, int requestTag) {
                            if (avatarFileModel != null && avatarFileModel.requestTag == requestTag) {
                                try {
                                    // Crops the bitmap to a circle; if that runs out of memory,
                                    // the uncropped bitmap is shown instead.
                                    Bitmap rotateBmp = BitmapUtils.getCircleBitmap(bmp, 0);
                                    avatarIv.setImageBitmap(rotateBmp);
                                } catch (OutOfMemoryError error) {
                                    error.printStackTrace();
                                    avatarIv.setImageBitmap(bmp);
                                }

                            }
                        }

                    });
        }
    }


}
