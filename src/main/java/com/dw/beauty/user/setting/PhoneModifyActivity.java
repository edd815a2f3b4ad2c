/*
 * Lets the user enter a new phone number and asks the server to send it a verification code, with
 * the number from the launch intent shown in the prompt. A tap on next first sends a validation
 * request. Its reply, matched by request id, either starts the code-sending request or shows an
 * error, and the code-sending reply is matched the same way. needCertify carries the validation
 * outcome into the send request. Only failures of the send step are shown here.
 */
package com.dw.beauty.user.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dw.aoplog.AopLog;
import com.dw.baseconfig.base.BaseActivity;
import com.dw.baseconfig.base.BaseTitleBarActivity;
import com.dw.baseconfig.utils.CommonUI;
import com.dw.baseconfig.view.CustomToolbar;
import com.dw.beauty.user.R;
import com.dw.beauty.user.engine.UserEngine;
import com.dw.core.utils.BTMessageLooper;

/**
 * @description: <修改手机号/添加手机号>
 */
public class PhoneModifyActivity extends BaseTitleBarActivity {

    private String inputPhone;
    private String areaCode;
    private boolean needCertify;
    /**
     * Each id is the pending request of its step, with 0 meaning none; the listeners reset it to 0
     * once their reply arrives.
     */
    private int validateRequestId = 0;
    private int sendCodeRequestId = 0;
    private String phoneNumber;

    @Override
    public void initWindow() {
        super.initWindow();
        // Read here and used by onCreate to fill in the current-phone prompt.
        phoneNumber = getIntent().getStringExtra("PHONE_NUMBER");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_phone);
        CustomToolbar titleBar = findViewById(R.id.title_bar);
        setupToolbar(titleBar, getString(R.string.str_set_phone_title));

        TextView currentPhone = findViewById(R.id.tv_phone);
        currentPhone.setText(String.format(getString(R.string.modify_phone_prompt), phoneNumber));
        EditText editText = findViewById(R.id.et_phone);
        TextView nextButton = findViewById(R.id.tv_next);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button is enabled only while the field has text. The click handler still
                // trims the text and checks it again, because spaces alone pass this test.
                nextButton.setEnabled(!TextUtils.isEmpty(s.toString()));
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AopLog.autoLog(v);
                inputPhone = editText.getText().toString().trim();
                if (TextUtils.isEmpty(inputPhone)) {
                    CommonUI.showTipInfo(v.getContext(), R.string.err_phone_number_empty);
                    return;
                }
                // The area code is fixed; stripping the plus turns "+86" into "86", the form
                // passed to both requests.
                areaCode = "+86";
                if (!TextUtils.isEmpty(areaCode)) {
                    areaCode = areaCode.replace("+", "");
                }
                // A tap while a validation is pending is ignored, so repeated taps send only one
                // request.
                if (validateRequestId == 0) {
                    validateRequestId = UserEngine.singleton().getLoginMgr().validatePhoneFromServer(inputPhone, areaCode);
                }
            }
        });
    }

    @Override
    public void onRegisterMessageReceiver() {
        super.onRegisterMessageReceiver();
        registerMessageReceiver("/identification/phone/validate", new BTMessageLooper.OnMessageListener() {
            @Override
            public void onMessage(Message msg) {
                Bundle data = msg.getData();
                int id = data.getInt("requestId", 0);
                if (id != 0 && id == validateRequestId) {
                    validateRequestId = 0;
                    hideWaitDialog();
                    // Code 2012 is handled like success but sets needCertify to true, while a
                    // plain success leaves it false. In both cases the same number and area code
                    // go on to the code-sending request.
                    if (BaseActivity.isMessageOK(msg) || msg.arg1 == 2012) {
                        needCertify = msg.arg1 == 2012;
                        sendCodeRequestId = UserEngine.singleton().getLoginMgr().requestSendVerifyCode(inputPhone, areaCode, needCertify);
                    } else {
                        // Codes below 1000 show the error for that code; any other failure asks
                        // for a valid phone number.
                        if (msg.arg1 < 1000) {
                            CommonUI.showError(PhoneModifyActivity.this, msg.arg1);
                        } else {
                            CommonUI.showFastTipInfo(PhoneModifyActivity.this, R.string.please_input_valid_phone_num);
                        }
                    }
                }
            }
        });
        registerMessageReceiver("/identification/phone/cert/code/send", new BTMessageLooper.OnMessageListener() {
            @Override
            public void onMessage(Message msg) {
                Bundle data = msg.getData();
                int id = data.getInt("requestId", 0);
                if (id != 0 && id == sendCodeRequestId) {
                    sendCodeRequestId = 0;
                    hideWaitDialog();
                    if (!BaseActivity.isMessageOK(msg)) {
                        //验证码下发失败
                        if (!TextUtils.isEmpty(getErrorInfo(msg))) {
                            CommonUI.showError(PhoneModifyActivity.this, getErrorInfo(msg));
                        } else {
                            CommonUI.showError(PhoneModifyActivity.this, msg.arg1);
                        }
                    }
                }
            }
        });
    }


    public static Intent buildIntent(Context context, String phone) {
        Intent intent = new Intent(context, PhoneModifyActivity.class);
        intent.putExtra("PHONE_NUMBER", phone);
        return intent;
    }

    @Override
    public String getPageName() {
        return "Beauty_Modify_Phone";
    }
}
