/*
 * Wraps a list of OvulationData entries. Each entry carries a long id, an integer type with its
 * display name, a picture URL and a long record time, all set through plain accessors.
 */
package com.dw.beauty.period.model;

import java.util.List;

public class OvulationListData {
    private List<OvulationData> list;

    public List<OvulationData> getList() {
        return list;
    }

    public void setList(List<OvulationData> list) {
        this.list = list;
    }

    /**
     * This class is static, so entries can be built on their own without an outer
     * OvulationListData instance.
     */
    public static class OvulationData {
        /**
         * The id and recordTime fields are primitive longs and ovulateType is an int, so each
         * reads 0 when never set rather than null.
         */
        private long id;
        private String ovulateName;
        private int ovulateType;
        private String picUrl;
        private long recordTime;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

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

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public long getRecordTime() {
            return recordTime;
        }

        public void setRecordTime(long recordTime) {
            this.recordTime = recordTime;
        }
    }
}
