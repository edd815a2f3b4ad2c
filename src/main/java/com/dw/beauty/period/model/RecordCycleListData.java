/*
 * Wrapper with no setter; getList returns null when the reply had no list.
 */
package com.dw.beauty.period.model;

import java.util.List;

/**
 * The weight or temperature records of a time range.
 */
public class RecordCycleListData {
    private List<RecordData> list;

    public List<RecordData> getList() {
        return list;
    }
}
