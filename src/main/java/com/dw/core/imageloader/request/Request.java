/*
 * Holds the options shared by every kind of image load and the helpers subclasses use to produce
 * results. Setters return the concrete subclass through self() so calls chain, and the cache
 * interceptors and sizes steer where subclasses look and what size they decode. Every outcome is
 * written into one lazily made Response by success or fail, stamped with the tag, pre-draw
 * listener and target. download fetches a URL into a file for a subclass's network step and
 * reports to the global download listener.
 */
package com.dw.core.imageloader.request;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.dw.core.imageloader.SimpleImageLoader;
import com.dw.core.imageloader.engine.AsyncRequestRunnable;
import com.dw.core.imageloader.interceptor.ICacheInterceptor;
import com.dw.core.imageloader.interceptor.IMemoryInterceptor;
import com.dw.core.imageloader.listener.OnPreDrawListener;
import com.dw.core.imageloader.request.target.ITarget;
import com.dw.core.utils.FileUtils;
import com.dw.core.utils.download.DownloadUtils;
import com.dw.core.utils.download.OnDownloadActionListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;

/**
 * One image load. RequestManager.run first asks loadFromMemory on the main thread, then
 * loadFromFile on a worker, then loadFromNet; the Response reaches the target on the main thread.
 */
public abstract class Request<R extends Request<R>> {
    /**
     * Shared by all requests; incrementAndGet makes the first tag 1 and keeps tags distinct across
     * threads.
     */
    private static final AtomicInteger lastTag = new AtomicInteger();
    /**
     * One client serves all image downloads, so connections are pooled.
     */
    private static final OkHttpClient httpClient = new OkHttpClient.Builder()
            .connectTimeout(20, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS).build();

    /**
     * Set by into(...) and null until then; handOver drops a response that has no target.
     */
    protected ITarget mTarget;
    protected RequestManager mRequestManager;
    protected Uri mUri;
    private int width;
    private int height;
    private RectF rect;
    private boolean skipMemory;
    private boolean skipFileCache;
    private boolean onlyCache;
    private boolean independence;
    /**
     * Defaults to 0; MultiRequest sets it per request.
     */
    private int requestTag;
    private Drawable placeholderDrawable;
    private Drawable errorDrawable;
    private int placeholderId;
    private int errorId;
    private OnPreDrawListener onPreDrawListener;
    private final List<IMemoryInterceptor> memoryInterceptors = new ArrayList<>();
    private final List<ICacheInterceptor> cacheInterceptors = new ArrayList<>();
    private Response response;
    /** Requests sent into one target together share this; the target keeps the latest. */
    Object bindToken = this;

    public static int generateRequestTag() {
        return lastTag.incrementAndGet();
    }

    /**
     * Called on the main thread; null means a memory miss, so the placeholder is shown and the
     * disk step follows.
     */
    public abstract Response loadFromMemory();

    /** Null sends the request on to loadFromNet (unless only the cache may be used). */
    public abstract Response loadFromFile();

    /**
     * The target is told only if listener.onResponse is called; the runnable delivers whatever is
     * passed to it.
     */
    public abstract void loadFromNet(AsyncRequestRunnable.AsyncRequestListener listener);

    /**
     * BitmapRequest uses this as its memory cache key; failure logs print it too.
     */
    public abstract String generateTag();

    public abstract Bitmap getMemoryCacheBitmap();

    /**
     * Unchecked cast returning this as R, so BitmapRequest's setters chain without casts.
     */
    @SuppressWarnings("unchecked")
    protected R self() {
        return (R) this;
    }

    public R addCacheInterceptor(ICacheInterceptor interceptor) {
        cacheInterceptors.add(interceptor);
        return self();
    }

    public R setRequestTag(int requestTag) {
        this.requestTag = requestTag;
        return self();
    }

    /** An independent request is not dropped when its view is given a newer one. */
    public R setIndependence(boolean independence) {
        this.independence = independence;
        return self();
    }

    /** Loads from the memory and disk caches only, never from the network. */
    public R setOnlyCache(boolean onlyCache) {
        this.onlyCache = onlyCache;
        return self();
    }

    public R setPlaceholderDrawable(Drawable drawable) {
        placeholderDrawable = drawable;
        return self();
    }

    public R setErrorDrawable(Drawable drawable) {
        errorDrawable = drawable;
        return self();
    }

    public R placeholder(int resId) {
        placeholderId = resId;
        return self();
    }

    public R placeholder(Drawable drawable) {
        return setPlaceholderDrawable(drawable);
    }

    public R error(int resId) {
        errorId = resId;
        return self();
    }

    public R error(Drawable drawable) {
        return setErrorDrawable(drawable);
    }

    public R setOnPreDrawListener(OnPreDrawListener listener) {
        onPreDrawListener = listener;
        return self();
    }

    /**
     * Protected here; BitmapRequest exposes it as skipMemoryCache.
     */
    protected R skipMemory() {
        skipMemory = true;
        return self();
    }

    public Uri getUri() {
        return mUri;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /** The part of the picture asked for; null for all of it. */
    public RectF getRect() {
        return rect;
    }

    public boolean isSkipMemory() {
        return skipMemory;
    }

    public boolean isSkipFileCache() {
        return skipFileCache;
    }

    public boolean isOnlyCache() {
        return onlyCache;
    }

    public boolean isIndependence() {
        return independence;
    }

    public List<IMemoryInterceptor> getMemoryInterceptors() {
        return memoryInterceptors;
    }

    public List<ICacheInterceptor> getCacheInterceptors() {
        return cacheInterceptors;
    }

    /**
     * Made once and reused, so success and fail overwrite the same object and the last outcome
     * written wins.
     */
    public Response getResponse() {
        if (response == null) {
            response = new Response();
        }
        return response;
    }

    public int getRequestTag() {
        return requestTag;
    }

    public OnPreDrawListener getOnPreDrawListener() {
        return onPreDrawListener;
    }

    public ITarget getTarget() {
        return mTarget;
    }

    public Drawable getPlaceholderDrawable() {
        // A drawable set directly wins over a resource id.
        return placeholderDrawable != null ? placeholderDrawable : drawable(placeholderId);
    }

    public Drawable getErrorDrawable() {
        return errorDrawable != null ? errorDrawable : drawable(errorId);
    }

    /**
     * Resource id 0 means none was set; the result is also null when no application context is
     * found or the id cannot be loaded.
     */
    private static Drawable drawable(int resId) {
        Context context = SimpleImageLoader.getApplicationContext();
        if (resId == 0 || context == null) {
            return null;
        }
        try {
            return context.getResources().getDrawable(resId, null);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The factor that fits w x h into (or, with cover, over) reqW x reqH, never above 1; 1 when
     * no size is asked for.
     */
    protected static float scaleFor(int w, int h, int reqW, int reqH, boolean cover) {
        // Zero or negative sizes, of the picture as well as of the request, leave it unscaled.
        if (reqW <= 0 || reqH <= 0 || w <= 0 || h <= 0) {
            return 1f;
        }
        // For example, 400 x 200 into 100 x 100 gives sx 0.25 and sy 0.5, so 0.25 to fit or 0.5 to
        // cover; into 800 x 800 both exceed 1 and the result is capped at 1.
        float sx = reqW / (float) w;
        float sy = reqH / (float) h;
        return Math.min(1f, cover ? Math.max(sx, sy) : Math.min(sx, sy));
    }

    /** The bitmap scaled by scaleFor (the same one when nothing changes). */
    protected static Bitmap scale(Bitmap bitmap, int reqW, int reqH, boolean cover) {
        if (bitmap == null) {
            return null;
        }
        float f = scaleFor(bitmap.getWidth(), bitmap.getHeight(), reqW, reqH, cover);
        // No copy is made at 1 or above, so the caller may get back the very bitmap it passed.
        if (f >= 1f) {
            return bitmap;
        }
        // Each side is rounded and kept at least 1 pixel: a 1000 x 3 bitmap at 0.1 becomes 100 x
        // 1.
        int w = Math.max(1, Math.round(bitmap.getWidth() * f));
        int h = Math.max(1, Math.round(bitmap.getHeight() * f));
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }

    /** A SUCCESS response carrying body. */
    protected Response success(Object body) {
        return respond(LoadStatus.SUCCESS, body, null);
    }

    /** A FAIL response carrying the error drawable. */
    protected Response fail(String errorMsg) {
        return respond(LoadStatus.FAIL, getErrorDrawable(), errorMsg);
    }

    /**
     * Both outcomes funnel here, so a response always carries the tag, pre-draw listener and
     * target that handOver reads.
     */
    private Response respond(LoadStatus status, Object body, String errorMsg) {
        Response r = getResponse();
        r.setLoadStatus(status);
        r.setRetBody(body);
        r.setErrorMsg(errorMsg);
        r.setRequestTag(getRequestTag());
        r.setOnPreDrawListener(getOnPreDrawListener());
        r.setTarget(getTarget());
        return r;
    }

    /**
     * Fetches the URL into dest (through a temporary file); false on any failure. A positive
     * expectedSize must match the length fetched. The global download listener is told.
     */
    protected boolean download(String url, File dest, long expectedSize) {
        // The tag returned by onStart is passed back to onResult or onError for this download.
        OnDownloadActionListener listener = DownloadUtils.getGlobalDownloadActionListener();
        Object tag = listener != null ? listener.onStart(url, FileUtils.getFileType(url)) : null;
        File dir = dest.getParentFile();
        // Creates missing parent folders; a failure here surfaces when the temporary file is
        // opened.
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        // Writing to dest plus ".tmp" means dest only appears once the whole body has arrived and
        // matched the expected size.
        File tmp = new File(dest.getPath() + ".tmp");
        int httpCode = 0;
        long length = 0;
        try (okhttp3.Response resp = httpClient.newCall(new okhttp3.Request.Builder().url(url).build()).execute()) {
            httpCode = resp.code();
            // A non-2xx reply or a missing body counts as failure and goes to onError.
            if (!resp.isSuccessful() || resp.body() == null) {
                throw new java.io.IOException("HTTP " + httpCode);
            }
            try (InputStream in = resp.body().byteStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                    length += n;
                }
            }
            // For example, expectedSize 5000 with 4800 bytes received fails; 0 or less skips the
            // check.
            if (expectedSize > 0 && length != expectedSize) {
                throw new java.io.IOException("size " + length + ", expected " + expectedSize);
            }
            if (!tmp.renameTo(dest)) {
                throw new java.io.IOException("cannot write " + dest);
            }
            if (listener != null) {
                listener.onResult(tag, length, url, 0, httpCode);
            }
            return true;
        } catch (Exception e) {
            // Removes the partial file so a later try starts clean; dest itself is only ever
            // written by the rename.
            tmp.delete();
            if (listener != null) {
                listener.onError(tag, url, e.toString());
            }
            return false;
        }
    }
}
