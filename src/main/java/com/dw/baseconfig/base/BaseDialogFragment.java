/*
 * Base dialog fragment that shows a subclass layout as a full-width panel anchored to the bottom
 * of the screen, with a transparent window background and the PeriodDialog theme. The content view
 * is inflated once, kept across dialog recreation and passed to initView, and a touch outside
 * cancels the dialog. A static flag follows the span from onCreate to onDestroy, message receivers
 * are registered and removed across that same span, and a lazily created BTWaittingDialog backs
 * the wait helpers. generateCoverageFile dumps JaCoCo execution data when that agent is on the
 * classpath.
 */
package com.dw.baseconfig.base;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.dw.baseconfig.R;
import com.dw.baseconfig.engine.ErrorCode;
import com.dw.baseconfig.engine.FileConfig;
import com.dw.beautyfit.dto.commons.CommonRes;
import com.dw.btime.module.uiframe.BTListenerMgr;
import com.dw.btime.module.uiframe.dialog.BTWaittingDialog;
import com.dw.core.utils.BTMessageLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public abstract class BaseDialogFragment extends DialogFragment {

    /**
     * One flag serves all instances of every subclass, so it reflects whichever instance ran
     * onCreate or onDestroy last.
     */
    private static boolean showing;
    protected View rootView;
    private BTWaittingDialog waittingDialog;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // rootView is a fragment field and outlives the dialog, so a reused view is first removed
        // from its old parent. Adding a view that already has a parent throws
        // IllegalStateException.
        if (rootView == null) {
            rootView = View.inflate(getActivity(), getLayoutId(), null);
        } else {
            if (rootView.getParent() instanceof ViewGroup) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }
        dialog.setContentView(rootView);
        dialog.setCanceledOnTouchOutside(true);
        // getWindow can return null, so the window changes are guarded.
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.gravity = Gravity.BOTTOM;
            // Full width with bottom gravity makes the dialog span the screen edge to edge along
            // the bottom.
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(layoutParams);
            // A ColorDrawable built with no color is transparent; it replaces the theme's window
            // background so only the layout's own background shows.
            window.setBackgroundDrawable(new ColorDrawable());
        }
        initView(rootView);
        return dialog;
    }

    @Override
    public int getTheme() {
        // Supplies the style used when super.onCreateDialog builds the Dialog.
        return R.style.PeriodDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onRegisterMessageReceiver();
        // Set after the receiver hook runs; onDestroy clears it before the receivers are removed.
        showing = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        showing = false;
        onUnregisterMessageReceiver();
    }

    public void onRegisterMessageReceiver() {
    }

    public static boolean isShow() {
        return showing;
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

    public String getErrorInfo(Message msg) {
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
     * Only the show helpers create the dialog; the hide, title and cancel-listener calls do
     * nothing before the first show.
     */
    private void ensureWaittingDialog() {
        if (waittingDialog == null) {
            waittingDialog = new BTWaittingDialog(getContext());
        }
    }

    //region dialogs
    protected void showBTWaittingDialog(String title, boolean cancelable) {
        ensureWaittingDialog();
        // Skips showing when the host activity is detached or finishing.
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

    public void showWaitDialog() {
        showBTWaittingDialog(false);
    }

    //endregion

    public void generateCoverageFile() {
        FileOutputStream out = null;
        try {

            // Passing false as the append flag overwrites any earlier dump.
            out = new FileOutputStream(FileConfig.getCoverageCacheDir() + File.separator + "/initmvp_coverage.ec", false);
            // The JaCoCo runtime is looked up by reflection, so in builds without the agent this
            // throws ClassNotFoundException, which the catch below logs rather than rethrows.
            Object agent = Class.forName("org.jacoco.agent.rt.RT")
                    .getMethod("getAgent")
                    .invoke(null);
            // getExecutionData(false) returns the collected probe data without resetting it, so
            // later dumps still include it.
            out.write((byte[]) agent.getClass().getMethod("getExecutionData", boolean.class)
                    .invoke(agent, false));
            Log.i("CoverageDebug", "BaseActivity.java BaseActivity generateCoverageFile write success");
        } catch (Exception e) {
            Log.i("CoverageDebug", "BaseActivity.java BaseActivity generateCoverageFile Exception:" + e.toString());
        } finally {
            // The stream is closed whether or not the write succeeded; a failed close only prints
            // its stack trace.
            try {
                if (out != null)
                    out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
