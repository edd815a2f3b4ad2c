/*
 * Request body for recording values against one day, identified by recordTime. It carries nine
 * optional Integer fields (weight, height, temperature, cervicalMucus, live, pregnancy, pill,
 * volume and pain) plus a list of Integer symptom codes. None of the fields is checked or
 * defaulted here, so any range rules fall to whatever reads them.
 */
package com.dw.beauty.period.model;

import java.util.List;

public class PeriodRecordRequest {
    /**
     * recordTime is the only primitive field. It can never be null and defaults to 0 when absent.
     * Every other field stays null until set, which lets a reader tell an omitted value from a
     * value of zero.
     */
    private long recordTime;
    private Integer weight;
    /**
     * height appears here but has no matching field in PeriodDate or RecordData.
     */
    private Integer height;
    private Integer temperature;
    private Integer cervicalMucus;
    private Integer live;
    private Integer pregnancy;
    private Integer pill;
    /**
     * Here symptoms are plain Integer codes. PeriodDate.symptomList instead holds StatusName
     * entries that each carry an id, a text and a select flag.
     */
    private List<Integer> symptomList;
    private Integer volume;
    private Integer pain;

    public long getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(long recordTime) {
        this.recordTime = recordTime;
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

    public Integer getPregnancy() {
        return pregnancy;
    }

    public void setPregnancy(Integer pregnancy) {
        this.pregnancy = pregnancy;
    }

    public Integer getPill() {
        return pill;
    }

    public void setPill(Integer pill) {
        this.pill = pill;
    }

    public List<Integer> getSymptomList() {
        return symptomList;
    }

    public void setSymptomList(List<Integer> symptomList) {
        this.symptomList = symptomList;
    }

    public Integer getVolume() {
        return volume;
    }

    public void setVolume(Integer volume) {
        this.volume = volume;
    }

    public Integer getPain() {
        return pain;
    }

    public void setPain(Integer pain) {
        this.pain = pain;
    }
}
