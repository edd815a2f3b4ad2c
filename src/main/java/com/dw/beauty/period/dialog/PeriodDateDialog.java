/*
 * Shows a wheel picker for one of three integer settings, chosen by dateType: period duration of 1
 * to 15 days, cycle interval of 22 to 60 days, or age, picked as a birth year from 1950 to the
 * current year. The caller sets the type, the current value and the listener before the view is
 * built. initView fills the wheel and preselects the matching row, and the wheel callback keeps
 * currentItem in step with the user's choice. Confirm parses currentItem, sends it through
 * savePeriodInfo and keeps the request id. The "/period/user/save" receiver acts only on the reply
 * with that id: it passes the number to the listener and dismisses, or shows the error.
 */
package com.dw.beauty.period.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dw.aoplog.AopLog;
import com.dw.baseconfig.base.BaseDialogFragment;
import com.dw.baseconfig.engine.BTEngine;
import com.dw.baseconfig.utils.CommonUI;
import com.dw.baseconfig.utils.DateUtils;
import com.dw.beauty.period.R;
import com.dw.beauty.period.mgr.PeriodEngine;
import com.dw.beauty.period.model.PeriodUserInfoData;
import com.dw.beauty.period.view.wheel.WheelView;
import com.dw.core.utils.BTMessageLooper;

import java.util.ArrayList;
import java.util.List;

public class PeriodDateDialog extends BaseDialogFragment implements View.OnClickListener {
    public static final int DATE_TYPE_DURATION = 0;   //持续天数
    public static final int DATE_TYPE_INTERVAL = 1;   //月经周期
    public static final int DATE_TYPE_AGE = 2;        //年龄

    private WheelView wheelView;
    private TextView titleView;

    /**
     * Holds the text of the chosen value. It starts as whatever setCurrentItem stored, which for
     * the age type is an age such as "34". For the other types it is always a plain day count such
     * as "28".
     */
    private String currentItem;
    private List<String> items;
    private int dateType;
    private int currentYear;
    /**
     * Id of the save request still waiting for a reply, or 0 when none is pending; the receiver
     * compares incoming replies against it.
     */
    private int pendingRequestId = 0;
    private long uid;
    /**
     * The number sent in the last confirm (an age or a day count), kept so the success reply can
     * hand it to the listener.
     */
    private int selectedValue;
    private DialogInterface.OnClickListener listener;


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setWindowAnimations(R.style.PopupWindowBottomAnimation);
        }
        return dialog;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_period_date;
    }

    @Override
    public void initView(View view) {
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_ensure).setOnClickListener(this);
        titleView = view.findViewById(R.id.tv_title);
        wheelView = view.findViewById(R.id.wheel);
        wheelView.setOffset(2);
        wheelView.setSmoothScrollingEnabled(false);

        if (dateType == DATE_TYPE_DURATION) {
            //持续天数
            titleView.setText(R.string.mine_info_day_duration);
            items = new ArrayList<>(15);
            // Row index is the value minus one, so a current value of "5" selects row 4.
            for (int i = 1; i <= 15; ++i) {
                String item = String.valueOf(i);
                items.add(item);
                if (item.equals(currentItem)) {
                    wheelView.setSelection(i - 1);
                }
            }
        } else if (dateType == DATE_TYPE_INTERVAL) {
            //月经周期
            titleView.setText(R.string.mine_info_day_interval);
            items = new ArrayList<>(39);
            // 39 rows from "22" to "60"; the index is the value minus 22, so "28" selects row 6.
            for (int i = 22; i <= 60; ++i) {
                String item = String.valueOf(i);
                items.add(item);
                if (item.equals(currentItem)) {
                    wheelView.setSelection(i - 22);
                }
            }
            // The fallback sets both the selection and currentItem, so a confirm without scrolling
            // sends 22 instead of a value that is not on the wheel.
            if (!items.contains(currentItem)) {
                currentItem = items.get(0);
                wheelView.setSelection(0);
            }
        } else if (dateType == DATE_TYPE_AGE) {
            //年龄
            titleView.setText(R.string.mine_info_age_year);
            currentYear = DateUtils.getYearMonthDayFromTime(System.currentTimeMillis())[0];
            // One row per year from 1950 to the current year inclusive; in 2024 that is 75 rows.
            items = new ArrayList<>(currentYear - 1950 + 1);
            int position = 0;
            String format = BTEngine.singleton().getContext().getString(R.string.format_year);
            // Years ascend from 1950 at position 0, and each year is turned into an age for the
            // match. With a current year of 2024 and currentItem "34", the match is 1990 at
            // position 40.
            for (int i = 1950; i <= currentYear; ++i, ++position) {
                String item = String.valueOf(currentYear - i);
                // The row label is the formatted year, while the string compared with currentItem
                // is the age that year gives.
                items.add(String.format(format, i));
                if (item.equals(currentItem)) {
                    wheelView.setSelection(position);
                    // From here on currentItem holds a birth year, as the wheel sets it.
                    currentItem = String.valueOf(i);
                }
            }
        }

        wheelView.setItems(items);
        wheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int position, String item) {
                if (dateType == DATE_TYPE_AGE) {
                    // Age rows hold formatted labels, and only their first four characters, read
                    // as the year, are kept, so confirm can subtract them from currentYear.
                    currentItem = item.substring(0, 4);
                } else {
                    currentItem = item;
                }
            }
        });


    }

    @Override
    public void onRegisterMessageReceiver() {
        super.onRegisterMessageReceiver();
        registerMessageReceiver("/period/user/save", new BTMessageLooper.OnMessageListener() {
            @Override
            public void onMessage(Message message) {
                int requestId = message.getData().getInt("requestId", 0);
                // A zero id or an id other than our pending one means the reply belongs to another
                // save on the same path, so it is ignored and the wait dialog stays up.
                if (requestId == 0 || requestId != pendingRequestId) {
                    return;
                }
                hideWaitDialog();
                pendingRequestId = 0;
                if (isMessageOK(message)) {
                    if (listener != null) {
                        // The chosen number goes in the listener's "which" argument, not a button
                        // id.
                        listener.onClick(getDialog(), selectedValue);
                    }
                    // The reply can arrive after the fragment's state is saved, when dismissing
                    // may throw; the exception is only logged.
                    try {
                        dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Server error text is shown when present; otherwise the error code carried in
                    // arg1 is used.
                    if (!TextUtils.isEmpty(getErrorInfo(message))) {
                        CommonUI.showError(getActivity(), getErrorInfo(message));
                    } else {
                        CommonUI.showError(getActivity(), message.arg1);
                    }
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        AopLog.autoLog(v);
        int id = v.getId();
        if (id == R.id.tv_cancel) {
            dismiss();
        } else if (id == R.id.tv_ensure) {
            // A currentItem that does not parse throws before showWaitDialog, so nothing is sent
            // and no wait dialog appears; the exception is only printed.
            try {
                PeriodUserInfoData periodUserInfoData = new PeriodUserInfoData();
                if (dateType == DATE_TYPE_AGE) {
                    // For age, currentItem is a four-digit birth year: a birth year of 1990 in
                    // 2024 gives 34.
                    selectedValue = currentYear - Integer.valueOf(currentItem);
                    periodUserInfoData.setAge(selectedValue);
                } else if (dateType == DATE_TYPE_INTERVAL) {
                    selectedValue = Integer.valueOf(currentItem);
                    periodUserInfoData.setIntervalTime(selectedValue);
                } else if (dateType == DATE_TYPE_DURATION) {
                    selectedValue = Integer.valueOf(currentItem);
                    periodUserInfoData.setDuration(selectedValue);
                }
                showWaitDialog();
                // The returned id is stored so the receiver can match this save's reply.
                pendingRequestId = PeriodEngine.singleton().getPeriodMgr().savePeriodInfo(periodUserInfoData);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * Must be one of the DATE_TYPE_ constants and set before initView runs, which picks the title,
     * range and parsing from it.
     */
    public void setDateType(int dateType) {
        this.dateType = dateType;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    /**
     * Must be called before initView, which matches the rows against this value.
     */
    public void setCurrentItem(String currentItem) {
        if (currentItem == null) {
            // Falls back to "13" when no value is given. For the interval type this matches no
            // row, so initView selects the first row and uses its value.
            this.currentItem = "13";
        } else {
            this.currentItem = currentItem;
        }
    }

    public void setOnClickListener(DialogInterface.OnClickListener onClickListener) {
        this.listener = onClickListener;
    }
}
