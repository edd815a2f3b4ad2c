/*
 * Holds a user's answer statistics (recommendation, view and collection counts) as an item model
 * for the adapter delegate framework.
 */
package com.dw.beauty.question.model;

import com.dw.baseconfig.adapter.delegate.BaseItemModel;

public class UserAnswerInfoModel extends BaseItemModel {

    /**
     * 被推荐次数
     */
    private int recNum;
    /**
     * 被浏览次数
     */
    private int visitNum;
    /**
     * 被收藏次数
     */
    private int collectNum;

    public UserAnswerInfoModel() {
    }

    public int getCollectNum() {
        return collectNum;
    }

    public void setCollectNum(int collectNum) {
        this.collectNum = collectNum;
    }

    public int getRecNum() {
        return recNum;
    }

    public void setRecNum(int recNum) {
        this.recNum = recNum;
    }

    public int getVisitNum() {
        return visitNum;
    }

    public void setVisitNum(int visitNum) {
        this.visitNum = visitNum;
    }

    @Override
    public int getItemType() {
        // Every instance reports the same constant item type, 100, whatever its counts.
        return 100;
    }
}
