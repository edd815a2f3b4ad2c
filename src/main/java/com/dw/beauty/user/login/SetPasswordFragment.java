/*
 * Final step of the password flow: the user types a new password twice, and after local checks it
 * is either set directly or reset using the phone, server code and area code from the arguments.
 * The direct set is used only in set-password mode when the stored flag says no password exists
 * yet; every other case uses the reset-and-login request. A successful reset starts a status init
 * request, and the init reply clears the activity stack and opens the initial setup page, the main
 * tab or an error screen. Request id fields are 0 while idle, and replies are handled only when
 * their id matches.
 */
package com.dw.beauty.user.login;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dw.aoplog.AopLog;
import com.dw.baseconfig.base.BaseFragment;
import com.dw.baseconfig.utils.CommonUI;
import com.dw.beauty.user.R;
import com.dw.beauty.user.engine.UserEngine;
import com.dw.beauty.user.view.VisibleEditText;
import com.dw.btime.module.uiframe.ActivityStack;
import com.dw.btime.module.uiframe.TitleBarV1;
import com.dw.core.utils.BTMessageLooper;
import com.dw.router.QbbRouter;

public class SetPasswordFragment extends BaseFragment {
    private VisibleEditText newPwdEditText;
    private VisibleEditText confirmPwdEditText;

    private String phone;
    /**
     * Code from the previous step's check response, sent with the reset request.
     */
    private String code;
    private String areaCode;
    /**
     * 0 means no request of that kind is pending; each reply handler resets its own field.
     */
    private int resetRequestId = 0;
    private int setPwdRequestId = 0;
    private int initRequestId = 0;
    private boolean isSetPwd;
    private String newPwd;
    private String confirmPwd;
    private RetrievePasswordActivity activity;

    /**
     * The keys written here are read back in onViewCreated.
     */
    public static SetPasswordFragment newInstance(String phone, String code, String areaCode, boolean isSetPwd) {
        final Bundle args = new Bundle();
        final SetPasswordFragment fragment = new SetPasswordFragment();
        args.putString("extra_phone", phone);
        args.putString("extra_code", code);
        args.putString("extra_area_code", areaCode);
        args.putBoolean("extra_set_pwd", isSetPwd);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getPageName() {
        return "Beauty_ForgetPwd_PwdInput";
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (RetrievePasswordActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_set_password, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            phone = args.getString("extra_phone");
            code = args.getString("extra_code");
            areaCode = args.getString("extra_area_code");
            // A missing flag reads as false, which selects the reset path.
            isSetPwd = args.getBoolean("extra_set_pwd");
        }
        newPwdEditText = (VisibleEditText) findViewById(R.id.et_input_new_psd);
        confirmPwdEditText = (VisibleEditText) findViewById(R.id.et_confirm_psd);
        // Each password field is given the other as its partner.
        newPwdEditText.setOtherEditField(confirmPwdEditText);
        confirmPwdEditText.setOtherEditField(newPwdEditText);

        // Hides both fields' checkboxes.
        newPwdEditText.getCheckBox().setVisibility(View.GONE);
        confirmPwdEditText.getCheckBox().setVisibility(View.GONE);

        TextView titleText = (TextView) findViewById(R.id.tv_title);
        String titleStr;
        String buttonStr;
        // Title is "modify" only in set mode when the stored flag says a password exists; the
        // button reads save in all three cases.
        if (isSetPwd) {
            boolean hasSetPwd = UserEngine.singleton().getUserSp().getUserSetPwd();
            if (hasSetPwd) {
                titleStr = getString(R.string.modify_pwd);
                buttonStr = getString(R.string.save);
            } else {
                titleStr = getString(R.string.str_set_pwd);
                buttonStr = getString(R.string.save);
            }
        } else {
            titleStr = getString(R.string.str_set_pwd);
            buttonStr = getString(R.string.save);
        }

        titleText.setText(titleStr);
        Button confirmButton = (Button) findViewById(R.id.btn_confirm);
        confirmButton.setText(buttonStr);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AopLog.autoLog(view);
                newPwd = newPwdEditText.getInputText();
                confirmPwd = confirmPwdEditText.getInputText();
                // Checks run in order and only the first failure is shown, e.g. "abc12" typed
                // twice passes the match check but fails the length check because 5 < 6.
                if(TextUtils.isEmpty(newPwd)){
                    CommonUI.showTipInfo(getContext(),R.string.toast_input_new_password);
                }else if(TextUtils.isEmpty(confirmPwd)){
                    CommonUI.showTipInfo(getContext(),R.string.hint_input_new_password_again);
                }else if (!newPwd.equals(confirmPwd)) {
                    CommonUI.showTipInfo(getContext(), R.string.password_unequal);
                } else if (newPwd.length() < 6) {
                    CommonUI.showTipInfo(getContext(), R.string.pwd_length_not_enough);
                } else {
                    showWaitDialog();
                    // The stored flag is read at click time, not when the page was created.
                    boolean hasPwd = UserEngine.singleton().getUserSp().getUserSetPwd();
                    if (isSetPwd && !hasPwd) {
                        // Tap ignored while a set request is pending.
                        if (setPwdRequestId == 0) {
                            setPwdRequestId = UserEngine.singleton().getUserMgr().setNewPwd(newPwd);
                        }
                    } else {
                        // Tap ignored while a reset request is pending.
                        if (resetRequestId == 0) {
                            resetRequestId = UserEngine.singleton().getLoginMgr().resetPwdandLogin(phone, code, newPwd, confirmPwd, areaCode);
                        }
                    }
                }
            }
        });

        final TitleBarV1 titleBar = (TitleBarV1) findViewById(R.id.title_bar);
        titleBar.setOnLeftItemClickListener(new TitleBarV1.OnLeftItemClickListener() {
            @Override
            public void onLeftItemClick(View v) {
                activity.onBackPressed();
            }
        });
    }

    @Override
    public void onRegisterMessageReceiver() {
        super.onRegisterMessageReceiver();
        // On reset success the wait dialog stays open while the init request runs. On failure the
        // numeric code is shown only when the server gave no error text.
        registerMessageReceiver("/identification/phone/pwdreset/login", new BTMessageLooper.OnMessageListener() {
            @Override
            public void onMessage(Message msg) {
                int requestId = msg.getData().getInt("requestId", 0);
                if (requestId != 0 && requestId == resetRequestId) {
                    resetRequestId = 0;
                    if (isMessageOK(msg)) {
                        initRequestId = UserEngine.singleton().getUserMgr().initStatus();
                    } else {
                        hideWaitDialog();
                        if (TextUtils.isEmpty(getErrorInfo(msg))) {
                            CommonUI.showError(getContext(), msg.arg1);
                        } else {
                            CommonUI.showTipInfo(getContext(), getErrorInfo(msg));
                        }
                    }
                }
            }
        });

        registerMessageReceiver("/user/password/set", new BTMessageLooper.OnMessageListener() {
            @Override
            public void onMessage(Message msg) {
                int requestId = msg.getData().getInt("requestId", 0);
                if (requestId != 0 && requestId == setPwdRequestId) {
                    setPwdRequestId = 0;
                    // Success closes this page; a failure only closes the wait dialog.
                    hideWaitDialog();
                    if (isMessageOK(msg)) {
                        finish();
                    }
                }
            }
        });

        registerMessageReceiver("/period/initial", new BTMessageLooper.OnMessageListener() {
            @Override
            public void onMessage(Message msg) {
                int requestId = msg.getData().getInt("requestId", 0);
                if (requestId != 0 && requestId == initRequestId) {
                    initRequestId = 0;
                    hideWaitDialog();
                    // Clears the activity stack whatever the result, then opens exactly one
                    // destination.
                    ActivityStack.clearActivity();
                    if (isMessageOK(msg)) {
                        // needInit picks the initial setup route over the main tab.
                        boolean needInit = UserEngine.singleton().getUserSp().isNeedInit();
                        if (needInit) {
                            QbbRouter.with(getContext()).setUrl("qbb6url://user/initial").go();
                        } else {
                            QbbRouter.with(getContext()).setUrl("qbb6url://main_tab").go();
                        }
                    } else {
                        startActivity(InitErrorActivity.buildIntent(getContext()));
                    }
                }
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
