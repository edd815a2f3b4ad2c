/*
 * Base for list items. Each subclass reports an item type that delegates compare with their own
 * view type, and an item may carry a tracking string.
 */
package com.dw.baseconfig.adapter.delegate;

public abstract class BaseItemModel {

    public static final int ITEM_TYPE_DATE = 0;
    public static final int ITEM_TYPE_ANSWER = 1;
    public static final int ITEM_TYPE_ARTICLE = 2;
    public static final int ITEM_TYPE_QUESTION_LIST = 3;
    public static final int ITEM_TYPE_QUESTION = 4;


    public static final int ITEM_TYPE_ANSWER_INFO = 100;

    private String logTrackInfo;

    public abstract int getItemType();

    public String getLogTrackInfo() {
        return logTrackInfo;
    }

    public void setLogTrackInfo(String logTrackInfo) {
        this.logTrackInfo = logTrackInfo;
    }
}
