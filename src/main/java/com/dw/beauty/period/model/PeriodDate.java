/*
 * Holds the state of one calendar day: a formatted time string that acts as its identity, three
 * period flags, a record time, two display flags, and recorded values. Most values are an int code
 * paired with a display-name String, while weight and temperature have no name field.
 * setPeriodDate copies every field from another instance. clone keeps only recordTime, formatTime
 * and the period flag. equals and hashCode both use formatTime alone, so two entries with the same
 * formatTime count as one key in a HashSet or HashMap, whatever their other fields hold.
 */
package com.dw.beauty.period.model;

import java.util.List;

public class PeriodDate {
    private String formatTime;
    private boolean isPeriod;
    private boolean isStart;
    private boolean isGo;

    private long recordTime;
    private boolean isShowHeart;
    private boolean isShowRight;
    private int weight;
    private int temperature;
    /**
     * live starts at -1 instead of the int default of 0. So an instance that never had live set,
     * including every clone, reports -1 here.
     */
    private int live = -1;
    private String liveName;
    private int ovulate;
    private long ovulateTime;
    private String ovulateName;


    private int cervicalMucus;
    private String cervicalMucusName;
    private int pregnancy;
    private int pill;
    private int volume;
    private int pain;

    private String pregnancyName;
    private String pillName;
    private String volumeName;
    private String painName;
    private List<StatusName> symptomList;

    /**
     * Overwrites all 25 fields of this instance with those of the argument, so the two then match
     * field for field. symptomList is assigned by reference, so later changes to that list show
     * through both instances. A null argument throws NullPointerException on the first read.
     */
    public void setPeriodDate(PeriodDate periodDate) {
        recordTime = periodDate.recordTime;
        isShowHeart = periodDate.isShowHeart;
        isShowRight = periodDate.isShowRight;
        weight = periodDate.weight;
        temperature = periodDate.temperature;
        live = periodDate.live;
        liveName = periodDate.liveName;
        ovulate = periodDate.ovulate;
        ovulateTime = periodDate.ovulateTime;
        ovulateName = periodDate.ovulateName;
        cervicalMucus = periodDate.cervicalMucus;
        cervicalMucusName = periodDate.cervicalMucusName;
        pregnancy = periodDate.pregnancy;
        pill = periodDate.pill;
        volume = periodDate.volume;
        pain = periodDate.pain;
        pregnancyName = periodDate.pregnancyName;
        pillName = periodDate.pillName;
        volumeName = periodDate.volumeName;
        painName = periodDate.painName;
        symptomList = periodDate.symptomList;
        isPeriod = periodDate.isPeriod;
        isStart = periodDate.isStart;
        isGo = periodDate.isGo;
        formatTime = periodDate.formatTime;
    }

    public long getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(long recordTime) {
        this.recordTime = recordTime;
    }

    /**
     * The boolean getters use the get prefix and drop the is from the field name. Bean-style
     * mappers therefore see properties named showHeart, showRight, period, start and go, not
     * isShowHeart and so on.
     */
    public boolean getShowHeart() {
        return isShowHeart;
    }

    public void setShowHeart(boolean showHeart) {
        isShowHeart = showHeart;
    }

    public boolean getShowRight() {
        return isShowRight;
    }

    public void setShowRight(boolean showRight) {
        isShowRight = showRight;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getTemperature() {
        return temperature;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    public int getLive() {
        return live;
    }

    public void setLive(int live) {
        this.live = live;
    }

    public String getLiveName() {
        return liveName;
    }

    public void setLiveName(String liveName) {
        this.liveName = liveName;
    }

    public int getOvulate() {
        return ovulate;
    }

    public void setOvulate(int ovulate) {
        this.ovulate = ovulate;
    }

    public long getOvulateTime() {
        return ovulateTime;
    }

    public void setOvulateTime(long ovulateTime) {
        this.ovulateTime = ovulateTime;
    }

    public String getOvulateName() {
        return ovulateName;
    }

    public void setOvulateName(String ovulateName) {
        this.ovulateName = ovulateName;
    }

    public int getCervicalMucus() {
        return cervicalMucus;
    }

    public void setCervicalMucus(int cervicalMucus) {
        this.cervicalMucus = cervicalMucus;
    }

    public String getCervicalMucusName() {
        return cervicalMucusName;
    }

    public void setCervicalMucusName(String cervicalMucusName) {
        this.cervicalMucusName = cervicalMucusName;
    }

    public int getPregnancy() {
        return pregnancy;
    }

    public void setPregnancy(int pregnancy) {
        this.pregnancy = pregnancy;
    }

    public int getPill() {
        return pill;
    }

    public void setPill(int pill) {
        this.pill = pill;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public int getPain() {
        return pain;
    }

    public void setPain(int pain) {
        this.pain = pain;
    }

    public String getPregnancyName() {
        return pregnancyName;
    }

    public void setPregnancyName(String pregnancyName) {
        this.pregnancyName = pregnancyName;
    }

    public String getPillName() {
        return pillName;
    }

    public void setPillName(String pillName) {
        this.pillName = pillName;
    }

    public String getVolumeName() {
        return volumeName;
    }

    public void setVolumeName(String volumeName) {
        this.volumeName = volumeName;
    }

    public String getPainName() {
        return painName;
    }

    public void setPainName(String painName) {
        this.painName = painName;
    }

    public List<StatusName> getSymptomList() {
        return symptomList;
    }

    public void setSymptomList(List<StatusName> symptomList) {
        this.symptomList = symptomList;
    }

    public boolean getPeriod() {
        return isPeriod;
    }

    public void setPeriod(boolean period) {
        isPeriod = period;
    }

    public boolean getStart() {
        return isStart;
    }

    public void setStart(boolean start) {
        isStart = start;
    }

    public boolean getGo() {
        return isGo;
    }

    public void setGo(boolean go) {
        isGo = go;
    }

    public String getFormatTime() {
        return formatTime;
    }

    public void setFormatTime(String formatTime) {
        this.formatTime = formatTime;
    }

    @Override
    public int hashCode() {
        return formatTime.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if(o == this) {
            return true;
        }
        if(o instanceof PeriodDate) {
            return ((PeriodDate) o).getFormatTime().equals(formatTime);
        } else {
            return false;
        }
    }

    /**
     * Builds a fresh instance with new instead of calling super.clone, and copies only recordTime,
     * formatTime and isPeriod. Every other field keeps its default: live is -1, the other ints and
     * longs are 0, the other booleans are false, and the strings and symptomList are null.
     * setPeriodDate is the way to carry over everything.
     */
    public PeriodDate clone() {
        PeriodDate periodDate = new PeriodDate();
        periodDate.setRecordTime(recordTime);
        periodDate.setFormatTime(formatTime);
        periodDate.setPeriod(isPeriod);
        return periodDate;
    }

    /**
     * Element type of symptomList, holding an int id, a text and a select flag. Because the flag
     * is read through getSelect, bean mappers see a property named select.
     */
    public static class StatusName {
        private int id;
        private String text;
        private boolean select;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public boolean getSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
