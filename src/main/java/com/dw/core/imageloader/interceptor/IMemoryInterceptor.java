/*
 * The first non-null interceptor's key replaces BitmapRequest's default key.
 */
package com.dw.core.imageloader.interceptor;

import com.dw.core.imageloader.request.Request;

/** Names a request's key in the memory cache. */
public interface IMemoryInterceptor {
    String getMemoryKey(Request request);
}
