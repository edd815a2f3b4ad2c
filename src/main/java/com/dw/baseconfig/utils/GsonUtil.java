package com.dw.baseconfig.utils;

import com.google.gson.Gson;

/**
 * createGson is loghub's (dates as epoch ms, byte[] as Base64); createSimpleGson is a plain Gson.
 */
public class GsonUtil extends com.dw.loghub.GsonUtil {

    public static Gson createSimpleGson() {
        return new Gson();
    }
}
