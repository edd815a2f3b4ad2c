/*
 * An ImageSpan that centres its drawable on the midpoint between the text's ascent and descent
 * when the drawable is shorter than the line. Otherwise it falls back to ImageSpan's own drawing.
 */
package com.dw.btime.module.uiframe;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;

public class VerticalImageSpan extends ImageSpan {


    public VerticalImageSpan(Drawable d) {
        super(d);
    }

    public VerticalImageSpan(Context context, int resourceId) {
        super(context, resourceId);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text,
                     int start, int end, float x,
                     int top, int y, int bottom, @NonNull Paint paint) {
        Drawable b = getDrawable();
        int bheight = b.getBounds().height();
        if (bheight < bottom - top) {//[top,bottom]为整行的上下界,y为baseline(基线)
            Paint.FontMetricsInt fm = paint.getFontMetricsInt();
            // For example, with y=100, ascent=-40, descent=10 and a bounds bottom of 20, the
            // midpoint is 85 and transY is 75, so the image covers 75 to 95.
            int transY = (y + fm.descent + y + fm.ascent) / 2 - b.getBounds().bottom / 2;  //计算y方向的位移
            canvas.save();
            canvas.translate(x, transY);
            b.draw(canvas);
            canvas.restore();
        }else {
            super.draw(canvas,text,start,end,x,top,y,bottom,paint);
        }
    }
}
