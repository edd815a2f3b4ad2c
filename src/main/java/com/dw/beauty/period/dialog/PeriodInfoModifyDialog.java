/*
 * Lets the user enter one body measurement, chosen by inputType: weight in kilograms, height in
 * centimetres or temperature in degrees, each with at most one decimal digit, and optionally a
 * record date. The caller sets the type, the last value, the date info and mode, fromRecord, the
 * date bounds and the listener before the view is built. Each text change runs the matching check
 * method with forSave false to parse and range-check the text into the shared weight, height and
 * temper fields and update the error line. Save runs the same method with forSave true, sends a
 * record or user-info request, calls the listener with the scaled value and dismisses.
 */
package com.dw.beauty.period.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dw.aoplog.AopLog;
import com.dw.baseconfig.base.BaseDialogFragment;
import com.dw.baseconfig.engine.BTEngine;
import com.dw.baseconfig.utils.BTViewUtils;
import com.dw.baseconfig.utils.DateUtils;
import com.dw.beauty.period.R;
import com.dw.beauty.period.calendar.DateInfo;
import com.dw.beauty.period.mgr.PeriodEngine;
import com.dw.beauty.period.model.PeriodRecordRequest;
import com.dw.beauty.period.model.PeriodUserInfoData;
import com.dw.core.utils.BTMessageLooper;
import com.dw.core.utils.KeyBoardUtils;
import com.dw.core.utils.ScreenUtils;

/**
 * @Description 经期管家BMI体质信息等信息修改
 */
public class PeriodInfoModifyDialog extends BaseDialogFragment implements View.OnClickListener {

    public static final int TYPE_WEIGHT = 1;   //体重
    public static final int TYPE_TEMPER = 2;   //体温
    public static final int TYPE_HEIGHT = 3;   //身高
    private TextView dialogTitle;
    private TextView tvSave, tvDefault1, tvDefault2, tvUnit;
    private EditText etInput;
    /**
     * Length cap on the whole text, created by the mode method: 5 characters for weight and
     * height, 4 for temperature.
     */
    private InputFilter.LengthFilter lf;
    private TextView tvTime, tvErrorToast,tvHeightPrompt;
    private View llTimeSelect, lineTop, lineBottom;

    private DateInfo dateInfo;

    private int inputType;
    //根据记录信息进来，判断是否先设置身高还是体重，不能同时设置
    private boolean hasHeight = false;
    /**
     * When true, weight and height go out as a dated record through savePeriodRecord; when false
     * they update the user info through savePeriodInfo.
     */
    private boolean fromRecord = false;
    private String lastData;  // 上次输入的数据
    /**
     * Stored as kilograms times 1000, so "65.5" becomes 65500. It keeps its value after a switch
     * to height mode, so a later height save can send both.
     */
    private int weight = 0;  //以g为单位
    /**
     * Centimetres times 10, so "165.5" becomes 1655.
     */
    private int height = 0;
    /**
     * Degrees times 10, so "36.5" becomes 365.
     */
    private int temper = 0;
    /**
     * Id returned by the last save call, or 0 when none is pending; the receivers ignore replies
     * with any other id.
     */
    private int pendingRequestId = 0;
    private DialogInterface.OnClickListener listener;
    /**
     * Most digits the custom filter allows before a decimal point: 3 for weight and height, 2 for
     * temperature.
     */
    private int maxLength = 3;
    /**
     * Shows the date row and sends dateFlag 1 with records; set together with dateInfo through
     * setDateInfo.
     */
    private boolean isDateMode = false;

    private BTDatePickerDialog dpd;
    private long startTime = 0;
    private long endTime = 0;

    @Override
    public int getLayoutId() {
        return R.layout.dialog_weight_modify;
    }


    @Override
    public void initView(View view) {

        // A 0 means the caller gave no bound. The fallbacks give the date picker a range from 1 ms
        // after the epoch to now.
        if (startTime == 0) {
            startTime = 1;
        }
        if (endTime == 0) {
            endTime = System.currentTimeMillis();
        }

        view.findViewById(R.id.iv_close).setOnClickListener(this);
        view.findViewById(R.id.input_view).setOnClickListener(this);
        tvErrorToast = view.findViewById(R.id.tv_error_toast);
        tvTime = view.findViewById(R.id.tv_time);
        llTimeSelect = view.findViewById(R.id.ll_time_select);
        lineTop = view.findViewById(R.id.line_top);
        lineBottom = view.findViewById(R.id.line_bottom);
        dialogTitle = view.findViewById(R.id.dialog_title);
        tvHeightPrompt = view.findViewById(R.id.tv_height_prompt);
        tvSave = view.findViewById(R.id.tv_save);
        tvSave.setOnClickListener(this);
        etInput = view.findViewById(R.id.et_input);
        tvDefault1 = view.findViewById(R.id.tv_default_1);
        tvDefault2 = view.findViewById(R.id.tv_default_2);
        tvUnit = view.findViewById(R.id.tv_unit);
        etInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Save needs at least two characters, so "6" keeps it disabled and "65" enables
                // it.
                tvSave.setEnabled((s.length() >= 2));
                tvDefault1.setVisibility((s.length() == 0) ? View.VISIBLE : View.GONE);
                String inputStr = s.toString();
                // tvDefault2 stays visible until a digit follows the decimal point, e.g. "65."
                // keeps it and "65.5" hides it.
                if (inputStr.contains(".") && !inputStr.endsWith(".")) {
                    tvDefault2.setVisibility(View.GONE);
                } else {
                    tvDefault2.setVisibility(View.VISIBLE);
                }

                // Checking on every change keeps the error line current while typing: "6" as
                // weight gives 6000 g, below 20000, so the weight error shows until a second digit
                // is typed.
                if (inputType == TYPE_HEIGHT) {
                    checkAndSaveHeight(etInput, false);
                } else if (inputType == TYPE_WEIGHT) {
                    checkAndSaveWeight(etInput, false);
                } else {
                    checkAndSaveTemper(etInput, false);
                }
            }
        });

        //限制整数部分位数，只能输入一位小数点，后面只有1位小数
        if (inputType == TYPE_WEIGHT) {
            // Only a record flow checks the stored height; elsewhere hasHeight stays false and a
            // weight save goes straight out.
            if (fromRecord) {
                //如果没填写过身高
                hasHeight = PeriodEngine.singleton().getPeriodSp().getPeriodUserInfo().getHeight() == null;
            }
            maxLength = 3;

            // The mode methods create lf, so they must run before the filter array below is built.
            // They also fill the field before the filters are installed, so lastData is not run
            // through them.
            setWeightMode();
        } else if (inputType == TYPE_HEIGHT) {
            maxLength = 3;
            setHeightMode();
        } else if (inputType == TYPE_TEMPER) {
            maxLength = 2;
            setTemperMode();
        }

        etInput.setSelection(etInput.getText().length());
        etInput.setLongClickable(false);
        etInput.setFilters(new InputFilter[]{lf, new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Rules, checked against the current text: an empty field rejects a leading "."; a
                // second "." or any input once the text starts with "." is dropped. Without a
                // point, digits stop at maxLength, so "100" refuses another digit in weight mode.
                // Once a point has a digit after it, all input is dropped, leaving one decimal:
                // "65." accepts "5" and "65.5" accepts nothing more.
                if (!TextUtils.isEmpty(dest)) {
                    if ((dest.toString().contains(".") && source.equals(".")) || dest.toString().startsWith(".")) {
                        return "";
                    }

                    if (!source.equals(".") && !(dest.toString().contains("."))) {
                        if (dest.length() >= maxLength) {
                            return "";
                        }
                    }
                    if (dest.toString().contains(".")) {
                        if (!(dest.toString().endsWith("."))) {
                            return "";
                        }
                    }
                } else {
                    if (source.equals(".")) {
                        return "";
                    }
                }
                return source;
            }
        }});


        if (isDateMode) {
            if (dateInfo == null) {
                // With no date given, date mode starts from today's date.
                dateInfo = new DateInfo();
                dateInfo.setTime(DateUtils.getTodayTime());
                dateInfo.setDateArray(DateUtils.getYearMonthDayFromTime(dateInfo.getTime()));
            }
            // The stored month is treated as zero-based and shown plus one.
            tvTime.setText(String.format(getString(R.string.format_year_month_day), dateInfo.getDateArray()[0], dateInfo.getDateArray()[1] + 1, dateInfo.getDateArray()[2]));
            llTimeSelect.setVisibility(View.VISIBLE);
            lineBottom.setVisibility(View.VISIBLE);
            lineTop.setVisibility(View.VISIBLE);
            tvErrorToast.setPadding(0, 0, 0, ScreenUtils.dp2px(getContext(), 10.0F));
        } else {
            llTimeSelect.setVisibility(View.GONE);
            lineBottom.setVisibility(View.GONE);
            lineTop.setVisibility(View.GONE);
        }

        llTimeSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AopLog.autoLog(v);
                // The picker is built once with the start and end bounds and reused on later taps;
                // dismiss() destroys it.
                if (dpd == null) {
                    dpd = new BTDatePickerDialog(v.getContext(), true, startTime, endTime);
                }
                // setDate receives a one-based month, while the callback below stores monthOfYear
                // as-is and shows it plus one, keeping dateArray zero-based.
                dpd.setDate(dateInfo.getDateArray()[0], dateInfo.getDateArray()[1] + 1, dateInfo.getDateArray()[2]);
                dpd.setOnBTDateSetListener(new BTDatePickerDialog.OnBTDateSetListener() {
                    @Override
                    public void onBTDateSet(int year, int monthOfYear, int dayOfMonth) {
                        dateInfo.getDateArray()[0] = year;
                        dateInfo.getDateArray()[1] = monthOfYear;
                        dateInfo.getDateArray()[2] = dayOfMonth;
                        dateInfo.setTime(DateUtils.getSelectTime(year, monthOfYear, dayOfMonth));
                        tvTime.setText(String.format(getString(R.string.format_year_month_day), year, monthOfYear + 1, dayOfMonth));
                    }
                });
                dpd.show();
                dpd.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Closing the picker takes the keyboard away, so it is shown again for the
                        // input after a 50 ms delay.
                        etInput.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                KeyBoardUtils.showSoftKeyBoard(etInput);
                            }
                        }, 50);

                    }
                });
            }
        });

        tvDefault1.setOnClickListener(this);
        tvDefault2.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The keyboard is asked for after a 50 ms delay on the field's handler instead of at once.
        etInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyBoardUtils.showSoftKeyBoard(etInput);
            }
        }, 50);
    }

    private void setHeightMode() {
        inputType = TYPE_HEIGHT;
        dialogTitle.setText(R.string.mine_data_height);
        tvUnit.setText(R.string.unit_height);
        // Switching to height empties the field. In the record flow this is the second step after
        // weight, so a prompt is shown instead of restoring lastData, which held the weight.
        lf = new InputFilter.LengthFilter(5);
        etInput.setText("");
        if (fromRecord) {
            BTViewUtils.setViewVisible(tvHeightPrompt);
        } else {
            BTViewUtils.setViewInVisible(tvHeightPrompt);
            if (!TextUtils.isEmpty(lastData)) {
                etInput.setText(lastData);
            }
        }

    }

    private void setWeightMode() {
        inputType = TYPE_WEIGHT;
        if (isDateMode) {
            dialogTitle.setText(R.string.detail_weight_record);
        } else {
            if (fromRecord) {
                dialogTitle.setText(R.string.card_weight_record);
            } else {
                dialogTitle.setText(R.string.mine_data_weight);
            }
        }
        tvUnit.setText(R.string.unit_weight);
        lf = new InputFilter.LengthFilter(5);
        etInput.setText("");
        if (!TextUtils.isEmpty(lastData)) {
            etInput.setText(lastData);
        }
    }

    private void setTemperMode() {
        inputType = TYPE_TEMPER;
        if (isDateMode) {
            dialogTitle.setText(R.string.detail_temper_record);
        } else {
            dialogTitle.setText(R.string.card_temper_record);
        }
        tvUnit.setText(R.string.unit_temper);
        lf = new InputFilter.LengthFilter(4);
        etInput.setText("");
        if (!TextUtils.isEmpty(lastData)) {
            etInput.setText(lastData);
        }
    }


    @Override
    public void onClick(View v) {
        AopLog.autoLog(v);
        int id = v.getId();
        if (id == R.id.iv_close) {
            dismiss();
        } else if (id == R.id.input_view) {//输入框
            KeyBoardUtils.showSoftKeyBoard(etInput);
        } else if (id == R.id.tv_default_1) {//默认值1
            etInput.requestFocus();
        } else if (id == R.id.tv_default_2) {//默认值2
            etInput.requestFocus();
        } else if (id == R.id.tv_save) {//保存
            if (inputType == TYPE_HEIGHT) {
                checkAndSaveHeight(v, true);
            } else if (inputType == TYPE_WEIGHT) {
                checkAndSaveWeight(v, true);
            } else if (inputType == TYPE_TEMPER) {
                checkAndSaveTemper(v, true);
            }
        }
    }

    /**
     * A trailing point is completed with "0" before parsing, so "165." becomes 1650. Parse failure
     * shows a data error and stops. Values outside 500 to 3000 (50.0 to 300.0 cm) show the height
     * error and stop, except 0 from an empty field, which clears it. Nothing is sent unless
     * forSave is true.
     */
    private void checkAndSaveHeight(View v, boolean forSave) {
        try {
            if (TextUtils.isEmpty(etInput.getText())) {
                height = 0;
            } else {
                if (etInput.getText().toString().endsWith(".")) {
                    height = (int) (Float.valueOf((etInput.getText().toString()) + "0") * 10);
                } else {
                    height = (int) (Float.valueOf(etInput.getText().toString()) * 10);
                }
            }
        } catch (Exception e) {
            tvErrorToast.setText(v.getContext().getString(R.string.data_error));
            return;
        }
        if (height < 500 || height > 3000) {
            tvErrorToast.setText(v.getContext().getString(R.string.error_height));
            if (height == 0) {
                tvErrorToast.setText(null);
            }
            return;
        } else {
            tvErrorToast.setText(null);
        }
        if (!forSave) {
            return;
        }
        // The record path reads dateInfo, which initView only creates in date mode, so otherwise
        // the caller must supply it through setDateInfo. It sends modFlag 1, the weight flag, with
        // the weight kept from the first step, so the listener receives the weight.
        if (fromRecord) {
            PeriodRecordRequest periodRecordRequest = new PeriodRecordRequest();
            periodRecordRequest.setRecordTime(dateInfo.getTime());
            if (height != 0) {
                periodRecordRequest.setHeight(height);
            }
            periodRecordRequest.setWeight(weight);
            finishWithRecord(1, periodRecordRequest);
        } else {
            finishWithUserInfo(3);
        }
    }

    /**
     * Kilograms become grams, "65." parsing as 65000. Values outside 20000 to 300000 (20 to 300
     * kg) show the weight error, except an empty field, which clears it.
     */
    private void checkAndSaveWeight(View v, boolean forSave) {
        try {
            if (TextUtils.isEmpty(etInput.getText())) {
                weight = 0;
            } else {
                if (etInput.getText().toString().endsWith(".")) {
                    weight = (int) (Float.valueOf((etInput.getText().toString()) + "0") * 1000);

                } else {
                    weight = (int) (Float.valueOf(etInput.getText().toString()) * 1000);
                }
            }
        } catch (Exception e) {
            tvErrorToast.setText(v.getContext().getString(R.string.data_error));
            return;
        }
        if (weight < 20000 || weight > 300000) {
            tvErrorToast.setText(v.getContext().getString(R.string.error_weight));
            if (weight == 0) {
                tvErrorToast.setText(null);
            }
            return;
        } else {
            tvErrorToast.setText(null);
        }
        if (!forSave) {
            return;
        }
        if (fromRecord) {
            // hasHeight is true when no height is stored; the dialog then turns into height entry
            // instead of sending, and the weight saved here goes out with the height.
            if (hasHeight) {
                setHeightMode();
            } else {
                PeriodRecordRequest periodRecordRequest = new PeriodRecordRequest();
                periodRecordRequest.setRecordTime(dateInfo.getTime());
                if (height != 0) {
                    periodRecordRequest.setHeight(height);
                }
                periodRecordRequest.setWeight(weight);
                finishWithRecord(1, periodRecordRequest);
            }
        } else {
            finishWithUserInfo(1);
        }
    }

    /**
     * Same parsing as height, times 10; the allowed range 350 to 420 is 35.0 to 42.0 degrees.
     */
    private void checkAndSaveTemper(View v, boolean forSave) {
        try {
            if (TextUtils.isEmpty(etInput.getText())) {
                temper = 0;
            } else {
                if (etInput.getText().toString().endsWith(".")) {
                    temper = (int) (Float.valueOf((etInput.getText().toString()) + "0") * 10);
                } else {
                    temper = (int) (Float.valueOf(etInput.getText().toString()) * 10);
                }
            }
        } catch (Exception e) {
            tvErrorToast.setText(v.getContext().getString(R.string.data_error));
            return;
        }

        if (temper < 350 || temper > 420) {
            tvErrorToast.setText(v.getContext().getString(R.string.error_temper));
            if (temper == 0) {
                tvErrorToast.setText(null);
            }
            return;
        } else {
            tvErrorToast.setText(null);
        }
        if (!forSave) {
            return;
        }
        // Temperature always goes out as a dated record, with any nonzero weight and height parsed
        // earlier in this dialog attached.
        PeriodRecordRequest periodRecordRequest = new PeriodRecordRequest();
        periodRecordRequest.setRecordTime(dateInfo.getTime());
        if (height != 0) {
            periodRecordRequest.setHeight(height);
        }
        if (weight != 0) {
            periodRecordRequest.setWeight(weight);
        }
        periodRecordRequest.setTemperature(temper);
        finishWithRecord(2, periodRecordRequest);
    }

    private void finishWithRecord(int modFlag, PeriodRecordRequest request) {
        //1体重，2体温，3 身高
        int dateFlag = isDateMode ? 1 : 0;
        // The listener is called and the dialog dismissed right after the request is sent, without
        // waiting for its reply.
        this.pendingRequestId = PeriodEngine.singleton().getPeriodMgr().savePeriodRecord(request, modFlag, dateFlag);
        if (listener != null) {
            if (modFlag == TYPE_WEIGHT) {
                listener.onClick(getDialog(), weight);
            } else if (modFlag == TYPE_HEIGHT) {
                listener.onClick(getDialog(), height);
            } else if (modFlag == TYPE_TEMPER) {
                listener.onClick(getDialog(), temper);
            }
        }

        dismiss();

    }

    private void finishWithUserInfo(int modFlag) {
        PeriodUserInfoData periodUserInfoData = new PeriodUserInfoData();
        // Only the field named by modFlag is filled; a flag other than height or weight sends an
        // empty update.
        if (modFlag == TYPE_HEIGHT) {
            periodUserInfoData.setHeight(height);
        } else if (modFlag == TYPE_WEIGHT) {
            periodUserInfoData.setWeight(weight);
        }
        this.pendingRequestId = PeriodEngine.singleton().getPeriodMgr().savePeriodInfo(periodUserInfoData);
        if (listener != null) {
            if (modFlag == TYPE_WEIGHT) {
                listener.onClick(getDialog(), weight);
            } else if (modFlag == TYPE_HEIGHT) {
                listener.onClick(getDialog(), height);
            }
        }
        dismiss();

    }

    @Override
    public void onRegisterMessageReceiver() {
        super.onRegisterMessageReceiver();
        registerMessageReceiver("/period/record/save", new BTMessageLooper.OnMessageListener() {
            @Override
            public void onMessage(Message message) {
                Bundle data = message.getData();
                int requestId = data.getInt("requestId", 0);
                // A zero id or one not matching the pending save means the reply is for another
                // request and is ignored.
                if (requestId == 0 || requestId != pendingRequestId) {
                    return;
                }
                pendingRequestId = 0;
                hideWaitDialog();
                if (isMessageOK(message)) {
                    data.getInt("DATA_RECORD_FLAG", 0);
                }
            }
        });
        registerMessageReceiver("/period/user/save", new BTMessageLooper.OnMessageListener() {
            @Override
            public void onMessage(Message message) {
                Bundle data = message.getData();
                int requestId = data.getInt("requestId", 0);
                // Same matching as the record path; a matching reply clears the pending id and
                // hides the wait dialog.
                if (requestId == 0 || requestId != pendingRequestId) {
                    return;
                }
                pendingRequestId = 0;
                hideWaitDialog();
                if (isMessageOK(message)) {//用户信息保存成功
                    data.getInt("DATA_RECORD_FLAG", 0);
                }
            }
        });
    }

    /**
     * Must be set before initView, which selects the mode, filters and limits from it.
     */
    public void setInputType(int inputType) {
        this.inputType = inputType;
    }


    public void setLastData(String data) {
        // The placeholder text for "no value" is ignored, so the field is not prefilled with it;
        // data must not be null.
        if (data.equals(BTEngine.singleton().getContext().getString(R.string.default_num))) {
            return;
        }
        this.lastData = data;
    }

    public void setOnClickListener(DialogInterface.OnClickListener listener) {
        this.listener = listener;
    }

    /**
     * Supplies the record date and whether the date row is shown. A null dateInfo in date mode is
     * replaced with today in initView.
     */
    public void setDateInfo(DateInfo dateInfo, boolean isDateMode) {
        this.dateInfo = dateInfo;
        this.isDateMode = isDateMode;
    }

    public void setFromRecord(boolean fromRecord) {
        this.fromRecord = fromRecord;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;

    }

    /**
     * Also destroys the reused date picker, if one was created.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (dpd != null) {
            dpd.destory();
        }
    }
}
