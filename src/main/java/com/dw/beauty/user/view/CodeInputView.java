/*
 * Shows a fixed-length numeric code as a row of boxes, while the real input goes to an EditText
 * laid over them. The EditText has transparent text and background and no cursor. On each text
 * change the watcher copies one character into each box and blanks the boxes past the end, and the
 * length filter caps input at CODE_LENGTH characters. When the text reaches full length, the
 * listener gets the code. resetInputStatus clears the text, which runs the same watcher and
 * empties every box.
 */
package com.dw.beauty.user.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dw.beauty.user.R;

/**
 * Verification code entry: one box per digit over a hidden EditText; when the last digit is typed
 * the listener gets the whole code.
 */
public class CodeInputView extends FrameLayout {
    /**
     * Sets both the number of boxes and the EditText's length limit, so changing it changes both.
     */
    public static final int CODE_LENGTH = 6;

    public interface OnCodeInputListener {
        void onCodeInputEnd(String code);
    }

    private final TextView[] boxes = new TextView[CODE_LENGTH];
    private final EditText editText;
    private OnCodeInputListener listener;

    public CodeInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout boxLayout = new LinearLayout(context);
        boxLayout.setOrientation(LinearLayout.HORIZONTAL);
        // 4 dp converted to pixels, for example 8 px at density 2.0.
        int margin = (int) (4 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < CODE_LENGTH; i++) {
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setTextSize(20);
            box.setTextColor(Color.BLACK);
            box.setBackgroundResource(R.drawable.user_box);
            // Width 0 with weight 1 gives every box an equal share of the row's width.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            lp.setMargins(margin, 0, margin, 0);
            boxLayout.addView(box, lp);
            boxes[i] = box;
        }
        addView(boxLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Added after the box row, so in the FrameLayout it sits on top and receives the touches.
        editText = new EditText(context);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        editText.setBackgroundColor(Color.TRANSPARENT);
        editText.setTextColor(Color.TRANSPARENT);
        editText.setCursorVisible(false);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String code = s.toString();
                for (int i = 0; i < CODE_LENGTH; i++) {
                    // For example, with 42 typed, box 0 shows 4, box 1 shows 2, and boxes 2 to 5
                    // are blank.
                    boxes[i].setText(i < code.length() ? String.valueOf(code.charAt(i)) : "");
                }
                // Fires each time the text becomes full length, including when text is set from
                // code. With no listener set, a complete code is ignored.
                if (code.length() == CODE_LENGTH && listener != null) {
                    listener.onCodeInputEnd(code);
                }
            }
        });
        addView(editText, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setCodeInputListener(OnCodeInputListener listener) {
        this.listener = listener;
    }

    /** Clears the typed digits. */
    public void resetInputStatus() {
        editText.setText("");
    }

    public void showSoftKeyBoard() {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // imm is null if the service is unavailable, and SHOW_IMPLICIT is only a request that
            // the system may decline.
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
