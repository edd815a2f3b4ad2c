/*
 * Edits the user's nickname in a dialog fragment. initView wires up close, clear and save, and
 * watches the input to show the clear icon and enable save. It then fills the field from the
 * UserData given earlier through setUserData or, if none was given, from a copy of the stored
 * user. Save writes the text into that UserData, sends it through UserMgr.updateUserInfo and then
 * calls the optional DialogInterface listener.
 */
package com.dw.beauty.user.dialog;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dw.aoplog.AopLog;
import com.dw.baseconfig.base.BaseDialogFragment;
import com.dw.baseconfig.utils.BTViewUtils;
import com.dw.baseconfig.view.edit.LengthPromptFilter;
import com.dw.beauty.user.R;
import com.dw.beauty.user.engine.UserEngine;
import com.dw.beauty.user.engine.UserMgr;
import com.dw.beautyfit.dto.user.UserData;
import com.dw.core.utils.KeyBoardUtils;

public class UserNameModifyDialog extends BaseDialogFragment implements View.OnClickListener {

    private UserData userData;

    private ImageView clearView;
    private TextView saveView;
    private EditText inputView;
    private DialogInterface.OnClickListener clickListener;

    @Override
    public int getLayoutId() {
        return R.layout.dialog_name_modify;
    }

    @Override
    public void initView(View rootView) {
        rootView.findViewById(R.id.iv_close).setOnClickListener(this);
        clearView = rootView.findViewById(R.id.iv_clear);
        clearView.setOnClickListener(this);
        saveView = rootView.findViewById(R.id.tv_save);
        saveView.setOnClickListener(this);
        inputView = rootView.findViewById(R.id.et_input_name);
        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon shows for any non-empty text, spaces included.
                if (!TextUtils.isEmpty(s.toString()))
                    BTViewUtils.setViewVisible(clearView);
                else
                    BTViewUtils.setViewInVisible(clearView);
                // Save needs at least two characters after trimming: " a " trims to "a", which has
                // length 1, so save stays disabled.
                saveView.setEnabled(s.toString().trim().length()>=2);
            }
        });
        inputView.setFilters(new InputFilter[]{new LengthPromptFilter(20)});
        // A dialog the system recreated had no setUserData call: it edits a copy of the stored
        // user, as UserInfoActivity does. Setting the text fires the watcher, so the save and
        // clear states start out correct.
        if (userData == null) {
            userData = UserMgr.copyUserData(UserEngine.singleton().getUserSp().getUser());
        }
        inputView.setText(userData.getScreenName());
        inputView.setSelection(inputView.getText().length());
    }


    @Override
    public void onResume() {
        super.onResume();
        // This runs each time the dialog resumes, so the keyboard comes back when the user returns
        // to it.
        inputView.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyBoardUtils.showSoftKeyBoard(inputView);
            }
        }, 50);
    }

    @Override
    public void onClick(View v) {
        AopLog.autoLog(v);
        int viewId = v.getId();
        if (viewId == R.id.iv_close) {
            dismiss();
        } else if (viewId == R.id.tv_save) {
            // The text is stored untrimmed, straight into the UserData object, so a caller that
            // passed its own object through setUserData sees the new name at once.
            userData.setScreenName(inputView.getText().toString());
            UserEngine.singleton().getUserMgr().updateUserInfo(userData, false);
            // The dialog stays open here; closing it on save is left to the listener, which
            // receives the dialog with which = 0.
            if (clickListener != null) clickListener.onClick(getDialog(), 0);
        } else if (viewId == R.id.iv_clear) {
            // Clearing fires the watcher, which hides the clear icon and disables save.
            inputView.setText("");
        }
    }

    public void setOnClickListener(DialogInterface.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * This takes effect only if called before the view is built; the object is kept by reference,
     * not copied.
     */
    public void setUserData(UserData userData) {
        this.userData = userData;
    }
}
