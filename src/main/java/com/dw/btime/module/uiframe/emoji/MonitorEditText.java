/*
 * EditText whose text and hint setters decorate the incoming CharSequence before showing it. Each
 * setter passes the text to SmileyParser.getInstance().addSmileySpans with the context, false and
 * a pixel width, and shows the returned Spannable. The plain, Small and Smaller variants differ
 * only in the dimension resource read for that width: community_smile_reply_width_normal,
 * community_smile_reply_width and community_smile_msg_width. Text setters end in setText and hint
 * setters end in setHint. Nothing is stored between calls, so the setters can be called in any
 * order.
 */
package com.dw.btime.module.uiframe.emoji;

import android.content.Context;
import android.text.Spannable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.dw.btime.module.uiframe.R;

public class MonitorEditText extends AppCompatEditText {
    public MonitorEditText(Context context) {
        super(context);
    }

    public MonitorEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MonitorEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * getDimensionPixelOffset truncates the resource's pixel value to an int, so a dimension
     * resolving to 20.7px reaches SmileyParser as 20.
     */
    public void setBTText(CharSequence text) {
        Spannable spannable = SmileyParser.getInstance().addSmileySpans(getContext(), text, false,
                getResources().getDimensionPixelOffset(R.dimen.community_smile_reply_width_normal));
        setText(spannable);
    }

    public void setBTTextSmall(CharSequence text) {
        Spannable spannable = SmileyParser.getInstance().addSmileySpans(getContext(), text, false,
                getResources().getDimensionPixelOffset(R.dimen.community_smile_reply_width));
        setText(spannable);
    }

    public void setBTTextSmaller(CharSequence text) {
        Spannable spannable = SmileyParser.getInstance().addSmileySpans(getContext(), text, false,
                getResources().getDimensionPixelOffset(R.dimen.community_smile_msg_width));
        setText(spannable);
    }

    /**
     * Hint setters use the same widths as the matching text setters, so a hint and its later text
     * get spans of the same size.
     */
    public void setBTHint(CharSequence hint) {
        Spannable spannable = SmileyParser.getInstance().addSmileySpans(getContext(), hint, false,
                getResources().getDimensionPixelOffset(R.dimen.community_smile_reply_width_normal));
        setHint(spannable);
    }

    public void setBTHintSmall(CharSequence hint) {
        Spannable spannable = SmileyParser.getInstance().addSmileySpans(getContext(), hint, false,
                getResources().getDimensionPixelOffset(R.dimen.community_smile_reply_width));
        setHint(spannable);
    }

    public void setBTHintSmaller(CharSequence hint) {
        Spannable spannable = SmileyParser.getInstance().addSmileySpans(getContext(), hint, false,
                getResources().getDimensionPixelOffset(R.dimen.community_smile_msg_width));
        setHint(spannable);
    }
}
