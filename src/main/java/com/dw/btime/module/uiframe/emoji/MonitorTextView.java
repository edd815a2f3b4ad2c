/*
 * TextView counterpart of MonitorEditText: every setter runs the CharSequence through
 * SmileyParser.getInstance().addSmileySpans with false and a pixel width, then shows the returned
 * Spannable. The width comes from community_smile_msg_width (Smaller), community_smile_reply_width
 * (Small) or community_smile_reply_width_normal (plain), or straight from the caller in the
 * two-argument setBTText. Text setters end in setText and hint setters in setHint, and no state is
 * kept between calls.
 */
package com.dw.btime.module.uiframe.emoji;

import android.content.Context;
import android.text.Spannable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.dw.btime.module.uiframe.R;

public class MonitorTextView extends AppCompatTextView {

    public MonitorTextView(Context context) {
        super(context);
    }

    public MonitorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MonitorTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * getDimensionPixelOffset truncates to whole pixels, so the width handed to SmileyParser is
     * always an int.
     */
    public void setBTTextSmaller(CharSequence text) {
        Spannable spannable = SmileyParser.getInstance().addSmileySpans(getContext(), text, false,
                getResources().getDimensionPixelOffset(R.dimen.community_smile_msg_width));
        setText(spannable);
    }

    public void setBTText(CharSequence text) {
        Spannable spannable = SmileyParser.getInstance().addSmileySpans(getContext(), text, false,
                getResources().getDimensionPixelOffset(R.dimen.community_smile_reply_width_normal));
        setText(spannable);
    }

    /**
     * loadWidth is passed on unchanged, which lets a caller pick a size none of the three
     * dimension resources provides; it is in the same pixel units the other setters read from
     * resources.
     */
    public void setBTText(CharSequence text, int loadWidth) {
        Spannable spannable = SmileyParser.getInstance()
                .addSmileySpans(getContext(), text, false, loadWidth);
        setText(spannable);
    }

    public void setBTTextSmall(CharSequence text) {
        Spannable spannable = SmileyParser.getInstance().addSmileySpans(getContext(), text, false,
                getResources().getDimensionPixelOffset(R.dimen.community_smile_reply_width));
        setText(spannable);
    }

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
