/*
 * Draws 27 labels stacked in equal-height cells and maps touches back to a label. onDraw and
 * onTouchEvent split the height into LETTERS.length cells the same way, so the label drawn and the
 * label reported match. choose holds the last reported index, so a drag fires the listener only
 * when the finger enters a new cell.
 */
package com.dw.beauty.user.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical index of the letters A-Z and "#"; touching or dragging over it reports the letter under
 * the finger each time it changes.
 */
public class IntelCodeSideBar extends View {
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchingLetterChangedListener listener;
    /**
     * -1 means no cell is held. It is reset when the gesture ends, so touching the same letter
     * again reports it again.
     */
    private int choose = -1;

    public IntelCodeSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        // 11 sp in pixels, scaled by the user's font-size setting.
        paint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cell = getHeight() / (float) LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            // A baseline at three quarters of a cell roughly centres each glyph. For example, a
            // height of 540 gives 20 px cells, so "A" is drawn at y 15 and "B" at y 35.
            canvas.drawText(LETTERS[i], getWidth() / 2f, cell * i + cell * 0.75f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // Up or cancel only clears the held cell and reports nothing. Returning true keeps the
        // view receiving the rest of each gesture.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            choose = -1;
            return true;
        }
        // Skips the mapping before layout, when the height is still zero.
        if (getHeight() <= 0) {
            return true;
        }
        // Example: height 540 and y 100 give 100 / 540 × 27 = 5, which is "F". A finger dragged to
        // the bottom edge or past it gives 27 or more and is ignored by the range check.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        if (index >= 0 && index < LETTERS.length && index != choose) {
            choose = index;
            if (listener != null) {
                listener.onTouchingLetterChanged(LETTERS[index]);
            }
        }
        return true;
    }
}
