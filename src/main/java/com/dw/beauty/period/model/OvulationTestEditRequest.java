/*
 * Edit request for one ovulation entry, with an id, an integer type, a record time and a picture
 * URL. These are the same names as in OvulationListData.OvulationData, but here they are held as
 * boxed or reference types, so each can be left null.
 */
package com.dw.beauty.period.model;

public class OvulationTestEditRequest {
    /**
     * Because the types are boxed, an absent value (null) can be told apart from zero. Unboxing a
     * null into a long or int throws NullPointerException.
     */
    private Long id;
    private Integer ovulateType;
    private Long recordTime;
    private String picUrl;


    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getOvulateType() {
        return ovulateType;
    }

    public void setOvulateType(Integer ovulateType) {
        this.ovulateType = ovulateType;
    }

    public Long getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(Long recordTime) {
        this.recordTime = recordTime;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }
}
