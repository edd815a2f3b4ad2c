/*
 * Builds its Dialog from an inflated layout on the first show, then reuses it. Showing sets
 * whether it can be cancelled and the title, and starts the loading animation only if the dialog
 * was not already up. Hiding stops the animation and dismisses the dialog, and a cancel by the
 * user also stops the animation and calls the listener.
 */
package com.dw.btime.module.uiframe.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.dw.btime.module.uiframe.R;

/**
 * A small modal dialog with a turning loading image and an optional title.
 */
public class BTWaittingDialog {
    private static final long AUTO_DISMISS_DELAY = 500;

    public interface OnBTCancelListener {
        void onBTCancel();
    }

    private final Context context;
    private Dialog dialog;
    private ImageView loadingView;
    private TextView titleView;
    private OnBTCancelListener cancelListener;

    public BTWaittingDialog(Context context) {
        this.context = context;
    }

    private void ensureDialog() {
        if (dialog != null) {
            return;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.bt_waitting_dialog, null);
        loadingView = view.findViewById(R.id.bt_waitting_loading);
        titleView = view.findViewById(R.id.bt_waitting_title);
        dialog = new Dialog(context, R.style.bt_custom_dialog);
        dialog.setContentView(view);
        // Touches outside never close the dialog; the cancelable flag from the show call alone
        // decides whether the back key can.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                loadingView.clearAnimation();
                // The listener is read when the cancel happens, so it may be set after the dialog
                // is shown.
                if (cancelListener != null) {
                    cancelListener.onBTCancel();
                }
            }
        });
    }

    public void showWaittingDialog() {
        showWaittingDialog(null, false);
    }

    public void showWaittingDialog(boolean cancelable) {
        showWaittingDialog(null, cancelable);
    }

    public void showWaittingDialog(String title, boolean cancelable) {
        ensureDialog();
        dialog.setCancelable(cancelable);
        updateTitle(title);
        // A second show while the dialog is visible does not restart the animation.
        if (!dialog.isShowing()) {
            dialog.show();
            loadingView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.bt_waitting_dialog));
        }
    }

    public void hideWaittingDialog() {
        if (dialog != null && dialog.isShowing()) {
            loadingView.clearAnimation();
            dialog.dismiss();
        }
    }

    /**
     * With autoDismiss the dialog stays a moment before it closes.
     */
    public void hideWaittingDialog(boolean autoDismiss) {
        // Before the first show there is no view to post to, so this falls through to the plain
        // hide, which then does nothing. Otherwise the close runs 500 ms later, and a show in
        // between does not stop it.
        if (!autoDismiss || loadingView == null) {
            hideWaittingDialog();
            return;
        }
        loadingView.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideWaittingDialog();
            }
        }, AUTO_DISMISS_DELAY);
    }

    public void updateTitle(String title) {
        // Before the first show there is no title view, so the title is dropped. An empty or null
        // title hides the title view.
        if (titleView == null) {
            return;
        }
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public void setOnBTCancelListener(OnBTCancelListener listener) {
        this.cancelListener = listener;
    }
}
