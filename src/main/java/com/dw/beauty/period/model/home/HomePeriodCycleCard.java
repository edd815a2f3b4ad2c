/*
 * Home-screen card data that holds a list of cycle intervals, two averaged int counts and a text
 * string. It is plain getter and setter state with no logic or checks, on top of BaseCardModel.
 * The nested PeriodCycleInterval carries one interval's day and period counts, a start and stop
 * value and a list of Long values.
 */
package com.dw.beauty.period.model.home;

import java.util.List;

public class HomePeriodCycleCard extends BaseCardModel{

    /**
     * The setter stores the given list reference as is, so the caller and this card share one
     * list, and the getter returns null until it is set.
     */
    private List<PeriodCycleInterval> periodCycleList;

    private int avgDayCount;

    private int avgPeriodCount;

    private String content;

    public List<PeriodCycleInterval> getPeriodCycleList() {
        return periodCycleList;
    }

    public void setPeriodCycleList(List<PeriodCycleInterval> periodCycleList) {
        this.periodCycleList = periodCycleList;
    }

    public int getAvgDayCount() {
        return avgDayCount;
    }

    public void setAvgDayCount(int avgDayCount) {
        this.avgDayCount = avgDayCount;
    }

    public int getAvgPeriodCount() {
        return avgPeriodCount;
    }

    public void setAvgPeriodCount(int avgPeriodCount) {
        this.avgPeriodCount = avgPeriodCount;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Unlike the outer int averages, these boxed fields stay null until set, so unboxing dayCount
     * or periodCount needs a null check first.
     */
    public static class PeriodCycleInterval{

        private Integer dayCount;

        private Integer periodCount;

        private Long startTime;

        private List<Long> periodList;

        private Long stopTime;

        public Long getStopTime() {
            return stopTime;
        }

        public void setStopTime(Long stopTime) {
            this.stopTime = stopTime;
        }

        public Integer getPeriodCount() {
            return periodCount;
        }

        public void setPeriodCount(Integer periodCount) {
            this.periodCount = periodCount;
        }

        public Integer getDayCount() {
            return dayCount;
        }

        public void setDayCount(Integer dayCount) {
            this.dayCount = dayCount;
        }

        public Long getStartTime() {
            return startTime;
        }

        public void setStartTime(Long startTime) {
            this.startTime = startTime;
        }

        public List<Long> getPeriodList() {
            return periodList;
        }

        public void setPeriodList(List<Long> periodList) {
            this.periodList = periodList;
        }
    }
}
