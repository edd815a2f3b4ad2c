/*
 * Carries two lists of PeriodDate entries, list and periodList, plus a firstTime value that is
 * stored as a nullable Long.
 */
package com.dw.beauty.period.model;

import java.util.List;

public class PeriodCalendarInfo {
    private List<PeriodDate> list;

    private Long firstTime;
    private List<PeriodDate> periodList;

    public List<PeriodDate> getList() {
        return list;
    }

    public void setList(List<PeriodDate> list) {
        this.list = list;
    }

    public Long getFirstTime() {
        // A null firstTime is reported as 0, so this getter never returns null. The field itself
        // stays null until it is set.
        return firstTime == null? 0 : firstTime;
    }

    public void setFirstTime(Long firstTime) {
        this.firstTime = firstTime;
    }

    public List<PeriodDate> getPeriodList() {
        return periodList;
    }

    public void setPeriodList(List<PeriodDate> periodList) {
        this.periodList = periodList;
    }
}
