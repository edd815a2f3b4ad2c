/*
 * Serves as a cache interceptor for frame requests. getOriginalCacheFilePath always returns null,
 * and getResultCacheFilePath names a JPEG from the request's URI, the frame time given to the
 * constructor and the requested size.
 */
package com.dw.btime.module.qbb_fun.imageloader;

import android.content.Context;

import androidx.annotation.Nullable;

import com.dw.core.imageloader.SimpleImageLoader;
import com.dw.core.imageloader.interceptor.ICacheInterceptor;
import com.dw.core.imageloader.request.Request;
import com.dw.core.utils.MD5Digest;

import java.io.File;

/**
 * The cache file of a video frame: one per video and frame time, in the cache dir's
 * "video_split" folder. A frame has no original to fetch.
 */
public class VideoSplitResultCacheInterceptor implements ICacheInterceptor {
    private final long frameTime;

    public VideoSplitResultCacheInterceptor(long frameTime) {
        this.frameTime = frameTime;
    }

    @Nullable
    @Override
    public String getOriginalCacheFilePath(Request request) {
        return null;
    }

    @Nullable
    @Override
    public String getResultCacheFilePath(Request request) {
        Context context = SimpleImageLoader.getApplicationContext();
        // Without an application context or a URI there is no cache path.
        if (request == null || request.getUri() == null || context == null) {
            return null;
        }
        try {
            File dir = new File(context.getCacheDir(), "video_split");
            // mkdirs creates the folder on first use and does nothing once it exists.
            dir.mkdirs();
            // The URI is hashed, so any URI gives a file name of a fixed form. The same video at
            // another time or size gets its own file, for example "digest_1500_320_180.jpg".
            String name = new MD5Digest().md5crypt(request.getUri().toString()) + "_" + frameTime
                    + "_" + request.getWidth() + "_" + request.getHeight() + ".jpg";
            return new File(dir, name).getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }
}
