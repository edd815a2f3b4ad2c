/*
 * Password login screen: it collects a phone number and password, enables the login button only
 * while both fields are non-empty, and requires the privacy checkbox before logging in or opening
 * password recovery. A login click either calls login directly when the engine is already
 * authorized, or first requests auth and logs in from the /auth reply. A successful login chains
 * into an init-status request, whose reply routes onward and finishes the host. Each request
 * stores its id in a field, and each receiver handles only the reply carrying that id. Phone text
 * and privacy state are mirrored into the host LoginActivity so the other login fragment shows the
 * same values.
 */
package com.dw.beauty.user.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.dw.baseconfig.web.Help;
import com.dw.beauty.user.R;
import com.dw.beauty.user.engine.UserEngine;
import com.dw.beauty.user.view.VisibleEditText;
import com.dw.core.utils.BTMessageLooper;
import com.dw.core.utils.KeyBoardUtils;
import com.dw.router.QbbRouter;

/**
 * 密码登录 Fragment
 */
public class PasswordLoginFragment extends BaseFragment implements View.OnClickListener
{
    private EditText                   phoneEdit;

    private VisibleEditText            passwordEdit;

    private ImageView                  phoneClearButton, privacyCheck;

    private LoginActivity              activity;

    private Button                     loginButton;

    private String                     phone, password;

    private String                     countryCode;

    /**
     * Id of the pending login request, or 0 when none is pending; the receiver matches replies
     * against it and resets it to 0, so a second reply with the same id is ignored.
     */
    private int                        loginRequestId  = 0;

    private int                        validateRequestId = 0;

    private int                        sendCodeRequestId = 0;

    private int                        authRequestId  = 0;

    /**
     * Set from the validate reply (true when arg1 is 2012) and passed on to the send-code request
     * and to the check-code fragment.
     */
    private boolean certRequired;

    /**
     * Id returned by initStatus after a successful login; its reply decides where the user goes
     * next.
     */
    private int initRequestId;

    public static PasswordLoginFragment newInstance()
    {
        // The bundle is empty; it only makes sure the fragment has an arguments object.
        Bundle bundle = new Bundle();
        PasswordLoginFragment fragment = new PasswordLoginFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public String getPageName()
    {
        return "Beauty_Login_PwdLogin";
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // The cast throws ClassCastException if the host is not a LoginActivity; several handlers
        // call back into this activity.
        activity = (LoginActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_password_login, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        phoneEdit = (EditText) findViewById(R.id.et_phone_number);
        passwordEdit = (VisibleEditText) findViewById(R.id.et_password);
        phoneClearButton = (ImageView) findViewById(R.id.img_phone_clear);
        privacyCheck = (ImageView) findViewById(R.id.iv_login_check);
        countryCode = getString(R.string.china_phone_area_code);
        findViewById(R.id.tv_area_code).setOnClickListener(v -> {
            AopLog.autoLog(v);
            // Request code 170 must match the case in onActivityResult, which reads the chosen
            // code from the result.
            startActivityForResult(CountryCodeActivity.buildIntent(getContext()), 170);
        });

        phoneEdit.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Every edit is pushed to the activity, so switching to the SMS login fragment
                // keeps the typed number.
                activity.setPhone(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // loginButton is assigned further down in onViewCreated, so this relies on text
                // changes arriving only after setup; onResume's setText is the first such change.
                if (!TextUtils.isEmpty(s.toString()))
                {
                    BTViewUtils.setViewVisible(phoneClearButton);
                    loginButton.setEnabled(
                            !TextUtils.isEmpty(passwordEdit.getEditText().getText().toString()));
                } else
                {
                    BTViewUtils.setViewInVisible(phoneClearButton);
                    loginButton.setEnabled(false);
                }
            }
        });

        passwordEdit.getEditText().addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Mirrors the phone watcher: the button is enabled only when both fields are
                // non-empty, whichever field changed.
                if (!TextUtils.isEmpty(s.toString()))
                {
                    loginButton.setEnabled(!TextUtils.isEmpty(phoneEdit.getText().toString()));
                } else
                {
                    loginButton.setEnabled(false);
                }
            }
        });

        phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                // The clear button shows only while the phone field is focused and non-empty, and
                // it hides on blur.
                if (hasFocus)
                {
                    if (phoneEdit != null && !TextUtils
                            .isEmpty(phoneEdit.getText().toString()))
                    {
                        BTViewUtils.setViewVisible(phoneClearButton);
                    }
                } else
                {
                    BTViewUtils.setViewInVisible(phoneClearButton);
                }
            }
        });

        privacyCheck.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AopLog.autoLog(v);
                privacyCheck.setSelected(!privacyCheck.isSelected());
                // The new state is stored in the activity, and onResume reads it back, so the
                // checkbox survives switching fragments.
                activity.setPrivacyPolicyStatus(privacyCheck.isSelected());
            }
        });

        findViewById(R.id.tv_message_login).setOnClickListener(this);
        findViewById(R.id.tv_forgot_password).setOnClickListener(this);
        
        loginButton = (Button) findViewById(R.id.btn_login);
        loginButton.setOnClickListener(this);
        phoneClearButton.setOnClickListener(this);

        TextView serverTv = (TextView) findViewById(R.id.server_tv2);
        TextView priTv = (TextView) findViewById(R.id.server_tv4);
        // OR-ing in UNDERLINE_TEXT_FLAG keeps the paint's existing flags, such as anti-aliasing.
        serverTv.getPaint().setFlags(serverTv.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        priTv.getPaint().setFlags(priTv.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        serverTv.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AopLog.autoLog(v);

                Intent intent = Help.buildIntent(getContext(), getString(R.string.str_qbb_server_title), "https://static.example/cnt0/html/mqApp/clause/serviceAgreement.html");
                startActivity(intent);
            }
        });
        priTv.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AopLog.autoLog(v);

                Intent intent = Help.buildPrivacyPolicyIntent(getContext(), "", "https://static.example/cnt0/html/mqApp/clause/privacy.html");
                startActivity(intent);
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        KeyBoardUtils.hideSoftKeyBoard(phoneEdit);
        KeyBoardUtils.hideSoftKeyBoard(passwordEdit);

        phoneEdit.requestFocus();
        passwordEdit.clearEtFocus();

        // The phone is reloaded from the activity because the other login fragment may have
        // changed it. setText also fires the phone watcher, which refreshes the clear button and
        // the login button.
        this.phone = activity.getPhone();
        phoneEdit.setText(this.phone);

        privacyCheck.setSelected(activity.isPrivacyPolicyStatus());

        if (!TextUtils.isEmpty(this.phone))
        {
            // Places the cursor at the end of the restored number, e.g. position 11 for an
            // 11-digit number.
            phoneEdit.setSelection(this.phone.length());
        }
    }

    @Override
    public void onRegisterMessageReceiver()
    {
        super.onRegisterMessageReceiver();

        this.registerMessageReceiver("/user/login", new BTMessageLooper.OnMessageListener()
        {
            @Override
            public void onMessage(Message msg)
            {
                int requestId = msg.getData().getInt("requestId", 0);
                // A requestId of 0 means the reply carried no id, and it never matches because the
                // stored ids are 0 when idle.
                if (requestId != 0 && requestId == loginRequestId)
                {
                    loginRequestId = 0;

                    if (isMessageOK(msg))
                    {
                        // On success the wait dialog stays up; only the /period/initial receiver
                        // hides it, so the user sees one continuous wait.
                        initRequestId = UserEngine.singleton().getUserMgr().initStatus();
                    } else
                    {
                        hideWaitDialog();

                        // For codes of 1000 and above, all but 2005, 1004 and 1009 show the
                        // password-error tip. 1004 shows the generic login-failed tip, and every
                        // other code goes to showError. For example, 1500 shows the tip, while
                        // 1009 and 404 go to showError.
                        if (msg.arg1 >= 1000 && msg.arg1 != 2005 &&
                                msg.arg1 != 1004 && msg.arg1 != 1009)
                        {
                            CommonUI.showTipInfo(getContext(), R.string.str_pwd_error_to_code_log);
                        } else if (msg.arg1 == 1004)
                        {
                            CommonUI.showTipInfo(getContext(), R.string.str_login_failed);
                        } else
                        {
                            CommonUI.showError(getContext(), msg.arg1);
                        }
                    }
                }
            }
        });

        registerMessageReceiver("/auth", new BTMessageLooper.OnMessageListener()
        {
            @Override
            public void onMessage(Message msg)
            {
                int requestId = msg.getData().getInt("requestId", 0);
                if (requestId != 0 && requestId == authRequestId)
                {
                    authRequestId = 0;

                    if (isMessageOK(msg))
                    {
                        // Uses the phone, password and countryCode fields captured at click time,
                        // not the current field text.
                        loginRequestId = UserEngine.singleton().getLoginMgr()
                                .login(phone,
                                        password,
                                        countryCode);
                    } else
                    {
                        hideWaitDialog();
                        CommonUI.showTipInfo(getContext(), getErrorInfo(msg));
                    }
                }
            }
        });

        this.registerMessageReceiver("/identification/phone/validate", new BTMessageLooper.OnMessageListener()
        {
            @Override
            public void onMessage(Message msg)
            {
                int requestId = msg.getData().getInt("requestId", 0);
                if (requestId != 0 && requestId == validateRequestId)
                {
                    validateRequestId = 0;
                    hideWaitDialog();
                    // Code 2012 takes the success path as well, but it marks certRequired as true.
                    if (isMessageOK(msg) || msg.arg1 == 2012)
                    {
                        certRequired = msg.arg1 == 2012;
                        // A new code is sent only when the countdown for this phone has finished;
                        // otherwise the check-code fragment opens directly and reuses the running
                        // countdown.
                        if (UserEngine.singleton().getLoginMgr().isCountDownFinish(phone)){
                            sendCodeRequestId = UserEngine.singleton().getLoginMgr()
                                    .requestSendVerifyCode(phone,
                                            countryCode, certRequired);
                        }
                        else
                            initWaittingDialog();
                    } else
                    {
                        // Codes below 1000 go to the generic error display, and higher codes are
                        // reported as an invalid phone number.
                        if (msg.arg1 < 1000)
                            CommonUI.showError(getContext(), msg.arg1);
                        else
                            CommonUI.showFastTipInfo(getContext(), R.string.please_input_valid_phone_num);
                    }
                }
            }
        });

        this.registerMessageReceiver("/identification/phone/cert/code/send", new BTMessageLooper.OnMessageListener()
        {
            @Override
            public void onMessage(Message msg)
            {
                int requestId = msg.getData().getInt("requestId", 0);
                if (requestId != 0 && requestId == sendCodeRequestId)
                {
                    sendCodeRequestId = 0;

                    hideWaitDialog();

                    if (isMessageOK(msg))
                    {
                        initWaittingDialog();
                    } else {
                        // The reply's own error text is shown when it has one; otherwise the
                        // numeric code is passed to showError.
                        if (!TextUtils.isEmpty(getErrorInfo(msg)))
                            CommonUI.showError(getContext(), getErrorInfo(msg));
                        else
                            CommonUI.showError(getContext(), msg.arg1);
                    }
                }
            }
        });

        this.registerMessageReceiver("/period/initial", new BTMessageLooper.OnMessageListener()
        {
            @Override
            public void onMessage(Message msg)
            {
                int requestId = msg.getData().getInt("requestId", 0);
                if (requestId != 0 && requestId == initRequestId)
                {
                    initRequestId = 0;

                    hideWaitDialog();

                    if (isMessageOK(msg))
                    {
                        // isNeedInit picks between the initial-setup route and the main tab route.
                        if (UserEngine.singleton().getUserSp().isNeedInit())
                        {
                            QbbRouter.with(getContext()).setUrl("qbb6url://user/initial").go();
                        } else
                        {
                            QbbRouter.with(getContext()).setUrl("qbb6url://main_tab").go();
                        }
                    } else
                    {
                        // On failure an error screen opens instead; in both cases the host is
                        // finished afterwards.
                        startActivity(InitErrorActivity.buildIntent(getContext()));
                    }
                    finish();
                }
            }
        });
    }

    @Override
    public void onClick(View v)
    {
        AopLog.autoLog(v);

        int resId = v.getId();
        if (resId == R.id.img_phone_clear)
        {
            // Clearing the text fires the phone watcher, which hides the clear button and disables
            // login.
            phoneEdit.setText("");
        } else if (resId == R.id.tv_message_login)
        {
            if (activity != null)
            {
                // The phone is saved before switching fragments. The password is cleared so it is
                // not shown again when the user returns.
                activity.setPhone(phoneEdit.getText().toString());
                activity.showPhoneInputFragment();
                passwordEdit.getEditText().setText("");
            }
        } else if (resId == R.id.tv_forgot_password) /************* 忘记密码  ***********/
        {
            // Password recovery is also gated on the privacy checkbox, with the same tip as login.
            if(!privacyCheck.isSelected()){
                CommonUI.showTipInfo(getContext(),R.string.err_privacy_policy);
                return;
            }
            startActivity(RetrievePasswordActivity.buildIntent(getContext(), false));
        } else if (resId == R.id.btn_login) /************* 开始登陆  ***********/
        {
            if(!privacyCheck.isSelected()){
                CommonUI.showTipInfo(getContext(),R.string.err_privacy_policy);
                return;
            }
            // These empty checks back up the watchers, which normally keep the button disabled
            // until both fields have text.
            if (TextUtils.isEmpty(phoneEdit.getText()))
            {
                CommonUI.showTipInfo(getContext(),
                        R.string.err_phone_number_empty);
            } else if (TextUtils.isEmpty(passwordEdit.getInputText()))
            {
                CommonUI.showTipInfo(getContext(),
                        R.string.err_password_empty);
            } else
            {
                this.phone = phoneEdit.getText().toString();
                this.password = passwordEdit.getInputText();
                // The leading "+" is removed, for example "+86" becomes "86".
                if (countryCode.startsWith("+"))
                {
                    countryCode = countryCode.substring(1);
                }
                this.showWaitDialog();

                // When already authorized, login runs directly. Otherwise the auth reply triggers
                // login from the /auth receiver.
                if (BTEngine.singleton().isAuth()) {
                    this.loginRequestId = UserEngine.singleton().getLoginMgr()
                            .login(phone, password,
                                    countryCode);
                } else {
                    authRequestId = UserEngine.singleton().doAuth(getContext());
                    // A returned id of 0 means no reply will arrive, so the dialog is closed here
                    // to avoid an endless wait.
                    if (authRequestId==0)
                        hideWaitDialog();
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so the previous country code stays.
        if (resultCode == Activity.RESULT_OK)
        {
            switch (requestCode)
            {
                case 170:
                    if (data != null)
                    {
                        // The returned code replaces the current one.
                        countryCode = data.getStringExtra("extra_code");
                        // The label is updated only when the returned code is non-empty.
                        if (!TextUtils.isEmpty(countryCode))
                        {
                            ((TextView) findViewById(R.id.tv_area_code)).setText(countryCode);
                        } else
                        {
                        }
                    }
                    break;
            }
        }
    }

    private void initWaittingDialog()
    {
        // The activity is null-checked because replies can arrive after the fragment has detached.
        // It receives the current countryCode, phone and certRequired values, plus a fixed 2.
        if (activity != null)
        {
            activity.showCheckCodeFragment(countryCode, phone, certRequired, 2);
        }
    }
}
