/*
 * BitmapRequest decodes the result path before the original one, and downloads into the first
 * interceptor's original path.
 */
package com.dw.core.imageloader.interceptor;

import com.dw.core.imageloader.request.Request;

/**
 * Names a request's disk cache files: the original (the file as fetched) and the result (the
 * decoded, sized copy). Null means none. The original is asked for first.
 */
public interface ICacheInterceptor {
    String getOriginalCacheFilePath(Request request);

    String getResultCacheFilePath(Request request);
}
