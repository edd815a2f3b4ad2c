/*
 * Data holder for home content: a tips text with its title, a list of PregnancyChanceModel
 * entries, a URL string, and a title plus an integer type for a card. Each accessor reads or
 * writes its field directly, with no checks or defaults.
 */
package com.dw.beauty.period.model;

import java.util.List;

public class HomeInfoModel {
    private String tips;
    private String tipsTitle;
    private List<PregnancyChanceModel> pregnancyChanceList;
    private String pregnantUrl;
    private String comeCardTitle;
    /**
     * This is a primitive int, so it reads 0 when never set, while every String and list field
     * here stays null.
     */
    private int comeCardType;


    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getTipsTitle() {
        return tipsTitle;
    }

    public void setTipsTitle(String tipsTitle) {
        this.tipsTitle = tipsTitle;
    }

    public String getPregnantUrl() {
        return pregnantUrl;
    }

    public void setPregnantUrl(String pregnantUrl) {
        this.pregnantUrl = pregnantUrl;
    }

    public List<PregnancyChanceModel> getPregnancyChanceList() {
        return pregnancyChanceList;
    }

    public void setPregnancyChanceList(List<PregnancyChanceModel> pregnancyChanceList) {
        this.pregnancyChanceList = pregnancyChanceList;
    }

    public String getComeCardTitle() {
        return comeCardTitle;
    }

    public void setComeCardTitle(String comeCardTitle) {
        this.comeCardTitle = comeCardTitle;
    }

    public int getComeCardType() {
        return comeCardType;
    }

    public void setComeCardType(int comeCardType) {
        this.comeCardType = comeCardType;
    }
}
