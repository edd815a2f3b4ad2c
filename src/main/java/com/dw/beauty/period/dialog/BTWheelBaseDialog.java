/*
 * Base wrapper around a platform Dialog plus title, confirm and cancel views for wheel pickers. A
 * subclass inflates its content, assigns the view fields, then calls create, which builds the
 * dialog, sizes its window to three quarters of the screen width and wires cancellation to the
 * resetWheel hook. The class also acts as the click and wheel-selection listener, with empty
 * defaults for subclasses to override.
 */
package com.dw.beauty.period.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.dw.aoplog.AopLog;
import com.dw.beauty.period.R;
import com.dw.beauty.period.view.wheel.BTWheelView;

/**
 * Package:com.dw.beauty.period.dialog
 * ClassName:BTWheelBaseDialog
 * Description:Wheel picker dialog
 **/
public class BTWheelBaseDialog implements View.OnClickListener, BTWheelView.OnBTWheelViewSelectedListener {

    /**
     * Kept so that a listener set before create runs is still attached when the dialog is built.
     */
    private DialogInterface.OnDismissListener dismissListener;

    protected Dialog mDialog;
    protected Context mContext;
    protected int mScreenWidth;

    protected TextView mTitleTv, mCancelTv, mConfirmTv;

    /**
     * Reads the screen width once; subclasses use it to size their wheels.
     */
    BTWheelBaseDialog(Context context) {
        mContext = context;
        mScreenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * The one flag controls both back-key cancelling and outside-touch cancelling.
     */
    protected void create(boolean canceledOnTouchOutside, View view) {
        mDialog = new Dialog(mContext, R.style.bt_custom_dialog);
        mDialog.setCancelable(canceledOnTouchOutside);
        mDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        // Only cancellation reaches resetWheel; a plain dismiss from a button does not fire this
        // listener.
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                resetWheel();
            }
        });

        if ( dismissListener != null )
            mDialog.setOnDismissListener(dismissListener);

        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        Window window = mDialog.getWindow();
        if (window != null) {
            // E.g. a 1080 px wide screen gives an 810 px window, with height wrapping the content.
            int w = (int) (dm.widthPixels * 0.75f);
            ViewGroup.LayoutParams wlp = new ViewGroup.LayoutParams(w, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Android requires requestFeature before any content is set, so this must stay ahead
            // of setContentView.
            window.requestFeature(Window.FEATURE_NO_TITLE);

            // fully transparent white background
            Drawable bg = new ColorDrawable(0x00FFFFFF);
            window.setBackgroundDrawable(bg);
            window.setContentView(view, wlp);
        }
    }

    protected void resetWheel() { }

    /**
     * Works before or after create: it applies to an existing dialog and is also stored for create
     * to apply later.
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        if ( mDialog != null )
            mDialog.setOnDismissListener(listener);
        dismissListener = listener;
    }

    public void setTitle(int resId) {
        if ( mTitleTv != null )
            mTitleTv.setText(resId);
    }

    public void show() {
        if ( mDialog != null )
            mDialog.show();
    }

    /**
     * False when create has not run yet.
     */
    protected boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    @Override
    public void onClick(View v) {
        AopLog.autoLog(v);
    }

    @Override
    public void onSelected(int position, int order) {
    }

}
