/*
 * Holds one page of the Q&A feed as parsed from JSON: dailyList groups items by day, and cursor is
 * used to request the next page. Each QAListModel is also a list row, and getItemType hands its
 * type straight to the adapter. An item keeps its payload as raw JSON text and converts it on
 * first request into an answer, an article or a question list. The result is cached in transient
 * fields, so later calls reuse it. Date rows carry no data and are made on the client from a day's
 * time.
 */
package com.dw.beauty.question.model;

import com.dw.baseconfig.adapter.delegate.BaseItemModel;
import com.dw.baseconfig.utils.GsonUtil;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * One page of the Q&A feed: days, each with its items, and the cursor of the next page.
 */
public class QAHomeDataModel {
    private List<QADailyModel> dailyList;
    private String cursor;

    public QAHomeDataModel() {
    }

    public List<QADailyModel> getDailyList() {
        return dailyList;
    }

    public void setDailyList(List<QADailyModel> dailyList) {
        this.dailyList = dailyList;
    }

    public String getCursor() {
        return cursor;
    }

    /**
     * The items of one day; time is that day in ms.
     */
    public static class QADailyModel {
        private long time;
        private List<QAListModel> items;

        public long getTime() {
            return time;
        }

        public List<QAListModel> getItems() {
            return items;
        }
    }

    /**
     * A feed or collection item. type: 0 date row (made by the client), 1 answer, 2 article,
     * 3 question list (in collections: one question). data is the payload as JSON text, parsed
     * by the getter of its type, once.
     */
    public static class QAListModel extends BaseItemModel {
        private int type;
        private long time;
        private String url;
        private String data;
        /**
         * Caches for the parsed payload. They are transient, so Gson by default skips them. Each
         * getter fills its cache only when type matches, so at most one of the three is ever set.
         */
        private transient HomeAnswerModel homeAnswerModel;
        private transient HomeArticleModel homeArticleModel;
        private transient List<QuestionModel> questionModels;

        /**
         * A date row for the day of time.
         */
        public QAListModel(long time) {
            // data stays null, so every payload getter returns null for a date row.
            this.type = ITEM_TYPE_DATE;
            this.time = time;
        }

        /**
         * Returns type unchanged, so the adapter's row kind is the same number the server sent.
         */
        @Override
        public int getItemType() {
            return type;
        }

        public int getType() {
            return type;
        }

        public long getTime() {
            return time;
        }

        public String getUrl() {
            return url;
        }

        public String getData() {
            return data;
        }

        public HomeAnswerModel getHomeAnswerModel() {
            // Returns null without parsing when data is null or type differs, and caches a
            // successful parse. If the JSON decodes to null, the cache stays empty and every call
            // parses again. Malformed data makes Gson throw on every call.
            if (homeAnswerModel == null && type == ITEM_TYPE_ANSWER && data != null) {
                homeAnswerModel = GsonUtil.createGson().fromJson(data, HomeAnswerModel.class);
            }
            return homeAnswerModel;
        }

        public HomeArticleModel getHomeArticleModel() {
            if (homeArticleModel == null && type == ITEM_TYPE_ARTICLE && data != null) {
                homeArticleModel = GsonUtil.createGson().fromJson(data, HomeArticleModel.class);
            }
            return homeArticleModel;
        }

        public List<QuestionModel> getQuestionModels() {
            if (questionModels == null && type == ITEM_TYPE_QUESTION_LIST && data != null) {
                // The TypeToken keeps the generic element type, so Gson builds QuestionModel
                // objects instead of untyped maps.
                questionModels = GsonUtil.createGson().fromJson(data,
                        new TypeToken<List<QuestionModel>>() {}.getType());
            }
            return questionModels;
        }
    }
}
