/*
 * Filled only from deserialized data, since it has no setters or constructor; list and user may be
 * null when the reply leaves them out, while the int counts then read 0.
 */
package com.dw.beauty.question.model;

import com.dw.beautyfit.dto.user.UserBasicData;
import java.util.List;

/**
 * One page of a user's answers, the stats of that user's answers and the user's public data.
 */
public class AnswerListModel {
    private List<AnswerDetailModel> list;
    private String cursor;
    private int collectNum;
    private int recNum;
    private int visitNum;
    private UserBasicData user;

    public List<AnswerDetailModel> getList() {
        return list;
    }

    public String getCursor() {
        return cursor;
    }

    public int getCollectNum() {
        return collectNum;
    }

    public int getRecNum() {
        return recNum;
    }

    public int getVisitNum() {
        return visitNum;
    }

    public UserBasicData getUser() {
        return user;
    }
}
