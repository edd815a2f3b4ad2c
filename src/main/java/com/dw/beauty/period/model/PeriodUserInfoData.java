/*
 * Profile bean read and written field by field, except uid, which has only a getter, and
 * periodTimeList, which has only a setter.
 */
package com.dw.beauty.period.model;

import java.io.Serializable;
import java.util.List;

/**
 * The user's period profile: cached as JSON in "period_info", sent (partly) to /period/user/save.
 * Weight in g, height in cm x 10, interval and duration in days; boxed so a missing field is null.
 */
public class PeriodUserInfoData implements Serializable {
    /**
     * Comes only from deserialized data, because nothing here sets it.
     */
    private Long uid;
    private Integer age;
    /**
     * For example, 52000 here means 52 kg.
     */
    private Integer weight;
    /**
     * For example, 1650 here means 165.0 cm.
     */
    private Integer height;
    /**
     * Boxed like the rest, so callers must check for null before unboxing interval or duration.
     */
    private Integer intervalTime;
    private Integer duration;
    private Integer state;
    /**
     * Write-only in this class: it is filled before sending and never read back through it.
     */
    private List<Long> periodTimeList;

    public Long getUid() {
        return uid;
    }

    public Integer getAge() {
        return age;
    }

    public void setAge(Integer age) {
        this.age = age;
    }

    public Integer getWeight() {
        return weight;
    }

    public void setWeight(Integer weight) {
        this.weight = weight;
    }

    public Integer getHeight() {
        return height;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public Integer getIntervalTime() {
        return intervalTime;
    }

    public void setIntervalTime(Integer intervalTime) {
        this.intervalTime = intervalTime;
    }

    public Integer getDuration() {
        return duration;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public void setPeriodTimeList(List<Long> periodTimeList) {
        this.periodTimeList = periodTimeList;
    }
}
