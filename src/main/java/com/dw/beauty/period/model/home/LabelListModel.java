/*
 * Plain holder for a SelectInfoCard list, returned exactly as set, or null if never set.
 */
package com.dw.beauty.period.model.home;

import java.util.List;

public class LabelListModel {

    private List<SelectInfoCard> list;

    public List<SelectInfoCard> getList() {
        return list;
    }

    public void setList(List<SelectInfoCard> list) {
        this.list = list;
    }
}
