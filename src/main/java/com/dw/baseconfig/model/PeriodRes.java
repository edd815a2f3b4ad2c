/*
 * Carries an untyped data payload next to the common reply fields.
 */
package com.dw.baseconfig.model;

import com.dw.baseconfig.utils.GsonUtil;
import com.dw.beautyfit.dto.commons.CommonRes;
import com.google.gson.Gson;

/**
 * The envelope of the beauty/period APIs: CommonRes plus a "data" object, parsed into the
 * caller's model by getModel.
 */
public class PeriodRes extends CommonRes {
    private Object data;

    public Object getData() {
        return data;
    }

    public <T> T getModel(Class<T> clazz) {
        // Returns null when the reply had no data. Otherwise the payload is re-read as clazz
        // through a Gson JSON tree, with no caching.
        if (data == null) {
            return null;
        }
        Gson gson = GsonUtil.createGson();
        return gson.fromJson(gson.toJsonTree(data), clazz);
    }
}
