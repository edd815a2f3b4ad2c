/*
 * Holds one day for the period view: a DateInfo, a screen point and a type code from the four
 * constants below, where the default 0 matches none of them.
 */
package com.dw.beauty.period.view;

import android.graphics.PointF;

import com.dw.beauty.period.calendar.DateInfo;

public class PeriodInfo {
    public static final int TYPE_PERIOD = 1;//经期
    public static final int TYPE_OVULATION_DAY = 2; //排卵日
    public static final int TYPE_OVULATION_RANGE = 3; //排卵期
    public static final int TYPE_PERIOD_PREDICT = 4;//经期预测

    private DateInfo dateInfo = new DateInfo();
    private PointF pointF;
    private int dateType = 0;


    public DateInfo getDateInfo() {
        return dateInfo;
    }

    public void setDateInfo(DateInfo dateInfo) {
        this.dateInfo = dateInfo;
    }

    public PointF getPointF() {
        return pointF;
    }

    public void setPointF(PointF pointF) {
        this.pointF = pointF;
    }

    public int getDateType() {
        return dateType;
    }

    public void setDateType(int dateType) {
        this.dateType = dateType;
    }

    @Override
    public PeriodInfo clone(){
        PeriodInfo periodInfo = new PeriodInfo();
        periodInfo.setDateInfo(dateInfo);
        periodInfo.setDateType(dateType);
        periodInfo.setPointF(new PointF(pointF.x,pointF.y));
        return periodInfo;
    }
}
