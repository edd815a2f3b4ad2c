package com.dw.core.utils;

/**
 * The same Gson as the log library's (dates as epoch milliseconds, byte arrays as Base64), so a
 * request body is hashed and sent with one setup.
 */
public class GsonUtil extends com.dw.loghub.GsonUtil {
}
