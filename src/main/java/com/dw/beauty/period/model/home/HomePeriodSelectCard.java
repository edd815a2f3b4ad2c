/*
 * Card data wrapping a list of SelectInfoCard entries; the getter returns null until the setter
 * stores a list reference.
 */
package com.dw.beauty.period.model.home;

import java.util.List;

public class HomePeriodSelectCard extends BaseCardModel{

    private List<SelectInfoCard> templateList;

    public List<SelectInfoCard> getTemplateList() {
        return templateList;
    }

    public void setTemplateList(List<SelectInfoCard> templateList) {
        this.templateList = templateList;
    }
}
