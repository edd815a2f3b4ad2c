/*
 * Shows toasts. The resource-id overloads resolve their text first, and every path ends in show,
 * which drops a null context or empty text. Tips are long toasts except the fast ones. Errors are
 * short, and an int rc is first turned into text by getErrorMessage.
 */
package com.dw.baseconfig.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.dw.baseconfig.R;

/**
 * Toasts for tips and errors. showError(rc) turns a request's rc into a message.
 */
public class CommonUI {

    public static void showTipInfo(Context context, int stringRes) {
        if (context != null) {
            showTipInfo(context, context.getString(stringRes));
        }
    }

    public static void showTipInfo(Context context, String text) {
        show(context, text, Toast.LENGTH_LONG);
    }

    public static void showFastTipInfo(Context context, int stringRes) {
        if (context != null) {
            showFastTipInfo(context, context.getString(stringRes));
        }
    }

    public static void showFastTipInfo(Context context, String text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void showError(Context context, String text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void showError(Context context, int rc) {
        if (context != null) {
            showError(context, getErrorMessage(context, rc));
        }
    }

    /**
     * Client-side codes: 100 no valid reply, 1009 no token, 1006/1008 token expired, negative
     * values and 106/107 failed uploads; anything else shows its number.
     */
    static String getErrorMessage(Context context, int rc) {
        // The branch order matters. For example, rc -3 reaches the upload message, 1008 gets the
        // token message, and 404 falls through to the numbered one.
        if (rc == 100) {
            return context.getString(R.string.common_err_network);
        } else if (rc == 1006 || rc == 1008 || rc == 1009) {
            return context.getString(R.string.common_err_token);
        } else if (rc < 0 || rc == 106 || rc == 107) {
            return context.getString(R.string.common_err_upload);
        }
        // The rc is passed as the format argument of common_err_rc, so the shown text includes the
        // number.
        return context.getString(R.string.common_err_rc, rc);
    }

    private static void show(Context context, String text, int duration) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        // The application context keeps the toast from holding a reference to an activity. The
        // given context is used only when getApplicationContext returns null.
        Toast.makeText(context.getApplicationContext() != null ? context.getApplicationContext() : context, text, duration).show();
    }
}
