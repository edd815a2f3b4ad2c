/*
 * Stores the question home page data as JSON in a private preferences file and keeps the parsed
 * object in memory after the first successful read or any write.
 */
package com.dw.beauty.question.mgr;

import android.content.Context;
import android.content.SharedPreferences;

import com.dw.baseconfig.utils.GsonUtil;
import com.dw.beauty.question.model.QAHomeDataModel;
import com.google.gson.Gson;

/**
 * 题库信息缓存-问答页
 */
public class QuestionInfoSp {

    private SharedPreferences prefs;
    private QAHomeDataModel cachedHomeData = null;

    public QuestionInfoSp(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("question_info", Context.MODE_PRIVATE);
    }

    //首页接口

    public QAHomeDataModel getQuestionHomeInfo() {
        // Once the memory copy is set, reads skip parsing. A corrupt stored string is logged and
        // yields null, which leaves the cache empty, so the next call parses again.
        if (cachedHomeData != null) {
            return cachedHomeData;
        }
        String string = prefs.getString("question_home_data", "");
        if (string.length() <= 0) {
            return null;
        }
        Gson gson = GsonUtil.createGson();
        try {
            cachedHomeData = gson.fromJson(string, QAHomeDataModel.class);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return cachedHomeData;
    }

    public void setQuestionHomeInfo(QAHomeDataModel homeData) {
        cachedHomeData = homeData;
        // Saving null writes an empty string, which getQuestionHomeInfo reads back as null.
        String string = "";
        if (homeData != null) {
            Gson gson = GsonUtil.createGson();
            string = gson.toJson(homeData);
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("question_home_data", string);
        // commit writes synchronously, while deleteAll uses apply, which writes in the background.
        editor.commit();
    }


    public void deleteAll() {
        prefs.edit().clear().apply();
        this.cachedHomeData = null;
    }
}
