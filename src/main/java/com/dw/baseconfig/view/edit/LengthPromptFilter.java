/*
 * Limits an edit field to maxLength chars by cutting pasted or typed text to the room left and
 * showing a short tip whenever it cuts. It never splits a surrogate pair.
 */
package com.dw.baseconfig.view.edit;

import android.text.InputFilter;
import android.text.Spanned;

import com.dw.baseconfig.R;
import com.dw.baseconfig.engine.BTEngine;
import com.dw.baseconfig.utils.CommonUI;

/**
 * A length limit that tells the user when input was cut at it.
 */
public class LengthPromptFilter implements InputFilter {
    private final int maxLength;

    public LengthPromptFilter(int maxLength) {
        this.maxLength = maxLength;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Room left is the max minus what stays of dest after the replaced range; e.g. max 10,
        // dest 8 chars, nothing replaced, 5 typed: keep = 2 < 5, so the tip shows and the first 2
        // chars are kept.
        int keep = maxLength - (dest.length() - (dend - dstart));
        if (keep >= end - start) {
            return null;
        }
        CommonUI.showFastTipInfo(BTEngine.singleton().getContext(), R.string.err_max_num);
        if (keep <= 0) {
            return "";
        }
        keep += start;
        // Don't split a surrogate pair.
        if (Character.isHighSurrogate(source.charAt(keep - 1))) {
            --keep;
            // The only char that fit was the first half of a pair, so nothing is inserted.
            if (keep == start) {
                return "";
            }
        }
        return source.subSequence(start, keep);
    }
}
