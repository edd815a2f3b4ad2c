/*
 * Holds a time value and a continuous count as plain fields with getters and setters, and no other
 * logic.
 */
package com.dw.beauty.period.calendar;

public class PeriodHeadInfo {

    private long time;
    private int continueCount;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getContinueCount() {
        return continueCount;
    }

    public void setContinueCount(int continueCount) {
        this.continueCount = continueCount;
    }
}
