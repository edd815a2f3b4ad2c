/*
 * Runs the verification-code step of phone login and password recovery. The phone number, server
 * code, existing-user flag and source screen come from the arguments. A countdown is started, and
 * the typed code is checked through the login manager. Each reply arrives on a message receiver
 * and is acted on only when its requestId equals the id stored when the request was sent; that id
 * is then reset to 0. A passed check either passes a token to the set-password screen, or
 * registers a new user if needed and then runs status initialisation, after which the router opens
 * the next page.
 */
package com.dw.beauty.user.login;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dw.aoplog.AopLog;
import com.dw.baseconfig.base.BaseActivity;
import com.dw.baseconfig.base.BaseFragment;
import com.dw.baseconfig.callback.CountDownTimerListener;
import com.dw.baseconfig.engine.BTEngine;
import com.dw.baseconfig.utils.CommonUI;
import com.dw.beauty.user.R;
import com.dw.beauty.user.engine.UserEngine;
import com.dw.beauty.user.view.CodeInputView;
import com.dw.beautyfit.dto.identification.IdentUserDataRes;
import com.dw.btime.module.uiframe.TitleBarV1;
import com.dw.btime.module.uiframe.dialog.BTDialogV2;
import com.dw.core.utils.BTMessageLooper;
import com.dw.router.QbbRouter;

public class CheckCodeFragment extends BaseFragment {

    /**
     * Values for comeFrom. Only SOURCE_FROM_SET_PWD is ever compared, so any other value, 2
     * included, takes the login/register path.
     */
    public static final int SOURCE_FROM_SET_PWD = 1;
    public static final int SOURCE_FROM_LOGIN = 2;

    private CodeInputView codeInputView;
    private TextView phoneTv;
    private TextView repullTv;

    private String phone;
    private String serverCode;
    private boolean isExistingUser;
    private String inputCode;
    private int comeFrom;

    private BaseActivity activity;

    /**
     * Ids of requests in flight. 0 means none is pending: it blocks duplicate sends, and replies
     * are matched against these ids.
     */
    private int sendRequestId = 0;
    private int checkRequestId = 0;
    private int registerRequestId = 0;
    private int initRequestId = 0;
    /**
     * Remaining countdown in milliseconds, shown in the resend label as whole seconds. It is set
     * back to 60000 when the countdown finishes.
     */
    private long countdownMillis = 60000;
    /**
     * Set true by startCountdown and false by the timer's onFinish. onHiddenChanged reads it to
     * restore the disabled label.
     */
    private boolean countingDown = false;

    /**
     * The argument keys set here are read back in onActivityCreated; comeFrom should be one of the
     * SOURCE_FROM constants.
     */
    public static CheckCodeFragment newInstance(String code, String phone, boolean exist, int from) {
        Bundle args = new Bundle();
        args.putString("extra_code", code);
        args.putString("extra_phone", phone);
        args.putBoolean("extra_exist", exist);
        args.putInt("extra_come_from", from);
        CheckCodeFragment fragment = new CheckCodeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a BaseActivity, or this cast throws ClassCastException.
        this.activity = (BaseActivity) context;
    }

    @Override
    public @Nullable
    View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reuses the base class's rootView when it is already set; otherwise inflates a new
        // layout.
        if (rootView == null) {
            return inflater.inflate(R.layout.fragment_check_code, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TitleBarV1 titleBar = view.findViewById(R.id.title_bar);
        titleBar.setOnLeftItemClickListener(new TitleBarV1.OnLeftItemClickListener() {
            @Override
            public void onLeftItemClick(View item) {
                // Back clears the typed code first. A LoginActivity host swaps back to phone
                // input, a RetrievePasswordActivity host pops back, and any other host does
                // nothing more.
                if (null != activity) {
                    clearCode();
                    if (activity instanceof LoginActivity) {
                        ((LoginActivity) activity).showPhoneInputFragment();
                    } else if (activity instanceof RetrievePasswordActivity) {
                        activity.onBackPressed();
                    }
                }
            }
        });

        codeInputView = (CodeInputView) findViewById(R.id.code_input_view);
        codeInputView.setCodeInputListener(new CodeInputView.OnCodeInputListener() {

            @Override
            public void onCodeInputEnd(String code) {
                if (0 == checkRequestId) {//防止请求未结束下发起后续请求
                    showWaitDialog();
                    // Kept so the network-error retry in showErrorDialog can resend the same code
                    // without asking the user again.
                    inputCode = code;
                    // An existing user is checked as a login and a new user as a registration.
                    // Both store their id in checkRequestId, which is the id the check and login
                    // receivers compare against.
                    if (isExistingUser) {
                        checkRequestId = UserEngine.singleton().getLoginMgr().checkLoginVerifyCode(phone, code, serverCode);
                    } else {
                        checkRequestId = UserEngine.singleton().getLoginMgr().checkRegisterVerifyCode(phone, code, serverCode);
                    }
                }
            }
        });

        phoneTv = (TextView) findViewById(R.id.phone_tv);
        repullTv = (TextView) findViewById(R.id.repull_tv);
        repullTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AopLog.autoLog(v);
                // The input is cleared on every tap, but a resend goes out only when no send is
                // pending. The send receiver hides the wait dialog.
                codeInputView.resetInputStatus();
                if (0 == sendRequestId) {
                    sendRequestId =
                            UserEngine.singleton().getLoginMgr().requestSendVerifyCode(phone, serverCode, isExistingUser);
                    showWaitDialog();
                }
            }
        });

        // Posted so the keyboard is requested after the view is attached.
        codeInputView.post(new Runnable() {
            @Override
            public void run() {
                codeInputView.showSoftKeyBoard();
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final Bundle args = getArguments();
        if (null != args) {
            phone = args.getString("extra_phone");
            serverCode = args.getString("extra_code");
            isExistingUser = args.getBoolean("extra_exist");
            comeFrom = args.getInt("extra_come_from");
        }
        String txtNumber = phone;
        // The label starts disabled. setData below starts the countdown that later re-enables it.
        setRepullEnabled(false);
        phoneTv.setText(txtNumber);

        // The login manager drives this listener. Each tick stores the remaining time and rewrites
        // the label; finishing re-enables resend. The listener is removed in onDestroy.
        UserEngine.singleton().getLoginMgr().registerTimerListener(new CountDownTimerListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                countdownMillis = millisUntilFinished;
                initWaittingDialog();
            }

            @Override
            public void onFinish() {
                countingDown = false;
                setRepullEnabled(true);
                countdownMillis = 60000;
            }
        });
        // Stores the values just read from the arguments again and starts the first countdown.
        setData(serverCode, phone, isExistingUser);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != serverCode && null != phone) {
            if (null != phoneTv) {
                phoneTv.setText(phone);
            }
        }
        // No keyboard while a BTDialogV2 such as the error dialog is showing. The 48 ms delay and
        // the isVisible check avoid popping it over a hidden fragment.
        if (codeInputView != null && !BTDialogV2.getIsShowing()) {
            codeInputView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isVisible()){
                        codeInputView.showSoftKeyBoard();
                    }
                }
            }, 48L);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Re-showing the fragment puts the resend label back into its disabled countdown state
        // while the countdown is still running. A finished countdown leaves the label enabled.
        if (!hidden && countingDown) {
            setRepullEnabled(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        UserEngine.singleton().getLoginMgr().unRegisterTimerListener();
    }

    @Override
    public void onRegisterMessageReceiver() {
        super.onRegisterMessageReceiver();

        registerMessageReceiver("/identification/phone/cert/code/send", new BTMessageLooper.OnMessageListener() {
            @Override
            public void onMessage(Message msg) {
                // A missing requestId reads as 0, which is never treated as a match.
                int requestId = msg.getData().getInt("requestId", 0);
                if (0 != requestId && requestId == sendRequestId) {
                    sendRequestId = 0;
                    hideWaitDialog();
                    boolean ok = isMessageOK(msg);
                    if (ok) {
                        // A resend succeeded, so the label is disabled and the countdown restarts.
                        // On failure, the server's error text is shown if present, otherwise the
                        // arg1 code.
                        setRepullEnabled(false);
                        startCountdown();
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

        registerMessageReceiver("/identification/phone/cert/code/check", new BTMessageLooper.OnMessageListener() {
            @Override
            public void onMessage(Message msg) {
                Bundle bData = msg.getData();
                int requestId = bData.getInt("requestId", 0);
                if (0 != requestId && requestId == checkRequestId) {
                    checkRequestId = 0;
                    boolean ok = isMessageOK(msg);
                    if (ok) {
                        // The result object carries the token in getCode. The set-password flow
                        // forwards it; the login flow registers with it and continues in the
                        // /user/reg receiver.
                        IdentUserDataRes res = (IdentUserDataRes) msg.obj;
                        String token = null;
                        if (res != null) {
                            token = res.getCode();
                            if (comeFrom == SOURCE_FROM_SET_PWD) {
                                navigateAfterCodeCheck(token);
                            } else {
                                registerRequestId = UserEngine.singleton().getLoginMgr().register(phone, serverCode, token);
                            }
                        }
                    } else {
                        hideWaitDialog();
                        // arg1 below 1000 counts as a network error. For example, 500 shows the
                        // retry/cancel dialog, while 2001 shows the server's error text with a
                        // single confirm button.
                        showErrorDialog(msg.arg1 < 1000, getErrorInfo(msg));
                    }
                }
            }
        });

        registerMessageReceiver("/identification/phone/cert/code/login", new BTMessageLooper.OnMessageListener() {
            @Override
            public void onMessage(Message msg) {
                Bundle bData = msg.getData();
                int requestId = bData.getInt("requestId", 0);
                if (0 != requestId && requestId == checkRequestId) {
                    checkRequestId = 0;
                    boolean ok = isMessageOK(msg);
                    if (ok) {
                        // This path has no token to pass, so navigation continues straight into
                        // status initialisation.
                        navigateAfterCodeCheck(null);
                    } else {
                        hideWaitDialog();
                        showErrorDialog(msg.arg1 < 1000, getErrorInfo(msg));
                    }
                }
            }
        });

        registerMessageReceiver("/user/reg", new BTMessageLooper.OnMessageListener() {
            @Override
            public void onMessage(Message msg) {
                int requestId = msg.getData().getInt("requestId", 0);
                if (0 != requestId && requestId == registerRequestId) {
                    registerRequestId = 0;
                    boolean ok = isMessageOK(msg);
                    if (ok) {
                        // Marks the privacy dialog to be shown for the newly registered account
                        // before moving on.
                        BTEngine.singleton().getSpMgr().getPersistSp().setShowPrivacyDialog(1);
                        navigateAfterCodeCheck(null);
                    } else {
                        hideWaitDialog();
                        if (!TextUtils.isEmpty(getErrorInfo(msg))) {
                            CommonUI.showError(getContext(), getErrorInfo(msg));
                        } else {
                            CommonUI.showError(getContext(), msg.arg1);
                        }
                    }
                }
            }
        });

        registerMessageReceiver("/period/initial", new BTMessageLooper.OnMessageListener() {

            @Override
            public void onMessage(Message msg) {
                int requestId = msg.getData().getInt("requestId", 0);
                if (0 != requestId && requestId == initRequestId) {
                    initRequestId = 0;
                    // Closes the wait dialog that has stayed open since the code check began.
                    hideWaitDialog();
                    boolean ok = isMessageOK(msg);
                    if (ok) {
                        // After a successful init, users who still need setup go to the initial
                        // page and everyone else goes to the main tab.
                        if (UserEngine.singleton().getUserSp().isNeedInit()) {
                            QbbRouter
                                    .with(getContext())
                                    .setUrl("qbb6url://user/initial")
                                    .go();
                        } else {
                            QbbRouter
                                    .with(getContext())
                                    .setUrl("qbb6url://main_tab")
                                    .go();
                        }
                    } else {
                        // A failed init opens the error screen instead.
                        startActivity(InitErrorActivity.buildIntent(getContext()));
                    }
                    // This fragment's screen is finished whether init succeeded or failed.
                    finish();
                }
            }
        });
    }

    /**
     * In the set-password flow, the token and codes go to the host's set-password fragment, but
     * only when the host is a RetrievePasswordActivity. Otherwise status initialisation is
     * requested, and its reply arrives on /period/initial.
     */
    private void navigateAfterCodeCheck(final String Token) {
        if (comeFrom == SOURCE_FROM_SET_PWD) {
            if (activity instanceof RetrievePasswordActivity) {
                ((RetrievePasswordActivity) activity).showSetPwdFragment(phone, Token, serverCode);
            }
        } else {
            UserEngine.singleton().getUserMgr().getUID();
            initRequestId = UserEngine.singleton().getUserMgr().initStatus();
        }
    }

    /**
     * Safe to call before the view exists, because it skips a null input view.
     */
    public void clearCode() {
        if (null != codeInputView)
            codeInputView.resetInputStatus();
    }

    /**
     * With netError, the text is replaced by a generic network message and the buttons are retry
     * and cancel. Otherwise the given text is shown with a single confirm button, and no cancel is
     * offered.
     */
    private void showErrorDialog(final boolean netError, String errorInfo) {
        String msg = errorInfo;
        /** 网络波动 */
        if (netError) {
            msg = getString(R.string.verify_fail_net_error_please_submit_again);
        }
        BTDialogV2.showCommonDialog(getContext(), getString(R.string.verfy_code_error_title), msg, R.layout.bt_custom_hdialog, false,
                netError ? getString(R.string.submit_again) : getString(R.string.str_confirm),
                netError ? getString(R.string.str_cancel) : null, new BTDialogV2.OnDlgClickListener() {
                    @Override
                    public void onPositiveClick() {
                        if (netError) {
                            // The retry uses the stored inputCode and is skipped while a check is
                            // still pending.
                            if (0 == checkRequestId) {
                                showWaitDialog();
                                if (isExistingUser) {
                                    checkRequestId = UserEngine.singleton().getLoginMgr().checkLoginVerifyCode(phone, inputCode, serverCode);
                                } else {
                                    checkRequestId = UserEngine.singleton().getLoginMgr().checkRegisterVerifyCode(phone, inputCode, serverCode);
                                }
                            }
                        } else {
                            // A rejected code is cleared so the user can type it again, and the
                            // keyboard is reopened after the dialog closes.
                            clearCode();
                            if (null != codeInputView) {
                                codeInputView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        codeInputView.showSoftKeyBoard();
                                    }
                                });
                            }
                        }

                    }

                    @Override
                    public void onNegativeClick() {
                        // Cancel also clears the code and reopens the keyboard.
                        clearCode();
                        if (null != codeInputView) {
                            codeInputView.post(new Runnable() {
                                @Override
                                public void run() {
                                    codeInputView.showSoftKeyBoard();
                                }
                            });
                        }
                    }
                });
    }

    @Override
    public String getPageName() {
        return "Beauty_Login_CodeCheck";
    }

    /**
     * Enabled and clickable are set together. The disabled state shows the countdown text in the
     * prompt colour; the enabled state shows the recheck text in the accent colour.
     */
    private void setRepullEnabled(boolean enabled) {
        if (null != repullTv) {
            repullTv.setEnabled(enabled);
            repullTv.setClickable(enabled);
            if (!enabled) {
                repullTv.setTextColor(getResources().getColor(R.color.textPrompt));
                initWaittingDialog();
            } else {
                repullTv.setTextColor(getResources().getColor(R.color.colorAccent));
                repullTv.setText(R.string.str_recheck);
            }
        }
    }

    private void initWaittingDialog() {
        if (null != repullTv) {
            // Integer division truncates, so 45300 ms appears as 45 seconds.
            repullTv.setText(getResources().getString(R.string.str_code_sent_repull, countdownMillis / 1000));
        }
    }

    /**
     * Public so the host can reuse this fragment for a new phone or code. Each call restarts the
     * countdown.
     */
    public void setData(String code, String phone, boolean exist) {
        this.serverCode = code;
        this.phone = phone;
        this.isExistingUser = exist;
        startCountdown();
    }

    private void startCountdown() {
        countingDown = true;
        // The login manager runs the timer and reports through the listener registered in
        // onActivityCreated.
        UserEngine.singleton().getLoginMgr().startTimer(phone);
    }

}
