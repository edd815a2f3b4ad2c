/*
 * into stores the target and hands the request to the request manager. Neither memory method ever
 * returns anything, so nothing is served from memory. loadFromFile decodes the copy at the first
 * interceptor's cache path, or a local file directly; for any other scheme it returns null.
 * loadFromNet downloads into that cache path, or into a new temp file when no interceptor names
 * one, and decodes the result.
 */
package com.dw.btime.module.qbb_fun.imageloader;

import android.graphics.Bitmap;
import android.net.Uri;

import com.dw.core.imageloader.engine.AsyncRequestRunnable;
import com.dw.core.imageloader.interceptor.ICacheInterceptor;
import com.dw.core.imageloader.request.Request;
import com.dw.core.imageloader.request.RequestManager;
import com.dw.core.imageloader.request.Response;
import com.dw.core.imageloader.request.target.ITarget;

import java.io.File;

import pl.droidsonroids.gif.GifDrawable;

/**
 * An animated GIF as a GifDrawable, from a local path or fetched into the first original cache
 * path. GIFs are not kept in the memory cache.
 */
public class GifRequest extends Request<GifRequest> {

    public GifRequest(RequestManager requestManager, String url) {
        mRequestManager = requestManager;
        mUri = url == null ? null : Uri.parse(url);
    }

    public void into(ITarget<?> target) {
        mTarget = target;
        mRequestManager.run(this);
    }

    @Override
    public String generateTag() {
        // The tag is built from the whole URI, so two requests for the same URI share a tag; a
        // null uri gives "gif_null".
        return "gif_" + mUri;
    }

    @Override
    public Bitmap getMemoryCacheBitmap() {
        return null;
    }

    @Override
    public Response loadFromMemory() {
        return null;
    }

    @Override
    public Response loadFromFile() {
        if (mUri == null) {
            return fail("no uri");
        }
        String cached = cachePath();
        // Skipping the file cache bypasses only the cached copy; a file URI is still decoded
        // below.
        if (!isSkipFileCache() && cached != null && new File(cached).isFile()) {
            return decode(cached);
        }
        String scheme = mUri.getScheme();
        if (scheme == null || "file".equals(scheme)) {
            // With no scheme the string is used as a plain path; for "file" only the path part is
            // used.
            return decode(scheme == null ? mUri.toString() : mUri.getPath());
        }
        // Null means this method cannot answer, as for a network URI.
        return null;
    }

    @Override
    public void loadFromNet(AsyncRequestRunnable.AsyncRequestListener listener) {
        String cached = cachePath();
        File dest;
        try {
            // Without a cache path, the download goes to a new temp file in the default temp
            // folder.
            dest = cached != null ? new File(cached) : File.createTempFile("gif", ".gif");
        } catch (Exception e) {
            listener.onResponse(fail(e.toString()));
            return;
        }
        // The full URI string is the address passed to download.
        if (!download(mUri.toString(), dest, 0)) {
            listener.onResponse(fail("cannot load " + mUri));
            return;
        }
        listener.onResponse(decode(dest.getPath()));
    }

    private String cachePath() {
        for (ICacheInterceptor interceptor : getCacheInterceptors()) {
            // Null interceptors are skipped, and the first non-null path in list order wins.
            String path = interceptor == null ? null : interceptor.getOriginalCacheFilePath(this);
            if (path != null) {
                return path;
            }
        }
        return null;
    }

    /** The GIF decoder is native: where it can't be loaded the request fails. */
    private Response decode(String path) {
        try {
            // Catching Throwable also covers errors such as a missing native library or out of
            // memory, so a decode never throws past this request.
            return success(new GifDrawable(path));
        } catch (Throwable e) {
            return fail("cannot decode " + path + ": " + e);
        }
    }
}
