/*
 * Wraps one card. Its type doubles as the adapter item type, and its untyped data becomes a model
 * class only when a holder asks for it.
 */
package com.dw.baseconfig.model;

import com.dw.baseconfig.adapter.delegate.BaseItemModel;
import com.dw.baseconfig.utils.GsonUtil;
import com.google.gson.Gson;

import java.io.Serializable;

/**
 * One record card of /period/record/home/get: {type, data}. The type picks the holder, data is
 * parsed into the card's model on demand.
 */
public class PeriodHomeCard extends BaseItemModel implements Serializable {
    private int type;
    private Object data;

    public int getType() {
        return type;
    }

    @Override
    public int getItemType() {
        return type;
    }

    public <T> T getModel(Class<T> clazz) {
        if (data == null) {
            return null;
        }
        Gson gson = GsonUtil.createGson();
        // The parsed data is turned into a JSON tree and read back as clazz. Each call parses
        // anew, and nothing is cached.
        return gson.fromJson(gson.toJsonTree(data), clazz);
    }
}
