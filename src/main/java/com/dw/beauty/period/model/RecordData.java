/*
 * Holds one user's record for one date: an ovulation code with its name and time, weight,
 * temperature, a cervical mucus code with its name, and a live code with its name. Every field is
 * a boxed or String type that stays null until set. The same values appear in PeriodDate as
 * primitives, so nulls here need handling before they are copied across.
 */
package com.dw.beauty.period.model;

public class RecordData {
    private Long uid; // 用户ID
    private Long recordTime;    // 记录日期
    /**
     * The coded values each sit beside a String name: ovulate with ovulateName, cervicalMucus with
     * cervicalMucusName, and live with liveName. weight and temperature stand alone, with no name
     * field.
     */
    private Integer ovulate;
    private String ovulateName;
    /**
     * This is a boxed Long, while PeriodDate.ovulateTime is a primitive long. Passing a null from
     * here into PeriodDate.setOvulateTime throws NullPointerException on unboxing.
     */
    private Long ovulateTime;
    private Integer weight;
    private Integer temperature;
    private Integer cervicalMucus;
    private String cervicalMucusName;
    /**
     * This is a boxed Integer, while PeriodDate.live is a primitive int that defaults to -1. A
     * null here must be mapped to some int before it is copied across, or unboxing throws
     * NullPointerException.
     */
    private Integer live;
    private String liveName;


    public String getLiveName() {
        return liveName;
    }

    public void setLiveName(String liveName) {
        this.liveName = liveName;
    }

    public String getCervicalMucusName() {
        return cervicalMucusName;
    }

    public void setCervicalMucusName(String cervicalMucusName) {
        this.cervicalMucusName = cervicalMucusName;
    }

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public Long getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(Long recordTime) {
        this.recordTime = recordTime;
    }

    public Integer getOvulate() {
        return ovulate;
    }

    public void setOvulate(Integer ovulate) {
        this.ovulate = ovulate;
    }

    public Long getOvulateTime() {
        return ovulateTime;
    }

    public void setOvulateTime(Long ovulateTime) {
        this.ovulateTime = ovulateTime;
    }

    public Integer getWeight() {
        return weight;
    }

    public void setWeight(Integer weight) {
        this.weight = weight;
    }

    public Integer getTemperature() {
        return temperature;
    }

    public void setTemperature(Integer temperature) {
        this.temperature = temperature;
    }

    public Integer getCervicalMucus() {
        return cervicalMucus;
    }

    public void setCervicalMucus(Integer cervicalMucus) {
        this.cervicalMucus = cervicalMucus;
    }

    public Integer getLive() {
        return live;
    }

    public void setLive(Integer live) {
        this.live = live;
    }

    public String getOvulateName() {
        return ovulateName;
    }

    public void setOvulateName(String ovulateName) {
        this.ovulateName = ovulateName;
    }
}
