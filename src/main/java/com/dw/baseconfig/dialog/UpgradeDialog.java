/*
 * Shows a centered, full-width upgrade prompt with a title, a description, an action button and a
 * close icon, and switches between that normal state and a progress state with a bar and
 * percentage text. setInfo only stores its text and close-icon setting, and initView copies them
 * onto the widgets, so setInfo must be called before the views are built. Button and close taps go
 * to the registered OnUpgradeDialogListener. showProgress and reset change the widgets afterwards
 * and do nothing while the base class rootView is null.
 */
package com.dw.baseconfig.dialog;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dw.baseconfig.R;
import com.dw.baseconfig.base.BaseDialogFragment;
import com.dw.baseconfig.utils.BTViewUtils;

public class UpgradeDialog extends BaseDialogFragment {
    private TextView remindView;

    private TextView contentView;

    private ImageView closeView;

    private TextView upgradeButton;

    private TextView progressText;

    private ProgressBar progressBar;

    /**
     * Optional: every click handler checks it for null, so with no listener a tap only has its
     * local effect, such as the close icon still dismissing.
     */
    private OnUpgradeDialogListener listener;

    private String remindText;

    private String contentText;

    private String buttonText;

    /**
     * Defaults to showing the close icon when setInfo is never called.
     */
    private boolean showCloseButton = true;

    public UpgradeDialog() {

    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Touches outside the window do not cancel the dialog.
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        if (null != window) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.CENTER;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
            // Full width plus a ColorDrawable with no color, which is transparent, replaces the
            // default window background so only the layout's own background shows.
            window.setBackgroundDrawable(new ColorDrawable());
        }
        return dialog;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_upgrade;
    }

    @Override
    public void initView(View view) {
        remindView = view.findViewById(R.id.tv_upgrade_remind);
        contentView = view.findViewById(R.id.tv_upgrade_content);
        upgradeButton = view.findViewById(R.id.tv_upgrade_now);
        progressBar = view.findViewById(R.id.pb_upgrade_progress_bar);
        progressText = view.findViewById(R.id.tv_upgrade_progress_text);
        // The upgrade tap does not dismiss, so the dialog stays up and showProgress can then
        // switch it to the progress state.
        upgradeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onUpgradeStartClick();
                }
            }
        });
        closeView = view.findViewById(R.id.iv_upgrade_close);
        // Dismisses first, then tells the listener the user cancelled.
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onPressCancel();
                }
            }
        });
        // Applies the values stored by setInfo now that the widgets exist.
        ensureWaittingDialog();
    }

    /**
     * The remind and button texts are applied only when non-empty, otherwise the layout's own text
     * stays; the content text is set even when null or empty. INVISIBLE rather than GONE keeps the
     * close icon's space in the layout.
     */
    private void ensureWaittingDialog() {
        if (!TextUtils.isEmpty(remindText) && null != remindView) {
            remindView.setText(remindText);
        }
        contentView.setText(contentText);
        if (!TextUtils.isEmpty(buttonText) && null != upgradeButton) {
            upgradeButton.setText(buttonText);
        }
        if (closeView == null) {
            return;
        }

        if (showCloseButton) {
            closeView.setVisibility(View.VISIBLE);
        } else {
            closeView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Only stores the values; calling it after initView has run does not update the widgets
     * already shown.
     */
    public void setInfo(String remindText, String contentText, String buttonText, boolean showCloseButton) {
        this.remindText = remindText;
        this.contentText = contentText;
        this.buttonText = buttonText;
        this.showCloseButton = showCloseButton;
    }

    /**
     * Example: showProgress(true, 40) hides the button, shows the bar and text and sets both to
     * 40. The views switch before the range check, so a value of 101 leaves the progress views
     * showing and then throws. When isShow is false the progress value is ignored and the button
     * comes back.
     */
    public void showProgress(boolean isShow, int progress) {
        if (!hasRootView()) {
            return;
        }
        if (isShow) {
            showProgressViews();
            if (progress < 0 || progress > 100) {
                throw new RuntimeException("进度值不符合标准");
            }
            progressBar.setProgress(progress);
            progressText.setText(String.format(
                    progressText.getResources().getString(R.string.str_settings_upgrade_progress),
                    progress));
        } else {
            showNormalViews();
        }
    }

    /**
     * Puts back the default button and remind strings, clears the content and zeroes the progress,
     * whatever setInfo supplied; close-icon visibility is left as it is.
     */
    public void reset() {
        if (!hasRootView()) {
            return;
        }
        upgradeButton.setVisibility(View.VISIBLE);
        upgradeButton.setText(R.string.str_settings_upgrade_now);
        remindView.setText(R.string.str_settings_new_version_available);
        contentView.setText("");
        showNormalViews();
        progressBar.setProgress(0);
        progressText.setText(String.format(
                progressText.getResources().getString(R.string.str_settings_upgrade_progress), 0));
    }

    public void setOnUpgradeDialogListener(final OnUpgradeDialogListener listener) {
        this.listener = listener;
    }

    private void showProgressViews() {
        BTViewUtils.setViewVisible(progressBar);
        BTViewUtils.setViewVisible(progressText);
        BTViewUtils.setViewGone(upgradeButton);
    }

    private void showNormalViews() {
        BTViewUtils.setViewGone(progressBar);
        BTViewUtils.setViewGone(progressText);
        BTViewUtils.setViewVisible(upgradeButton);
    }

    /**
     * rootView comes from BaseDialogFragment; the public updaters return early while it is null
     * instead of touching the widget fields.
     */
    private boolean hasRootView() {
        return rootView != null;
    }

    public interface OnUpgradeDialogListener {
        void onPressCancel();

        void onUpgradeStartClick();
    }
}
