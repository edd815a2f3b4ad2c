/*
 * Base bottom-sheet dialog whose content is a subclass layout, inflated once, reused across dialog
 * recreation and handed to initView. onCreateDialog captures the sheet's BottomSheetBehavior, and
 * onStart uses it to open the sheet fully expanded, so the two must run in that order. Message
 * receivers are registered through the onRegisterMessageReceiver hook in onCreate and removed in
 * onDestroy. A lazily created BTWaittingDialog backs the show and hide helpers.
 */
package com.dw.baseconfig.base;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dw.baseconfig.R;
import com.dw.baseconfig.engine.ErrorCode;
import com.dw.beautyfit.dto.commons.CommonRes;
import com.dw.btime.module.uiframe.BTListenerMgr;
import com.dw.btime.module.uiframe.dialog.BTWaittingDialog;
import com.dw.core.utils.BTMessageLooper;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public abstract class BaseBottomDialogFragment extends BottomSheetDialogFragment {
    protected View rootView;
    /**
     * Set in onCreateDialog, read in onStart.
     */
    protected BottomSheetBehavior mBehavior;
    private BTWaittingDialog waittingDialog;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // rootView survives dialog recreation, so it is detached from any old parent before
        // setContentView.
        if (rootView == null) {
            rootView = View.inflate(getActivity(), getLayoutId(), null);
        } else if (rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        dialog.setContentView(rootView);
        // After setContentView, rootView's parent is the sheet container that carries the
        // behavior. BottomSheetBehavior.from throws for a view without one, so this line must
        // follow setContentView.
        mBehavior = BottomSheetBehavior.from((View) rootView.getParent());
        // design_bottom_sheet is the Material sheet container; clearing its background leaves only
        // the inflated layout's own background visible.
        View bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
        if (null != bottomSheet) {
            bottomSheet.setBackgroundColor(Color.TRANSPARENT);
        }
        initView(rootView);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses override the hook to call registerMessageReceiver; onDestroy's cleanup
        // removes every listener registered for this fragment.
        onRegisterMessageReceiver();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Opens at full height instead of the default collapsed peek height.
        mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        onUnregisterMessageReceiver();
    }

    /**
     * Hook, empty by default, called from onCreate before onCreateDialog has built any view.
     */
    public void onRegisterMessageReceiver() {
    }

    public void registerMessageReceiver(String action, BTMessageLooper.OnMessageListener listener) {
        BTListenerMgr.registerMessageReceiver(this, action, listener);
    }

    public void unRegisterMessageReceiver(BTMessageLooper.OnMessageListener listener) {
        BTListenerMgr.onUnregisterMessageReceiver(this, listener);
    }

    public void onUnregisterMessageReceiver() {
        BTListenerMgr.onUnregisterMessageReceiver(this);
    }

    public static boolean isMessageOK(Message msg) {
        return ErrorCode.isOK(msg.arg1);
    }

    protected String getErrorInfo(Message msg) {
        try {
            if (msg != null) {
                CommonRes commonRes = (CommonRes) msg.obj;
                if (commonRes != null) {
                    return commonRes.getErrorInfo();
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * 设置布局
     */

    public abstract int getLayoutId();

    /**
     * 控件的初始化
     */
    public abstract void initView(View view);

    /**
     * Only the show helpers call this, so the hide, title and cancel-listener calls do nothing
     * until a show has created the dialog.
     */
    private void ensureWaittingDialog() {
        if (waittingDialog == null) {
            waittingDialog = new BTWaittingDialog(getContext());
        }
    }

    //region dialogs
    protected void showBTWaittingDialog(String title, boolean cancelable) {
        ensureWaittingDialog();
        // Skips showing when the host activity is detached or finishing, since a new window cannot
        // be added to a finishing activity.
        if (this.getActivity() != null && waittingDialog != null && !this.getActivity().isFinishing()) {
            waittingDialog.showWaittingDialog(title, cancelable);
        }
    }

    protected void showBTWaittingDialog(boolean cancelable) {
        ensureWaittingDialog();
        if (this.getActivity() != null && waittingDialog != null && !this.getActivity().isFinishing()) {
            waittingDialog.showWaittingDialog(cancelable);
        }
    }

    public void showBTWaittingDialog() {
        ensureWaittingDialog();
        if (this.getActivity() != null && waittingDialog != null && !this.getActivity().isFinishing()) {
            waittingDialog.showWaittingDialog();
        }
    }

    public void hideBTWaittingDialog() {
        if (this.getActivity() != null && waittingDialog != null && !this.getActivity().isFinishing()) {
            waittingDialog.hideWaittingDialog();
        }
    }

    public void hideBTWaittingDialog(boolean isAutoDismiss) {
        if (this.getActivity() != null && waittingDialog != null && !this.getActivity().isFinishing()) {
            waittingDialog.hideWaittingDialog(isAutoDismiss);
        }
    }

    protected void updateBTWaittingDialogTitle(String title) {
        // Unlike show and hide, the title update does not check isFinishing.
        if (this.getActivity() != null && waittingDialog != null) {
            waittingDialog.updateTitle(title);
        }
    }

    protected void setOnBTWaittingDialogCancelListener(BTWaittingDialog.OnBTCancelListener listener) {
        if (waittingDialog != null) {
            waittingDialog.setOnBTCancelListener(listener);
        }
    }

    public void hideWaitDialog() {
        hideBTWaittingDialog();
    }

    /**
     * Shortcut that shows a non-cancelable wait dialog.
     */
    public void showWaitDialog() {
        showBTWaittingDialog(false);
    }

    //endregion
}
