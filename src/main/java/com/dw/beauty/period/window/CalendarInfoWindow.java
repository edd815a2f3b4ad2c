/*
 * Bottom-sheet popup that shows one calendar day's details and lets the user answer yes or no to
 * change that day's period marks. initData reads the day's edit state and two info strings from
 * CalendarHelper, and setData then renders them and refreshes the adapter, so initData must run
 * before setData. A yes or no tap goes through applyPeriodEdit. It edits CalendarHelper's shared
 * period lists through its temp lists, sends only the added and removed days to PeriodEngine's
 * period manager, notifies the data-change listener and re-runs initData and setData. With drag
 * enabled, showing and dismissing go through the SmartDragLayout, whose open and close callbacks
 * finish the popup lifecycle.
 */
package com.dw.beauty.period.window;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.dw.aoplog.AopLog;
import com.dw.baseconfig.callback.OnDataChangedListener;
import com.dw.baseconfig.utils.BTViewUtils;
import com.dw.baseconfig.utils.CommonUI;
import com.dw.baseconfig.utils.DateUtils;
import com.dw.baseconfig.window.BasePopupView;
import com.dw.baseconfig.window.PopWindowUtils;
import com.dw.baseconfig.window.PopupAnimator;
import com.dw.baseconfig.window.PopupInfo;
import com.dw.baseconfig.window.PopupStatus;
import com.dw.baseconfig.window.PopupType;
import com.dw.baseconfig.window.SmartDragLayout;
import com.dw.beauty.period.R;
import com.dw.beauty.period.adapter.CalendarInfoAdapter;
import com.dw.beauty.period.calendar.DateInfo;
import com.dw.beauty.period.calendar.PeriodHeadInfo;
import com.dw.beauty.period.mgr.CalendarHelper;
import com.dw.beauty.period.mgr.PeriodEngine;
import com.dw.beauty.period.model.PeriodCalendarRequest;
import com.dw.beauty.period.model.PeriodDate;
import com.dw.beauty.period.model.PeriodStatusRequest;
import com.dw.btime.module.uiframe.recyclerview.RecyclerListView;
import com.dw.core.utils.KeyBoardUtils;

import java.util.ArrayList;
import java.util.List;

public class CalendarInfoWindow extends BasePopupView {

    private TextView dateInfoView;
    private TextView editView;
    protected SmartDragLayout bottomPopupContainer;
    private TextView selectYesView;
    private TextView selectNoView;
    private RecyclerListView infoList;

    private CalendarInfoAdapter adapter;
    private DateInfo dateInfo;
    private String firstInfo;
    private String secondInfo;
    private long currentTime;
    private boolean editable;
    /**
     * Reused on every edit and cleared before each diff; they hold record times in milliseconds,
     * not PeriodDate objects.
     */
    private List<Long> addList = new ArrayList<>();
    private List<Long> deleteList = new ArrayList<>();
    /**
     * Scratch record reused by addTempDates and removeTempDates and mutated on each loop pass;
     * addTempDates stores a clone of it, so later passes do not alter days already added.
     */
    private PeriodDate periodRecord = new PeriodDate();
    /**
     * Only index 2 is read here, as the edit state code (a CalendarHelper.DATE_STATUS_* value)
     * that decides what a yes/no tap changes.
     */
    private int[] choiceState = new int[3];

    private View.OnClickListener clickListener;
    private OnDataChangedListener dataChangedListener;
    private SmartDragLayout.OnCloseListener dragListener;

    public CalendarInfoWindow(Context context) {
        super(context);
        // Sets up a bottom sheet that can be dragged, has no shadow, lets touches pass through and
        // does not dismiss on an outside touch; initPopupContent copies these flags onto the drag
        // layout.
        popupInfo = new PopupInfo();
        popupInfo.popupType = PopupType.Bottom;
        popupInfo.enableDrag = true;
        popupInfo.hasShadowBg = false;
        popupInfo.isClickThrough = true;
        popupInfo.isDismissOnTouchOutside = false;
        popupInfo.isRequestFocus = false;
    }

    @Override
    public int getPopupLayoutId() {
        return R.layout.pop_calendar_info;
    }

    @Override
    public void initPopupContent() {
        super.initPopupContent();
        // The container id comes from the baseconfig module's resources, so the popup layout must
        // contain that view.
        bottomPopupContainer = findViewById(com.dw.baseconfig.R.id.bottomPopupContainer);
        bottomPopupContainer.enableDrag(popupInfo.enableDrag);
        bottomPopupContainer.dismissOnTouchOutside(popupInfo.isDismissOnTouchOutside);
        bottomPopupContainer.hasShadowBg(popupInfo.hasShadowBg);
        PopWindowUtils.applyPopupSize((ViewGroup) getPopupContentView(), getMaxWidth(), getMaxHeight());
        // onOpen calls the base doAfterShow directly because the overridden doAfterShow skips it
        // while drag is enabled; onClose runs doAfterDismiss, and the external drag listener is
        // told only after these steps.
        bottomPopupContainer.setOnCloseListener(new SmartDragLayout.OnCloseListener() {
            @Override
            public void onClose() {
                doAfterDismiss();
                if (dragListener != null) {
                    dragListener.onClose();
                }
            }

            @Override
            public void onOpen() {
                CalendarInfoWindow.super.doAfterShow();
                if (dragListener != null) {
                    dragListener.onOpen();
                }
            }
        });

        bottomPopupContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AopLog.autoLog(view);
                CalendarInfoWindow.this.dismiss();
            }
        });

        dateInfoView = findViewById(R.id.tv_date_info);
        editView = findViewById(R.id.tv_edit);
        selectYesView = findViewById(R.id.tv_select_yes);
        selectNoView = findViewById(R.id.tv_select_no);
        infoList = findViewById(R.id.rv_info);
        // Reports finger-up on the list to clickListener but returns false, so the list still
        // scrolls and its items still receive the touch.
        infoList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (clickListener != null) {
                        clickListener.onClick(view);
                    }
                }
                return false;
            }
        });

        selectYesView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AopLog.autoLog(view);
                // A tap on the answer that is already selected is ignored, so repeating the same
                // answer does not run the edit again.
                if (view.isSelected()) {
                    return;
                }
                //防误操作 抖动
                setButtonsEnabledBriefly();
                applyPeriodEdit(true);
            }
        });

        selectNoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AopLog.autoLog(view);
                if (view.isSelected()) {
                    return;
                }
                //防误操作 抖动
                setButtonsEnabledBriefly();
                applyPeriodEdit(false);
            }
        });

        // Captures whatever clickListener is set at this moment, so setClickListener must be
        // called before the content is initialised for the edit view to respond.
        editView.setOnClickListener(clickListener);
    }

    /**
     * Disables both answer buttons for 500 ms; postDelayed then turns them back on.
     */
    private void setButtonsEnabledBriefly() {
        selectYesView.setEnabled(false);
        selectNoView.setEnabled(false);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                selectYesView.setEnabled(true);
                selectNoView.setEnabled(true);
            }
        }, 500);
    }

    /**
     * State DATE_STATUS_DISABLE blocks editing, and state DATE_STATUS_CANCEL is refused when only
     * one period exists, so removing it cannot leave the list empty. Other states copy the current
     * lists into temp lists, change the temp copy, work out the diff, and save only the added and
     * removed record times.
     */
    private void applyPeriodEdit(boolean select) {
        int state = choiceState[2];
        //在编辑属性状态下禁止操作
        if (state == CalendarHelper.DATE_STATUS_DISABLE) {
            if (select) {
                CommonUI.showTipInfo(getContext(), R.string.date_edit_start_error);
            } else {
                CommonUI.showTipInfo(getContext(), R.string.date_edit_finish_error);
            }
            return;
        }

        if (state == CalendarHelper.DATE_STATUS_CANCEL && CalendarHelper.singleton().getPeriodHeadList().size() == 1) {
            CommonUI.showTipInfo(getContext(), R.string.date_edit_null_error);
            return;
        }

        // The temp lists start as copies of the live lists, so the edit can change them and then
        // be diffed against the unchanged originals.
        CalendarHelper.singleton().getTempList().clear();
        CalendarHelper.singleton().getTempHeadList().clear();
        CalendarHelper.singleton().getTempList().addAll(CalendarHelper.singleton().getPeriodList());
        CalendarHelper.singleton().getTempHeadList().addAll(CalendarHelper.singleton().getPeriodHeadList());
        // In the NORMAL state this stored period length is the number of days marked from the
        // tapped day.
        int duration = PeriodEngine.singleton().getPeriodSp().getPeriodDuration();
        long start = dateInfo.getTime();
        if (select) {
            selectYesView.setSelected(!selectYesView.isSelected());
            selectNoView.setSelected(false);

            if (state == CalendarHelper.DATE_STATUS_NORMAL) {
                addTempDates(start, duration);
            } else if (state == CalendarHelper.DATE_STATUS_DELAY) {
                List<PeriodHeadInfo> headList = CalendarHelper.singleton().getPeriodHeadList();
                PeriodHeadInfo minHead = CalendarHelper.singleton().getMinTimeForPrePeriodInfo(headList, start);
                // Fills the gap from the day after the preceding period's last day through the
                // tapped day. Example: a head on day 1 with 5 days ends on day 5; tapping day 9
                // gives startTime day 6 and continueCount (9−5)=4, adding days 6, 7, 8 and 9.
                long end = minHead.getTime() + 86400000L * (minHead.getContinueCount() - 1);
                long startTime = end + 86400000L;
                int continueCount = (int) ((start - end)/86400000L);
                addTempDates(startTime, continueCount);
                // A status of 3 is saved only when the matched period is the last entry in the
                // head list.
                if (headList.get(headList.size() - 1).getTime() == minHead.getTime()) {
                    savePeriodStatus(3, start);
                }
            } else if (state == CalendarHelper.DATE_STATUS_BEFORE) {
                List<PeriodHeadInfo> headList = CalendarHelper.singleton().getPeriodHeadList();
                PeriodHeadInfo minHead = CalendarHelper.singleton().getMinTimeForPrePeriodInfo(headList, start);
                // Shortens the period so that it ends on the tapped day. Example: a head on day 1
                // with 5 days ends on day 5; tapping day 3 gives continueCount 2, and start moves
                // to day 4, so days 4 and 5 are removed.
                long end = minHead.getTime() + (minHead.getContinueCount() - 1) * 86400000L;
                int continueCount = (int) ((end - start)/86400000L);
                start = start + 86400000L;
                removeTempDates(start, continueCount);
                if (headList.get(headList.size() - 1).getTime() == minHead.getTime()) {
                    // start was moved one day forward above, so subtracting a day sends the tapped
                    // day's time.
                    savePeriodStatus(3, start - 86400000L);
                }
            } else if (state == CalendarHelper.DATE_STATUS_CONTINUE) {
                List<PeriodHeadInfo> headList = CalendarHelper.singleton().getPeriodHeadList();
                PeriodHeadInfo minHead = CalendarHelper.singleton().getMinTimeForNextPeriodInfo(headList, start);
                // Marks days from the tapped day up to the day before the next period's head.
                // Example: tapping day 20 with the next head on day 23 gives continueCount 3,
                // adding days 20, 21 and 22.
                int continueCount = (int) ((minHead.getTime() - start) / 86400000L);
                addTempDates(start, continueCount);
            }
        } else {
            selectYesView.setSelected(false);
            selectNoView.setSelected(!selectNoView.isSelected());
            if (state == CalendarHelper.DATE_STATUS_CANCEL) {
                List<PeriodHeadInfo> headList = CalendarHelper.singleton().getPeriodHeadList();
                PeriodHeadInfo minHead = CalendarHelper.singleton().getMinTimeForPrePeriodInfo(headList, start);
                // Removes as many days as the matched head's length, counting forward from the
                // tapped day.
                removeTempDates(start, minHead.getContinueCount());
            }
        }

        List<PeriodDate> list = CalendarHelper.singleton().getPeriodList();
        List<PeriodDate> tempList = CalendarHelper.singleton().getTempList();
        addList.clear();
        deleteList.clear();
        // Days in the live list but not in the temp list become deletions, and days only in the
        // temp list become additions; contains compares with PeriodDate.equals.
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

        // The live lists take the temp contents and refreshPeriodInfo runs before the request is
        // sent, so listeners and the re-run below see the edited data.
        CalendarHelper.singleton().getPeriodList().clear();
        CalendarHelper.singleton().getPeriodList().addAll(tempList);
        CalendarHelper.singleton().getPeriodHeadList().clear();
        CalendarHelper.singleton().getPeriodHeadList().addAll(CalendarHelper.singleton().getTempHeadList());
        CalendarHelper.singleton().refreshPeriodInfo();
        PeriodCalendarRequest request = new PeriodCalendarRequest();
        request.setAddList(addList);
        request.setDeleteList(deleteList);
        PeriodEngine.singleton().getPeriodMgr().savePeriodCalendar(request);
        if (dataChangedListener != null) {
            dataChangedListener.onDataChangedListener();
        }
        // Re-reads the same day's state and info, then redraws, so the buttons and text match the
        // new period data.
        initData(dateInfo, currentTime);
        setData(editable);
    }

    /**
     * Walks continueCount consecutive days: the first pass uses start and each later pass adds one
     * day, so a count of 0 or less removes nothing. Each pass recomputes the formatted date from
     * the record time before removal.
     */
    private void removeTempDates(long start, int continueCount) {
        periodRecord.setRecordTime(start);
        long gap = 0;
        for (int i = 0; i < continueCount; i++) {
            gap = i > 0 ? 86400000L : 0;
            periodRecord.setRecordTime(periodRecord.getRecordTime() + gap);
            periodRecord.setFormatTime(CalendarHelper.singleton().getFormatDate(DateUtils.getYearMonthDayFromTime(periodRecord.getRecordTime())));
            CalendarHelper.singleton().removeTempDate(periodRecord);
        }
    }

    /**
     * Same day-by-day walk as removeTempDates, but each day is marked as a period day and added to
     * the temp list.
     */
    private void addTempDates(long start, int continueCount) {
        periodRecord.setRecordTime(start);
        long gap = 0;
        for (int i = 0; i < continueCount; i++) {
            gap = i > 0 ? 86400000L : 0;
            periodRecord.setPeriod(true);
            periodRecord.setRecordTime(periodRecord.getRecordTime() + gap);
            periodRecord.setFormatTime(CalendarHelper.singleton().getFormatDate(DateUtils.getYearMonthDayFromTime(periodRecord.getRecordTime())));
            CalendarHelper.singleton().addTempDate(periodRecord.clone());
        }
    }

    public void initData(DateInfo dateInfo, long currentTime) {
        this.dateInfo = dateInfo;
        this.currentTime = currentTime;
        // Fills choiceState, whose index 2 applyPeriodEdit later reads as the edit state.
        CalendarHelper.singleton().getDateStatus(dateInfo.getTime(), choiceState);
        // The info strings stay empty when there are no records or when the day is earlier than
        // the record at index 0 of the period list.
        if (CalendarHelper.singleton().getPeriodList().size() == 0 ||
                dateInfo.getTime() < CalendarHelper.singleton().getPeriodList().get(0).getRecordTime()) {
            firstInfo = "";
            secondInfo = "";
            return;
        }
        String[] strings = CalendarHelper.singleton().calDateInfo(dateInfo, currentTime);
        firstInfo = strings[0];
        secondInfo = strings[1];
    }

    /**
     * Returns 0 without touching any state when the content views do not exist yet; otherwise it
     * returns the adapter's item count.
     */
    public int setData(boolean editable) {
        if (dateInfoView == null) {
            return 0;
        }
        this.editable = editable;
        // The value at index 1 of the date array is shown plus one, so a stored 0 appears as 1.
        dateInfoView.setText(String.format(dateInfoView.getContext().getString(R.string.format_calendar_date),
                dateInfo.getDateArray()[1] + 1, dateInfo.getDateArray()[2], firstInfo, secondInfo));
        PeriodDate periodDate = CalendarHelper.singleton().getCalendarData(dateInfo.getTime());
        if (adapter == null) {
            adapter = new CalendarInfoAdapter(periodDate);
            infoList.setAdapter(adapter);
            adapter.setCurrentTime(dateInfo.getTime());
        } else {
            adapter.initList(periodDate);
            adapter.setCurrentTime(dateInfo.getTime());
            adapter.notifyDataSetChanged();
        }
        adapter.setOnClickListener(clickListener);

        // The edit entry is hidden for days after currentTime.
        if (dateInfo.getTime() > currentTime) {
            BTViewUtils.setViewGone(editView);
        } else {
            BTViewUtils.setViewVisible(editView);
        }

        // Uses a single column when the adapter has no info types, and two columns otherwise.
        if (adapter.getInfoTypeList().size() == 0) {
            infoList.setLayoutManager(new GridLayoutManager(infoList.getContext(), 1));
        } else {
            infoList.setLayoutManager(new GridLayoutManager(infoList.getContext(), 2));
        }
        refreshEditButton();
        int count = adapter.getItemCount();
        infoList.setNestedScrollingEnabled(false);
        return count;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setOnDataChangedListener(OnDataChangedListener listener) {
        this.dataChangedListener = listener;
    }

    public void setOnDragListener(SmartDragLayout.OnCloseListener listener) {
        this.dragListener = listener;
    }

    /**
     * With drag enabled this does nothing, because the drag layout's onOpen callback runs the base
     * step instead.
     */
    @Override
    public void doAfterShow() {
        if (!popupInfo.enableDrag)
            super.doAfterShow();
    }

    /**
     * With drag enabled, the show and dismiss animations become the drag layout's open and close;
     * the animation duration is then 0 and there is no animator.
     */
    @Override
    public void doShowAnimation() {
        if (popupInfo.enableDrag) {
            bottomPopupContainer.open();
        } else {
            super.doShowAnimation();
        }
    }

    @Override
    public void doDismissAnimation() {
        if (popupInfo.enableDrag) {
            bottomPopupContainer.close();
        } else {
            super.doDismissAnimation();
        }
    }

    @Override
    public int getAnimationDuration() {
        return popupInfo.enableDrag ? 0 : super.getAnimationDuration();
    }

    @Override
    public PopupAnimator getPopupAnimator() {
        return popupInfo.enableDrag ? null : super.getPopupAnimator();
    }

    /**
     * In drag mode, a second call while already dismissing returns at once. Closing the drag
     * layout later triggers onClose, which runs doAfterDismiss.
     */
    @Override
    public void dismiss() {
        if (popupInfo.enableDrag) {
            if (popupStatus == PopupStatus.Dismissing) return;
            popupStatus = PopupStatus.Dismissing;
            if (popupInfo.autoOpenSoftInput) KeyBoardUtils.hideSoftKeyBoard(this);
            restoreSoftMode();
            clearFocus();
            bottomPopupContainer.close();
        } else {
            super.dismiss();
        }
    }

    @Override
    public int getMaxWidth() {
        // A maxWidth of 0 means the full window width.
        return popupInfo.maxWidth == 0 ? PopWindowUtils.getWindowWidth(getContext()) : popupInfo.maxWidth;
    }

    /**
     * Sends one status code tied to a record time to the period manager.
     */
    private void savePeriodStatus(int status, long time_start) {
        PeriodStatusRequest request = new PeriodStatusRequest();
        request.setRecordTime(time_start);
        request.setStatus(status);
        PeriodEngine.singleton().getPeriodMgr().savePeriodStatus(request);
    }

    private void refreshEditButton() {
        if (editable) {
            editView.setText(R.string.calendar_edit);
        } else {
            editView.setText(R.string.calendar_edit);
        }
    }
}
