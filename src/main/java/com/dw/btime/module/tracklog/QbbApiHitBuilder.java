/*
 * Builds an API-request-error log event. The constructor fixes its label and behavior type, url,
 * rcCode and errorInfo collect fields in a private map, and build turns that map into one JSON
 * property before the parent builds the final map.
 */
package com.dw.btime.module.tracklog;

import android.text.TextUtils;

import com.dw.loghub.GsonUtil;
import com.dw.loghub.builder.QbbCustomHitBuilder;

import java.util.HashMap;

public class QbbApiHitBuilder extends QbbCustomHitBuilder {

    private HashMap<String, Object> params = new HashMap<>();

    public QbbApiHitBuilder() {
        customLabel("MAS_NET_ERR");
        property("Bhv_Type", "API_Request_Error");
    }

    public QbbApiHitBuilder url(String url) {
        params.put("url", url);
        return this;
    }

    public QbbApiHitBuilder rcCode(int rcCode) {
        // The code is stored as text, so 404 becomes "404" in the JSON.
        params.put("rc", String.valueOf(rcCode));
        return this;
    }

    public QbbApiHitBuilder errorInfo(String errorInfo) {
        params.put("errorInfo", errorInfo);
        return this;
    }

    @Override
    public HashMap<String, String> build() {
        if (params != null && !params.isEmpty()) {
            String json = GsonUtil.createGson().toJson(params);
            if (!TextUtils.isEmpty(json)) {
                property(IAliAnalytics.ALI_PARAM_LOG_EXT, json);
            }
        }
        return super.build();
    }
}
