/*
 * Turns smiley tags ("[img" plus three digits plus "]") into image spans. getText builds the tag
 * for an index, isQbbExp tests a whole string, and addSmileySpans replaces every in-range tag in a
 * text with its drawable. The index is the position in DEFAULT_SMILEY_RES_IDS_V2, and tags past
 * its end stay as plain text.
 */
package com.dw.btime.module.uiframe.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;

import com.dw.btime.module.uiframe.R;
import com.dw.btime.module.uiframe.VerticalImageSpan;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Smileys are written in text as "[imgNNN]", NNN being the index into
 * DEFAULT_SMILEY_RES_IDS_V2; the picker shows them 31 to a page followed by a delete key.
 */
public class SmileyParser {
    public static final int[] DEFAULT_SMILEY_RES_IDS_V2 = {
            R.drawable.bt_smiley_00, R.drawable.bt_smiley_01, R.drawable.bt_smiley_02, R.drawable.bt_smiley_03,
            R.drawable.bt_smiley_04, R.drawable.bt_smiley_05, R.drawable.bt_smiley_06, R.drawable.bt_smiley_07,
    };
    private static final int PAGE_SIZE = 31;
    /**
     * Exactly three digits, so "[img7]" and "[img0007]" are not tags.
     */
    private static final Pattern TAG = Pattern.compile("\\[img(\\d{3})\\]");
    private static SmileyParser instance;

    public static class Smileys {
        public static int getDelWordsResource() {
            return R.drawable.bt_smiley_del;
        }
    }

    /**
     * One shared instance, made on the first call under the class lock.
     */
    public static synchronized SmileyParser getInstance() {
        if (instance == null) {
            instance = new SmileyParser();
        }
        return instance;
    }

    /**
     * The tag of smiley key (page * 31 + position), or "" for a blank cell.
     */
    public CharSequence getText(int key) {
        if (key < 0 || key >= DEFAULT_SMILEY_RES_IDS_V2.length) {
            return "";
        }
        // The key is zero-padded to three digits, so key 5 gives "[img005]". Any key outside the
        // array, including a negative one, gives an empty string.
        return String.format(Locale.US, "[img%03d]", key);
    }

    /**
     * The delete key is the cell after a page's 31 smileys.
     */
    public boolean isDelete(int index, int groupId, int pageCount) {
        // The result depends only on the position, whatever the group or page count. Position 31
        // is the 32nd cell, counting from 0.
        return index == PAGE_SIZE;
    }

    public boolean isQbbExp(String exp) {
        if (exp == null) {
            return false;
        }
        Matcher m = TAG.matcher(exp);
        // The whole string must be one tag: "[img003]" passes when the array has more than 3
        // entries, and "x[img003]" never does.
        return m.matches() && Integer.parseInt(m.group(1)) < DEFAULT_SMILEY_RES_IDS_V2.length;
    }

    /**
     * Same as the sized form, at the normal reply size.
     */
    public CharSequence addSmileySpans(Context context, CharSequence text, boolean unused) {
        return addSmileySpans(context, text, unused,
                context.getResources().getDimensionPixelSize(R.dimen.community_smile_reply_width_normal));
    }

    /**
     * Shows every known tag as its smiley, size x size pixels. The flag has no effect (every
     * caller passes false).
     */
    public Spannable addSmileySpans(Context context, CharSequence text, boolean unused, int size) {
        // The spans go on a new SpannableString, so the caller's text is not changed.
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        Matcher m = TAG.matcher(spannable);
        while (m.find()) {
            int index = Integer.parseInt(m.group(1));
            if (index >= DEFAULT_SMILEY_RES_IDS_V2.length) {
                continue;
            }
            Drawable drawable = context.getResources().getDrawable(DEFAULT_SMILEY_RES_IDS_V2[index]);
            // A size of 0 or less uses the drawable's own width. Either way the bounds are square.
            int side = size > 0 ? size : drawable.getIntrinsicWidth();
            drawable.setBounds(0, 0, side, side);
            spannable.setSpan(new VerticalImageSpan(drawable), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }
}
