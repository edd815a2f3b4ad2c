/*
 * Interpolates a PointF in a straight line between an animator's start and end values.
 */
package com.dw.beauty.period.view;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

public class PointEvaluator  implements TypeEvaluator<PointF> {

    private PointF startPoint ;

    public PointEvaluator(PointF startPoint) {
        this.startPoint = startPoint ;
    }

    @Override
    public PointF evaluate(float fraction, PointF startValue, PointF endValue) {

        // With fraction 0.5, start (0,0) and end (10,20), this gives (5,10).
        float x = startValue.x + fraction * (endValue.x - startValue.x) ;
        float y = startValue.y + fraction * (endValue.y - startValue.y) ;
        return new PointF(x,y) ;
    }
}
