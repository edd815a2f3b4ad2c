/*
 * Lets the user change an existing password or set a first one, choosing the mode from the stored
 * flag that says whether a password is set. In change mode the old-password field and its divider
 * are shown; in set mode they are hidden. That visibility later decides both the validation and
 * which request is sent. The next button validates the three fields, starts the request and keeps
 * its id. A shared message listener matches the broadcast reply by that id, closing the screen on
 * success or showing a tip chosen from the error code.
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
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dw.aoplog.AopLog;
import com.dw.baseconfig.base.BaseActivity;
import com.dw.baseconfig.base.BaseTitleBarActivity;
import com.dw.baseconfig.utils.CommonUI;
import com.dw.baseconfig.view.CustomToolbar;
import com.dw.beauty.user.R;
import com.dw.beauty.user.engine.UserEngine;
import com.dw.beauty.user.view.VisibleEditText;
import com.dw.core.utils.BTMessageLooper;

/**
 * @description: <修改密码/设置密码>
 */
public class PasswordModifyActivity extends BaseTitleBarActivity {

    /**
     * Id of the pending request, with 0 meaning none is pending; replies are ignored unless their
     * id matches a non-zero value here.
     */
    private int changePwdRequestId = 0;
    private String oldPassword;
    private String newPassword;
    private String newPasswordAgain;

    @Override
    public void initWindow() {
        super.initWindow();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);
        CustomToolbar titleBar = findViewById(R.id.title_bar);
        View oldDivider = findViewById(R.id.old_divider);
        VisibleEditText oldPwdEdit = findViewById(R.id.et_pwd_old);
        VisibleEditText newPwdEdit = findViewById(R.id.et_pwd_new);
        VisibleEditText newPwdAgainEdit = findViewById(R.id.et_pwd_new_ensure);
        oldPwdEdit.getCheckBox().setVisibility(View.GONE);
        newPwdEdit.getCheckBox().setVisibility(View.GONE);
        newPwdAgainEdit.getCheckBox().setVisibility(View.GONE);

        TextView nextButton = findViewById(R.id.tv_next);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AopLog.autoLog(v);
                oldPassword = oldPwdEdit.getInputText();
                newPassword = newPwdEdit.getInputText();
                newPasswordAgain = newPwdAgainEdit.getInputText();
                // Checks run in order and stop at the first failure: the old password only when
                // its field is shown, then both new fields, then equality, then length. For
                // example, a new and repeated "abc12" pass the equality check but fail the length
                // check, since 5 < 6.
                if (oldPwdEdit.getVisibility() == View.VISIBLE && TextUtils.isEmpty(oldPassword)) {
                    CommonUI.showTipInfo(PasswordModifyActivity.this, R.string.toast_input_old_password);
                } else if (TextUtils.isEmpty(newPassword)) {
                    CommonUI.showTipInfo(PasswordModifyActivity.this, R.string.toast_input_new_password);
                } else if (TextUtils.isEmpty(newPasswordAgain)) {
                    CommonUI.showTipInfo(PasswordModifyActivity.this, R.string.hint_input_new_password_again);
                }  else if (!newPassword.equals(newPasswordAgain)) {
                    CommonUI.showTipInfo(PasswordModifyActivity.this, R.string.password_unequal);
                } else if (newPassword.length() < 6) {
                    CommonUI.showTipInfo(PasswordModifyActivity.this, R.string.pwd_length_not_enough);
                } else {
                    showWaitDialog();
                    // The returned id is kept so the broadcast reply for this request can be told
                    // apart from others on the same path. Without an old password it is a first set.
                    changePwdRequestId = oldPwdEdit.getVisibility() == View.VISIBLE
                            ? UserEngine.singleton().getLoginMgr().changePwd(oldPassword, newPassword)
                            : UserEngine.singleton().getUserMgr().setNewPwd(newPassword);
                }
            }
        });

        // Only the repeat field drives the button: it is enabled whenever that field has text and
        // disabled when that field is emptied, whatever the other fields hold.
        newPwdAgainEdit.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                nextButton.setEnabled(!TextUtils.isEmpty(s.toString()));
            }
        });

        // This runs after the click listener is set, but the listener reads the visibility only at
        // click time, so it sees the mode chosen here.
        if (UserEngine.singleton().getUserSp().getUserSetPwd()) {
            setupToolbar(titleBar, getString(R.string.str_modify_pwd_title));
            oldPwdEdit.setVisibility(View.VISIBLE);
            oldDivider.setVisibility(View.VISIBLE);
        } else {
            setupToolbar(titleBar, getString(R.string.str_set_pwd_title));
            oldPwdEdit.setVisibility(View.GONE);
            oldDivider.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRegisterMessageReceiver() {
        super.onRegisterMessageReceiver();
        BTMessageLooper.OnMessageListener listener = new BTMessageLooper.OnMessageListener() {
            @Override
            public void onMessage(Message msg) {
                Bundle data = msg.getData();
                int id = data.getInt("requestId", 0);
                // The id check drops replies to other requests on these paths. Clearing the id to
                // 0 makes any repeated reply for the same id be ignored.
                if (id != 0 && id == changePwdRequestId) {
                    changePwdRequestId = 0;
                    hideWaitDialog();
                    if (BaseActivity.isMessageOK(msg)) {
                        // 成功
                        finish();
                    } else {
                        // Codes below 1000 get the network tip, code 2011 gets psw_error, and
                        // every other failure code gets psw_error_less.
                        if (msg.arg1 < 1000) {
                            CommonUI.showTipInfo(PasswordModifyActivity.this, R.string.empty_prompt_network_exception);
                        } else if (msg.arg1 == 2011) {
                            CommonUI.showTipInfo(PasswordModifyActivity.this, R.string.psw_error);
                        } else {
                            CommonUI.showTipInfo(PasswordModifyActivity.this, R.string.psw_error_less);
                        }
                    }
                }
            }
        };
        // One listener serves both paths because the pending request may come from either
        // changePwd or setNewPwd.
        registerMessageReceiver("/user/password/change", listener);
        registerMessageReceiver("/user/password/set", listener);
    }


    public static Intent buildIntent(Context context) {
        Intent intent = new Intent(context, PasswordModifyActivity.class);
        return intent;
    }

    @Override
    public String getPageName() {
        return "Beauty_Modify_Pwd";
    }
}
