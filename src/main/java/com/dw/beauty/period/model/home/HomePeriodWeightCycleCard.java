/*
 * Card data pairing a list of RecordData entries with a float BMI value and a record flag. The
 * flag is set on its own and is not derived from the list, so the caller must keep the two
 * consistent.
 */
package com.dw.beauty.period.model.home;

import com.dw.beauty.period.model.RecordData;

import java.util.List;

/**
 * 体重周期
 */
public class HomePeriodWeightCycleCard extends BaseCardModel {

    private List<RecordData> recordList; //体重记录

    private float bmi; // bmi数据

    private boolean isContainRecord; // 是否包含记录

    public List<RecordData> getRecordList() {
        return recordList;
    }

    public void setRecordList(List<RecordData> recordList) {
        this.recordList = recordList;
    }

    public float getBmi() {
        return bmi;
    }

    public void setBmi(float bmi) {
        this.bmi = bmi;
    }

    public boolean isContainRecord() {
        return isContainRecord;
    }

    /**
     * Setter name drops the "is" prefix to pair with the boolean getter isContainRecord().
     */
    public void setContainRecord(boolean containRecord) {
        isContainRecord = containRecord;
    }
}
