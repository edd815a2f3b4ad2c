/*
 * Card data for a single dated entry: a name, a long time value and an int state code, kept with
 * plain getters and setters and no checks; the time and state default to 0.
 */
package com.dw.beauty.period.model.home;

public class HomePeriodOvulateCard extends BaseCardModel{

    private String ovulateName; // 排卵日名称

    private long ovulateTime; // 排卵日时间

    private int ovulateType; // 状态

    public int getOvulateType() {
        return ovulateType;
    }

    public void setOvulateType(int ovulateType) {
        this.ovulateType = ovulateType;
    }
    

    public String getOvulateName() {
        return ovulateName;
    }

    public void setOvulateName(String ovulateName) {
        this.ovulateName = ovulateName;
    }

    public long getOvulateTime() {
        return ovulateTime;
    }

    public void setOvulateTime(long ovulateTime) {
        this.ovulateTime = ovulateTime;
    }
}
