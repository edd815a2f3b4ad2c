/*
 * Screen where the user types feedback text and submits it from a toolbar button. On submit the
 * text is sent as feedback, or, when it equals "versioncode" in any letter case, app version info
 * is requested instead. Each submit shows a wait dialog and stores the request id returned by the
 * period manager. The two receivers match replies against those ids, clear them and hide the
 * dialog; on success they either close the screen or show a version dialog that closes it on
 * dismiss. A text watcher enables the button only for non-blank text, updates the counter and cuts
 * the text to 400 characters.
 */
package com.dw.beauty.period.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.dw.aoplog.AopLog;
import com.dw.baseconfig.base.BaseActivity;
import com.dw.baseconfig.base.BaseTitleBarActivity;
import com.dw.baseconfig.utils.CommonUI;
import com.dw.baseconfig.view.CustomToolbar;
import com.dw.baseconfig.view.edit.LengthPromptFilter;
import com.dw.beauty.period.R;
import com.dw.beauty.period.mgr.PeriodEngine;
import com.dw.beauty.period.model.AppVersionSecretInfo;
import com.dw.beauty.period.model.AppVersionSecretInfoRes;
import com.dw.btime.module.uiframe.dialog.BTDialogV2;
import com.dw.core.utils.BTMessageLooper;
import com.dw.core.utils.ScreenUtils;

public class FeedbackActivity extends BaseTitleBarActivity {

    private EditText contentEdit;

    private TextView textNumView;
    /**
     * Id of the pending feedback request, or 0 when none is pending; the feedback receiver ignores
     * replies with any other id and resets this to 0 after handling a match.
     */
    private int feedbackRequestId = 0;
    /**
     * Same scheme as feedbackRequestId, for the version-info request started by the "versioncode"
     * keyword.
     */
    private int versionRequestId = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        CustomToolbar toolbar = findViewById(R.id.title_bar);
        setupToolbar(toolbar, getString(R.string.mine_setting_feedback));
        toolbar.setRightText(getString(R.string.str_commit), 16).setRightTextBackground(R.drawable.selector_btn_bg)
                .setRightTextColor(ContextCompat.getColor(this, R.color.white)).setRightTextSize(16)
                .setRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AopLog.autoLog(v);
                        // The wait dialog is hidden only by a matching reply in the receivers
                        // below, so it stays up until one arrives.
                        showWaitDialog();

                        // Trimmed, so surrounding spaces neither stop the keyword match nor go out
                        // with the feedback text.
                        String content = contentEdit.getText().toString().trim();
                        if ("versioncode".equalsIgnoreCase(content)) {
                            versionRequestId = PeriodEngine.singleton().getPeriodMgr().verifyAppInfo();
                        } else {
                            feedbackRequestId = PeriodEngine.singleton().getPeriodMgr().setFeedback(content);
                        }
                    }
                });
        final TextView rightText =  toolbar.getRightText();
        rightText.setPadding(ScreenUtils.dp2px(this, 14), ScreenUtils.dp2px(this, 4), ScreenUtils.dp2px(this, 14), ScreenUtils.dp2px(this, 4));
        // Starts disabled because the box is empty; afterTextChanged enables it once the text
        // holds a non-space character.
        rightText.setEnabled(false);
        contentEdit = findViewById(R.id.et_content);
        textNumView = findViewById(R.id.tv_text_num);
        textNumView.setText(String.format(getString(R.string.feedback_num), 0));
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The check is on trimmed text, so an entry of three spaces keeps the button
                // disabled even though the counter shows 3.
                rightText.setEnabled(!TextUtils.isEmpty(editable.toString().trim()));
                textNumView.setText(String.format(getString(R.string.feedback_num), editable.length()));
                // Example: pasting 405 characters shows a tip and keeps the first 400. setText
                // fires this watcher again, which then sees length 400, updates the counter and
                // does not cut again.
                if(editable.length() > 400){
                    CommonUI.showFastTipInfo(contentEdit.getContext(), R.string.err_max_num);
                    contentEdit.setText(contentEdit.getText().toString().substring(0, 400));
                    // Moves the cursor to the end of the shortened text, since setText would
                    // otherwise leave it at the start.
                    contentEdit.setSelection(contentEdit.getText().length());
                }
            }
        });
        // Adds a 400-character input filter alongside the watcher's own check of the same limit.
        contentEdit.setFilters(new InputFilter[]{new LengthPromptFilter(400)});
    }

    @Override
    public void onRegisterMessageReceiver() {
        super.onRegisterMessageReceiver();
        // Reply to setFeedback. Success closes the screen; failure only hides the wait dialog, so
        // the typed text stays for another try.
        registerMessageReceiver("/feedback/add/with/image", new BTMessageLooper.OnMessageListener() {
            @Override
            public void onMessage(Message msg) {
                int requestId = msg.getData().getInt("requestId", 0);
                // A message without a requestId reads as 0, and 0 never counts as a match, even
                // while no request is pending.
                if (requestId != 0 && requestId == feedbackRequestId) {
                    feedbackRequestId = 0;
                    hideWaitDialog();
                    if (BaseActivity.isMessageOK(msg)) {
                        finish();
                    }
                }
            }
        });
        // 验证app信息
        registerMessageReceiver("/commons/check/version/info", new BTMessageLooper.OnMessageListener() {
            @Override
            public void onMessage(Message msg) {
                int requestId = msg.getData().getInt("requestId", 0);
                // Same id matching as the feedback reply, here against the pending version-info
                // request.
                if (requestId != 0 && requestId == versionRequestId) {
                    versionRequestId = 0;
                    hideWaitDialog();
                    if (BaseActivity.isMessageOK(msg)) {
                        // Reached only when isMessageOK reports success, so msg.obj is expected to
                        // hold the version-info response.
                        AppVersionSecretInfoRes res= (AppVersionSecretInfoRes) msg.obj;
                        final AppVersionSecretInfo info = res.getInfo();
                        showAppInfo(info);
                    }
                }
            }
        });
    }

    private void showAppInfo(AppVersionSecretInfo info) {
        // A null info shows nothing and leaves the screen open with the wait dialog already
        // hidden.
        if (info != null) {
            BTDialogV2.showAppInfoDialog(this, info.getAppid(), info.getVersionCode(), info.getVersion(),
                    info.getVersionDesc(), info.getCheckResult(), new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Dismissing the version dialog also closes the feedback screen.
                            finish();
                        }
                    });
        }
    }

    @Override
    public String getPageName() {
        return "Beauty_Feedback";
    }

    public static Intent buildIntent(Context context) {
        Intent intent = new Intent(context, FeedbackActivity.class);
        return intent;
    }
}
