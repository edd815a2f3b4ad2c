/*
 * Collects two lists of Long values, one to delete and one to add. Both lists are created up
 * front, so the getters never return null.
 */
package com.dw.beauty.period.model;

import java.util.ArrayList;
import java.util.List;

public class PeriodCalendarRequest {
    private List<Long> deleteList = new ArrayList<>();
    private List<Long> addList = new ArrayList<>();

    public List<Long> getDeleteList() {
        return deleteList;
    }

    public void setDeleteList(List<Long> deleteList) {
        // This appends rather than replaces, so calling the setter twice keeps both inputs and any
        // duplicates. A null argument makes addAll throw NullPointerException. The same holds for
        // setAddList.
        this.deleteList.addAll(deleteList);
    }

    public List<Long> getAddList() {
        return addList;
    }

    public void setAddList(List<Long> addList) {
        this.addList.addAll(addList);
    }
}
