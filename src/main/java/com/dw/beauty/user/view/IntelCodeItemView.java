/*
 * Binds an IntelCodeItem to a row laid out in XML. The children are looked up once inflation ends,
 * and setInfo fills in the name and the code. The caller switches the section letter and the
 * divider on or off. A tap on the content area hands the stored code to the registered listener.
 */
package com.dw.beauty.user.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dw.beauty.user.R;

/**
 * Row view of R.layout.intel_code_item_view: an optional section letter, the country and its code;
 * a tap on the row reports the code.
 */
public class IntelCodeItemView extends LinearLayout {

    public interface OnContentClickListener {
        void onContentClick(String code);
    }

    private TextView letterView;
    private TextView nameView;
    private TextView codeView;
    private View lineView;
    /**
     * setInfo replaces this each time, so a reused row reports the item it shows now, not the
     * first one it was given.
     */
    private String code;
    private OnContentClickListener listener;

    public IntelCodeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children exist only after inflation, so the lookups happen here and not in the
        // constructor. setInfo and the setters rely on these fields being filled.
        letterView = findViewById(R.id.tv_letter);
        nameView = findViewById(R.id.tv_country_name);
        codeView = findViewById(R.id.tv_country_code);
        lineView = findViewById(R.id.view_line);
        // The listener is read at click time, so it may be set before or after inflation. With no
        // listener set, the tap is ignored.
        findViewById(R.id.layout_content).setOnClickListener(v -> {
            if (listener != null) {
                listener.onContentClick(code);
            }
        });
    }

    public void setInfo(IntelCodeItem item) {
        code = item.code;
        nameView.setText(item.countryName);
        codeView.setText(item.code);
    }

    public void setOnContentClickListener(OnContentClickListener listener) {
        this.listener = listener;
    }

    public void setLetterVisible(boolean visible, String letter) {
        letterView.setVisibility(visible ? VISIBLE : GONE);
        letterView.setText(letter);
    }

    public void setLineVisible(boolean visible) {
        lineView.setVisibility(visible ? VISIBLE : GONE);
    }
}
