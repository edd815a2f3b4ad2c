/*
 * First step of password recovery: the user enters a phone number, with an area code picked from a
 * country list, asks for a verification code, and submits it. A confirmed code passes the phone,
 * the code returned by the server and the area code to the host activity's set-password step.
 * Getting a code is a chain of server requests whose replies arrive as looper messages: an auth
 * request when the engine is not yet authorised, then phone validation, then the send request,
 * each reply starting the next. Each request's id sits in a field that is zero when nothing is
 * pending, and a reply is handled only when its id matches. After a successful send, a 60-second
 * countdown keeps the get-code button disabled.
 */
package com.dw.beauty.user.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dw.aoplog.AopLog;
import com.dw.baseconfig.base.BaseFragment;
import com.dw.baseconfig.engine.BTEngine;
import com.dw.baseconfig.utils.BTViewUtils;
import com.dw.baseconfig.utils.CommonUI;
import com.dw.beauty.user.R;
import com.dw.beauty.user.engine.UserEngine;
import com.dw.beautyfit.dto.identification.IdentUserDataRes;
import com.dw.btime.module.uiframe.TitleBarV1;
import com.dw.core.utils.BTMessageLooper;
import com.dw.core.utils.KeyBoardUtils;
import com.dw.core.utils.ScreenUtils;

public class RetrievePasswordFragment extends BaseFragment {
    private static final String EXTRA_IS_SET_NEW_PWD = "extra_is_set_new_pwd";

    private EditText phoneEditText;
    private EditText codeEditText;

    private ImageView phoneClearView;
    private TextView titleView;
    private TextView getCodeView;
    private TextView nextButton;
    private View subTitleView;

    /**
     * Phone number the running countdown belongs to; startTimer compares against it to decide
     * whether to restart.
     */
    private String timerPhone;
    private String phone;
    private String areaCode;
    /**
     * Each request id field is 0 while idle and holds the id returned by the last call otherwise;
     * reply handlers compare against it and reset it to 0, and the click handlers only issue a
     * call while it is 0.
     */
    private int validateRequestId = 0;
    private int sendCodeRequestId = 0;
    private int authRequestId = 0;
    private int checkCodeRequestId = 0;
    /**
     * Set from the validate reply: true only when the server answered with 2012, and only then is
     * a code sent.
     */
    private boolean phoneNeedsCode;
    private boolean isSetNewPwd;
    private CountDownTimer codeTimer;
    /**
     * Milliseconds left on the countdown, rewritten on every tick and shown in whole seconds; it
     * starts at 60000 (shown as 60) and is set back to 60000 when a countdown finishes.
     */
    private long countdownMillis = 60 * 1000;
    private String verifyCode;
    private RetrievePasswordActivity activity;

    /**
     * isSetNewPwd only chooses the title, subtitle visibility and next-button label in initData.
     */
    public static RetrievePasswordFragment newInstance(boolean isSetNewPwd) {
        final Bundle args = new Bundle();
        final RetrievePasswordFragment fragment = new RetrievePasswordFragment();
        args.putBoolean(EXTRA_IS_SET_NEW_PWD, isSetNewPwd);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getPageName() {
        return "Beauty_ForgetPwd_PhoneAndCode";
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a RetrievePasswordActivity, otherwise this cast throws
        // ClassCastException; the reference is later used for back navigation and for moving to
        // the set-password step.
        activity = (RetrievePasswordActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_retrieve_password, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are bound and listeners wired first, because initData writes text into titleView
        // and nextButton.
        initWaittingDialog();
        initData();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the soft keyboard each time the page comes back to the foreground.
        KeyBoardUtils.hideSoftKeyBoard(phoneEditText);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the countdown so no tick or finish callback touches this fragment's views after
        // it is destroyed.
        stopTimer();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 170 is the request code used when CountryCodeActivity is launched; the chosen code is
        // stored as returned, with any "+", and shown in the area-code label, and the "+" is
        // stripped only when a request is sent.
        if (Activity.RESULT_OK == resultCode
                && 170 == requestCode) {
            if (null != data) {
                areaCode = data.getStringExtra("extra_code");
                ((TextView) findViewById(R.id.tv_area_code)).setText(areaCode);
            }
        }
    }

    @Override
    public void onRegisterMessageReceiver() {
        super.onRegisterMessageReceiver();
        // Auth reply: on success the chain goes on to phone validation with the same phone and
        // area code; on failure the get-code button is re-enabled, the wait dialog closed and the
        // server's error text shown.
        registerMessageReceiver("/auth", new BTMessageLooper.OnMessageListener() {
            @Override
            public void onMessage(Message msg) {
                int requestId = msg.getData().getInt("requestId", 0);
                if (requestId != 0 && requestId == authRequestId) {
                    authRequestId = 0;
                    if (isMessageOK(msg)) {
                        validateRequestId = UserEngine.singleton().getLoginMgr().validatePhoneFromServer(phone, areaCode);
                    } else {
                        updateGetCodeButton(true);
                        hideWaitDialog();
                        CommonUI.showTipInfo(getContext(), getErrorInfo(msg));
                    }
                }
            }
        });
        registerMessageReceiver("/identification/phone/validate", new BTMessageLooper.OnMessageListener() {
            @Override
            public void onMessage(Message msg) {
                int requestId = msg.getData().getInt("requestId", 0);
                if (requestId != 0 && requestId == validateRequestId) {
                    validateRequestId = 0;
                    // A success without 2012 ends the chain with a prompt to enter an existing
                    // phone. Failures with codes below 1000 go to showError with the number, and
                    // any code of 1000 or more is shown as an invalid phone number.
                    if (isMessageOK(msg) || msg.arg1 == 2012) {
                        // 2012 means the phone is already registered
                        phoneNeedsCode = msg.arg1 == 2012;
                        if (phoneNeedsCode) {
                            sendCodeRequestId = UserEngine.singleton().getLoginMgr().requestSendVerifyCode(phone, areaCode, phoneNeedsCode);
                        } else {
                            updateGetCodeButton(true);
                            hideWaitDialog();
                            CommonUI.showFastTipInfo(getContext(), R.string.please_input_exist_phone);
                        }
                    } else {
                        updateGetCodeButton(true);
                        hideWaitDialog();
                        if (msg.arg1 < 1000) {
                            CommonUI.showError(getContext(), msg.arg1);
                        } else {
                            CommonUI.showFastTipInfo(getContext(), R.string.please_input_valid_phone_num);
                        }
                    }
                }
            }
        });
        registerMessageReceiver("/identification/phone/cert/code/send", new BTMessageLooper.OnMessageListener() {
            @Override
            public void onMessage(Message msg) {
                int requestId = msg.getData().getInt("requestId", 0);
                if (requestId != 0 && requestId == sendCodeRequestId) {
                    sendCodeRequestId = 0;
                    // The dialog closes before branching because the chain ends here either way;
                    // on success the button stays disabled until the countdown's onFinish
                    // re-enables it.
                    hideWaitDialog();
                    if (isMessageOK(msg)) {
                        startTimer(phone);
                    } else {
                        updateGetCodeButton(true);
                        // Prefers the server's error text and falls back to the numeric code when
                        // the text is empty.
                        if (!TextUtils.isEmpty(getErrorInfo(msg))) {
                            CommonUI.showError(getContext(), getErrorInfo(msg));
                        } else {
                            CommonUI.showError(getContext(), msg.arg1);
                        }
                    }
                }
            }
        });
        registerMessageReceiver("/identification/phone/cert/code/check", new BTMessageLooper.OnMessageListener() {
            @Override
            public void onMessage(Message msg) {
                int requestId = msg.getData().getInt("requestId", 0);
                if (requestId != 0 && requestId == checkCodeRequestId) {
                    checkCodeRequestId = 0;
                    // On success the next step receives the code from the response body, not the
                    // one the user typed; a null body leaves the page as it is, with the dialog
                    // already closed.
                    hideWaitDialog();
                    if (isMessageOK(msg)) {
                        IdentUserDataRes identUserDataRes = (IdentUserDataRes) msg.obj;
                        if (identUserDataRes != null) {
                            String identifyCode = identUserDataRes.getCode();
                            activity.showSetPwdFragment(phone, identifyCode, areaCode);
                        }
                    } else {
                        if (!TextUtils.isEmpty(getErrorInfo(msg))) {
                            CommonUI.showError(getContext(), getErrorInfo(msg));
                        } else {
                            CommonUI.showError(getContext(), msg.arg1);
                        }
                    }
                }
            }
        });
    }

    /**
     * Binds every view of the layout and installs all click, text and focus listeners; it relies
     * on findViewById, so it runs from onViewCreated.
     */
    private void initWaittingDialog() {
        subTitleView = findViewById(R.id.tv_sub_title);
        phoneEditText = (EditText) findViewById(R.id.et_phone_number);
        phoneClearView = (ImageView) findViewById(R.id.img_phone_clear);
        codeEditText = (EditText) findViewById(R.id.et_code_number);
        getCodeView = (TextView) findViewById(R.id.tv_get_code);
        findViewById(R.id.tv_area_code).setOnClickListener(v -> {
            AopLog.autoLog(v);
            // Same request code 170 that onActivityResult checks.
            startActivityForResult(CountryCodeActivity.buildIntent(getContext()), 170);
        });

        phoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is shown only while the phone field has text.
                if(!TextUtils.isEmpty(s.toString())){
                    BTViewUtils.setViewVisible(phoneClearView);
                }else{
                    BTViewUtils.setViewInVisible(phoneClearView);
                }
            }
        });

        codeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the next button enabled only while the code field is non-empty.
                updateNextButton();
            }
        });

        phoneEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus shows the icon only if there is text; losing focus always hides
                // it.
                if (hasFocus) {
                    if(phoneEditText!=null && !TextUtils.isEmpty(phoneEditText.getText().toString())) {
                        BTViewUtils.setViewVisible(phoneClearView);
                    }
                } else {
                    BTViewUtils.setViewInVisible(phoneClearView);
                }
            }
        });

        phoneClearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AopLog.autoLog(view);
                // Emptying the field also fires the text watcher, which hides this icon.
                phoneEditText.setText("");
            }
        });

        nextButton = (TextView) findViewById(R.id.btn_next);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AopLog.autoLog(view);
                // phone is read afresh on each click and is also the value the reply handlers use.
                phone = phoneEditText.getText().toString();
                String verifyCode = codeEditText.getText().toString();

                if(TextUtils.isEmpty(phone)){
                    CommonUI.showTipInfo(getContext(), R.string.err_phone_number_empty);
                    return;
                }
                phoneEditText.clearFocus();

                // Strips the plus sign before any request, e.g. "+44" becomes "44"; repeated
                // clicks change nothing further.
                if (!TextUtils.isEmpty(areaCode)) {
                    areaCode = areaCode.replace("+", "");
                }
                if(TextUtils.isEmpty(phone)){
                    CommonUI.showTipInfo(getContext(), R.string.err_phone_number_empty);
                }else{
                    // Ignores the tap while an earlier code check is still pending, so at most one
                    // check runs at a time.
                    if (checkCodeRequestId == 0) {
                        showWaitDialog();
                        RetrievePasswordFragment.this.verifyCode = verifyCode;
                        checkCodeRequestId = UserEngine.singleton().getLoginMgr().checkRegisterVerifyCode(phone, verifyCode, areaCode);
                    }
                }
            }
        });


        titleView = (TextView) findViewById(R.id.tv_retrieve_title);

        final TitleBarV1 titleBar = (TitleBarV1) findViewById(R.id.title_bar);
        titleBar.setOnLeftItemClickListener(new TitleBarV1.OnLeftItemClickListener() {
            @Override
            public void onLeftItemClick(View v) {
                activity.onBackPressed();
            }
        });

        getCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AopLog.autoLog(v);
                phone = phoneEditText.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    CommonUI.showTipInfo(getContext(), R.string.err_phone_number_empty);
                } else {
                    phoneEditText.clearFocus();
                    if (!TextUtils.isEmpty(areaCode)) {
                        areaCode = areaCode.replace("+", "");
                    }
                    if (TextUtils.isEmpty(phone)) {
                        CommonUI.showTipInfo(getContext(), R.string.err_phone_number_empty);
                    } else {
                        // The button is disabled before any request is sent; the failure branches
                        // of the reply handlers or the countdown's finish re-enable it.
                        showWaitDialog();
                        updateGetCodeButton(false);
                        // When the engine is already authorised, the auth step is skipped;
                        // otherwise the /auth handler goes on to validation once auth succeeds.
                        if (BTEngine.singleton().isAuth()) {
                            if (validateRequestId == 0) {
                                validateRequestId = UserEngine.singleton().getLoginMgr().validatePhoneFromServer(phone, areaCode);
                            }
                        } else if (authRequestId == 0) {
                            authRequestId = UserEngine.singleton().doAuth(getContext());
                        }
                    }
                }
            }
        });

    }

    /**
     * Defaults the area code from a string resource. isSetNewPwd becomes true when the arguments
     * lack the key and stays false when there are no arguments at all.
     */
    private void initData(){
        areaCode = getString(R.string.china_phone_area_code);
        Bundle args = getArguments();
        if (args != null) {
            isSetNewPwd = args.getBoolean(EXTRA_IS_SET_NEW_PWD, true);
        }
        if(isSetNewPwd){
            titleView.setText(R.string.verify_phone);
            BTViewUtils.setViewVisible(subTitleView);
            nextButton.setText(R.string.fetch_verify_code);
        }else{
            titleView.setText(R.string.str_forgot_password);
            BTViewUtils.setViewInVisible(subTitleView);
            nextButton.setText(R.string.str_next);
        }

        // Puts the get-code button into its enabled look and label before any request.
        updateGetCodeButton(true);
    }

    /**
     * Switches the get-code button between two looks: disabled shows the countdown text in the
     * prompt colour with 10 dp right padding, and enabled shows the accent colour with 23 dp right
     * padding.
     */
    private void updateGetCodeButton(boolean enabled) {
        if (getCodeView != null) {
            getCodeView.setEnabled(enabled);
            getCodeView.setClickable(enabled);
            if (!enabled) {
                getCodeView.setPadding(ScreenUtils.dp2px(getContext(), 5.0f), 0, ScreenUtils.dp2px(getContext(), 10.0f), 0);
                getCodeView.setTextColor(getResources().getColor(R.color.textPrompt));
                updateCountdownText();
            } else {
                getCodeView.setPadding(ScreenUtils.dp2px(getContext(), 5.0f), 0, ScreenUtils.dp2px(getContext(), 23.0f), 0);
                getCodeView.setTextColor(getResources().getColor(R.color.colorAccent));
                // Picks the enabled label. A failure before any tick leaves the 60-second text, so
                // the button goes back to the fetch label. After a full countdown the text holds a
                // lower count, so the recheck label is shown.
                if (!getCodeView.getText().toString().equals(getString(R.string.fetch_verify_code)) && !getCodeView.getText().toString().contains("60")) {
                    getCodeView.setText(R.string.str_recheck);
                }else{
                    getCodeView.setText(R.string.fetch_verify_code);
                }
            }
        }
    }

    private void updateCountdownText() {
        if (getCodeView != null) {
            // Shows whole seconds by integer division, e.g. 42500 ms becomes 42.
            getCodeView.setText(getResources().getString(
                    R.string.str_code_sent_repull, countdownMillis / 1000));
        }
    }

    private void updateNextButton(){
        if(TextUtils.isEmpty(codeEditText.getText().toString())){
            nextButton.setEnabled(false);
        }else{
            nextButton.setEnabled(true);
        }
    }

    /**
     * Starts the 60-second resend countdown for a phone; a null phone does nothing.
     */
    public void startTimer(String phone) {
        if (phone == null) {
            return;
        }
        // A different phone cancels the old countdown so a fresh one starts; the same phone with a
        // countdown running keeps it and does not restart.
        if (!phone.equals(timerPhone)) {
            stopTimer();
        }
        timerPhone = phone;
        if (codeTimer == null) {
            // Runs 60000 ms in total and ticks every 500 ms.
            codeTimer = new CountDownTimer(60 * 1000, 500) {

                @Override
                public void onTick(long millisUntilFinished) {
                    countdownMillis = millisUntilFinished;
                    updateCountdownText();
                }

                @Override
                public void onFinish() {
                    // Clearing the field lets the next startTimer create a new timer. The button
                    // is re-enabled before countdownMillis is reset, so the label check in
                    // updateGetCodeButton still sees the last tick's count and picks the recheck
                    // label.
                    codeTimer = null;
                    updateGetCodeButton(true);
                    countdownMillis = 60 * 1000;
                }
            };
            codeTimer.start();
        }
    }

    /**
     * Does nothing if no countdown is running, and clears timerPhone only when it cancels one.
     */
    public void stopTimer() {
        if (codeTimer != null) {
            codeTimer.cancel();
            codeTimer = null;
            timerPhone = null;
        }
    }

}
