/*
 * Answers the image loader's cache questions for a request from one fixed path. Every request gets
 * that path as its original. The result path adds the bitmap type and the target size, so each
 * size of the same picture gets its own file.
 */
package com.dw.btime.module.qbb_fun.imageloader;

import androidx.annotation.Nullable;

import com.dw.core.imageloader.interceptor.ICacheInterceptor;
import com.dw.core.imageloader.request.Request;
import com.dw.core.imageloader.request.image.BitmapRequest;

/**
 * Caches a request's original at the path the caller chose; a sized picture's result goes beside
 * it, the size in its name.
 */
public class CustomOriginalCacheInterceptor implements ICacheInterceptor {
    private final String filePath;

    public CustomOriginalCacheInterceptor(String filePath) {
        this.filePath = filePath;
    }

    @Nullable
    @Override
    public String getOriginalCacheFilePath(Request request) {
        return filePath;
    }

    /**
     * "dir/name_type_w_h.ext" for a sized BitmapRequest, else null.
     */
    @Nullable
    @Override
    public String getResultCacheFilePath(Request request) {
        // Null means no result cache: there is no path, the request is not a bitmap request, or
        // the target size is not positive.
        if (filePath == null || !(request instanceof BitmapRequest)
                || request.getWidth() <= 0 || request.getHeight() <= 0) {
            return null;
        }
        // An extension counts only when the last dot comes after the last slash, so "/a.b/c" keeps
        // its whole name and gets no extension. Example: "/x/p.jpg" with type t at 100x80 gives
        // "/x/p_t_100_80.jpg".
        int slash = filePath.lastIndexOf('/');
        int dot = filePath.lastIndexOf('.');
        String base = dot > slash ? filePath.substring(0, dot) : filePath;
        String ext = dot > slash ? filePath.substring(dot) : "";
        return base + "_" + ((BitmapRequest) request).getType() + "_" + request.getWidth() + "_"
                + request.getHeight() + ext;
    }
}
