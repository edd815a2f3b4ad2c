/*
 * Shows or hides the soft keyboard for a view through InputMethodManager. Every public overload
 * goes through the private show or the two-argument hide, and both ignore a null context or view.
 */
package com.dw.core.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyBoardUtils {

    public static void showSoftKeyBoard(View view) {
        if (view != null) {
            showSoftKeyBoard(view.getContext(), view);
        }
    }

    public static void showSoftKeyBoard(Context context, EditText editText) {
        // The cast selects the private View overload; without it this call would resolve to itself
        // and recurse.
        showSoftKeyBoard(context, (View) editText);
    }

    public static void hideSoftKeyBoard(View view) {
        if (view != null) {
            hideSoftKeyBoard(view.getContext(), view);
        }
    }

    public static void hideSoftKeyBoard(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Flag 0 hides the keyboard whether it was opened implicitly or explicitly.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private static void showSoftKeyBoard(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        // Focus comes first because the input method attaches to the focused view.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
