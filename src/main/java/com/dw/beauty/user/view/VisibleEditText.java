/*
 * Builds its two children in code: a weighted EditText that fills the width and a CheckBox to its
 * right. Checking the box switches the EditText between the password and visible-password input
 * types and keeps the cursor where it was. If another VisibleEditText is linked, the same check
 * sets that box to match, and that box's own listener then toggles its text. A link goes one way
 * per call, so each box must be linked to the other for both to follow.
 */
package com.dw.beauty.user.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Password box: an EditText that hides its text and a check box that shows it. Two linked boxes
 * (setOtherEditField) show or hide together. android:hint is passed to the EditText.
 */
public class VisibleEditText extends LinearLayout {
    /**
     * Both constants keep TYPE_CLASS_TEXT. Only the variation differs, and the variation is what
     * masks or shows the characters.
     */
    private static final int HIDDEN = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
    private static final int SHOWN = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;

    private final EditText editText;
    private final CheckBox checkBox;
    private VisibleEditText otherEditField;

    public VisibleEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        editText = new EditText(context);
        editText.setInputType(HIDDEN);
        // Only android:hint is read from the XML attributes. recycle must follow the read.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.hint});
        editText.setHint(a.getText(0));
        a.recycle();
        // A width of 0 with weight 1 gives the EditText all the space the CheckBox leaves.
        addView(editText, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        checkBox = new CheckBox(context);
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            setTextVisible(isChecked);
            // The equality test stops the echo. When box A sets box B, B's listener sees that A
            // already matches and goes no further, so two boxes linked to each other do not loop.
            if (otherEditField != null && otherEditField.checkBox.isChecked() != isChecked) {
                otherEditField.checkBox.setChecked(isChecked);
            }
        });
        addView(checkBox, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void setTextVisible(boolean visible) {
        // Changing the input type can move the cursor, so the selection end is saved and restored.
        // A value of -1 (no selection) becomes 0.
        int selection = editText.getSelectionEnd();
        editText.setInputType(visible ? SHOWN : HIDDEN);
        editText.setSelection(Math.max(0, selection));
    }

    public String getInputText() {
        return editText.getText().toString();
    }

    public EditText getEditText() {
        return editText;
    }

    public CheckBox getCheckBox() {
        return checkBox;
    }

    public void setOtherEditField(VisibleEditText other) {
        this.otherEditField = other;
    }

    public void clearEtFocus() {
        editText.clearFocus();
    }
}
