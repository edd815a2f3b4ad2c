/*
 * Loads a bitmap through memory, disk cache files, local sources and finally a download, decoding
 * each at the asked size. loadFromFile tries each interceptor's result file and then its original,
 * then decodes file paths and content Uris directly. For http(s) it returns null, so the runnable
 * goes on to loadFromNet. Every decoded bitmap goes through done, which stores it in memory under
 * generateTag unless memory is skipped; decoding reads the bounds first, subsamples by a power of
 * two, then scales exactly.
 */
package com.dw.core.imageloader.request.image;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import com.dw.core.imageloader.ImageCacheMgr;
import com.dw.core.imageloader.SimpleImageLoader;
import com.dw.core.imageloader.engine.AsyncRequestRunnable;
import com.dw.core.imageloader.interceptor.ICacheInterceptor;
import com.dw.core.imageloader.interceptor.IMemoryInterceptor;
import com.dw.core.imageloader.request.Request;
import com.dw.core.imageloader.request.RequestManager;
import com.dw.core.imageloader.request.Response;
import com.dw.core.imageloader.request.target.ITarget;
import com.dw.core.imageloader.request.target.ImageViewTarget;

import java.io.File;
import java.io.InputStream;

/**
 * A picture from a file path, content/resource Uri or http(s) URL, decoded with BitmapFactory at
 * the asked size: fitIn keeps it inside the size, fitOut makes it cover the size (never enlarged).
 */
public class BitmapRequest extends Request<BitmapRequest> {
    private static final int TYPE_NONE = 0;
    private static final int TYPE_FIT_IN = 1;
    private static final int TYPE_FIT_OUT = 2;

    private int type = TYPE_NONE;
    private int size;
    /**
     * True by default, so a failed download is attempted at most twice.
     */
    private boolean allowRetry = true;

    public BitmapRequest(RequestManager requestManager) {
        mRequestManager = requestManager;
    }

    /**
     * A null Uri makes loadFromFile fail with "no uri", and the load never reaches the network.
     */
    public BitmapRequest setUri(Uri uri) {
        mUri = uri;
        return this;
    }

    public BitmapRequest fitIn(int width, int height) {
        type = TYPE_FIT_IN;
        setWidth(width);
        setHeight(height);
        return this;
    }

    public BitmapRequest fitOut(int width, int height) {
        type = TYPE_FIT_OUT;
        setWidth(width);
        setHeight(height);
        return this;
    }

    /** The file's expected length in bytes (0 = unknown); a download of another length fails. */
    public BitmapRequest setSize(int size) {
        this.size = size;
        return this;
    }

    public BitmapRequest skipMemoryCache() {
        return skipMemory();
    }

    /** Whether a failed download is tried once more. */
    public BitmapRequest setAllowRetry(boolean allowRetry) {
        this.allowRetry = allowRetry;
        return this;
    }

    public void into(ITarget<?> target) {
        mTarget = target;
        mRequestManager.run(this);
    }

    public void into(ImageView imageView) {
        into(new ImageViewTarget(mRequestManager, imageView));
    }

    /** 0 = as is, 1 = fit in, 2 = fit out. */
    public int getType() {
        return type;
    }

    @Override
    public String generateTag() {
        // The first non-null interceptor's key is used. Otherwise, for example, Uri /a.jpg with
        // fitIn(200, 100) gives "/a.jpg_1_200_100", so the same picture at another size is cached
        // separately.
        for (IMemoryInterceptor interceptor : getMemoryInterceptors()) {
            if (interceptor != null) {
                return interceptor.getMemoryKey(this);
            }
        }
        return mUri + "_" + type + "_" + getWidth() + "_" + getHeight();
    }

    @Override
    public Bitmap getMemoryCacheBitmap() {
        return isSkipMemory() ? null : ImageCacheMgr.getInstance().getBitmap(generateTag());
    }

    @Override
    public Response loadFromMemory() {
        Bitmap bitmap = getMemoryCacheBitmap();
        return bitmap != null ? success(bitmap) : null;
    }

    @Override
    public Response loadFromFile() {
        if (mUri == null) {
            return fail("no uri");
        }
        // Goes through each interceptor in order, its result file and then its original; the first
        // that decodes wins and is cached in memory.
        if (!isSkipFileCache()) {
            for (ICacheInterceptor interceptor : getCacheInterceptors()) {
                if (interceptor == null) {
                    continue;
                }
                String original = interceptor.getOriginalCacheFilePath(this);
                String result = interceptor.getResultCacheFilePath(this);
                Bitmap bitmap = decodeFile(result);
                if (bitmap == null) {
                    bitmap = decodeFile(original);
                }
                if (bitmap != null) {
                    return done(bitmap);
                }
            }
        }
        String scheme = mUri.getScheme();
        // Null sends the request on to the network step, or ends it when only the cache may be
        // used.
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            return null;
        }
        Bitmap bitmap;
        // No scheme means a plain path; a file Uri uses its path part.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            bitmap = decodeFile(scheme == null ? mUri.toString() : mUri.getPath());
        } else {
            // Other schemes, such as content or android.resource, are opened through the
            // ContentResolver.
            bitmap = decodeUri(mUri);
        }
        return bitmap != null ? done(bitmap) : fail("cannot decode " + mUri);
    }

    /** Fetches the URL into the first original cache path (or a temporary file) and decodes it. */
    @Override
    public void loadFromNet(AsyncRequestRunnable.AsyncRequestListener listener) {
        String path = null;
        // Only the first non-null original path is kept; later interceptors are skipped.
        for (ICacheInterceptor interceptor : getCacheInterceptors()) {
            if (interceptor != null && path == null) {
                path = interceptor.getOriginalCacheFilePath(this);
            }
        }
        File dest;
        boolean temporary = path == null;
        try {
            // With a null cache directory, createTempFile uses the system temp folder.
            dest = temporary ? File.createTempFile("img", null, cacheDir()) : new File(path);
        } catch (Exception e) {
            listener.onResponse(fail(e.toString()));
            return;
        }
        String url = mUri.toString();
        // The second attempt runs only when the first fails and retries are allowed; size 0 skips
        // the length check.
        boolean ok = download(url, dest, size) || (allowRetry && download(url, dest, size));
        Bitmap bitmap = ok ? decodeFile(dest.getPath()) : null;
        // A temporary file is removed after decoding; an interceptor's original file stays for
        // later disk lookups.
        if (temporary) {
            dest.delete();
        }
        listener.onResponse(bitmap != null ? done(bitmap) : fail("cannot load " + url));
    }

    private Response done(Bitmap bitmap) {
        if (!isSkipMemory()) {
            // The key is the same generateTag that getMemoryCacheBitmap looks up.
            ImageCacheMgr.getInstance().setBitmap(generateTag(), bitmap);
        }
        return success(bitmap);
    }

    private Bitmap decodeFile(String path) {
        // Null, missing paths and folders give null, which callers treat as a miss.
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size, so sampled can pick a reduction before any pixels
        // are decoded.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options = sampled(options);
        // Subsampling gets close to the asked size, and scale trims the rest; cover mode applies
        // only for fitOut.
        return options == null ? null : scale(BitmapFactory.decodeFile(path, options), getWidth(), getHeight(), type == TYPE_FIT_OUT);
    }

    private Bitmap decodeUri(Uri uri) {
        Context context = SimpleImageLoader.getApplicationContext();
        if (context == null) {
            return null;
        }
        ContentResolver resolver = context.getContentResolver();
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // The stream is opened twice because the bounds pass consumes it.
            try (InputStream in = resolver.openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            options = sampled(options);
            if (options == null) {
                return null;
            }
            try (InputStream in = resolver.openInputStream(uri)) {
                return scale(BitmapFactory.decodeStream(in, null, options), getWidth(), getHeight(), type == TYPE_FIT_OUT);
            }
        } catch (Exception e) {
            // Any failure to open or read the Uri counts as a miss.
            return null;
        }
    }

    /** Options that decode at the largest power-of-two reduction still at least the asked size. */
    private BitmapFactory.Options sampled(BitmapFactory.Options bounds) {
        // Bounds that did not decode give null, which callers treat as a miss.
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        // TYPE_NONE keeps f at 1, so there is no subsampling.
        float f = type == TYPE_NONE ? 1f : scaleFor(bounds.outWidth, bounds.outHeight, getWidth(), getHeight(), type == TYPE_FIT_OUT);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // Doubles while the next step still stays at or above the asked size. For example, 4000 x
        // 3000 with fitIn(500, 500) gives f 0.125, so the factor goes 2, 4, 8 and stops at 8 since
        // 0.125 * 16 > 1; the 500 x 375 result then needs no scaling.
        while (f * options.inSampleSize * 2 <= 1f) {
            options.inSampleSize *= 2;
        }
        return options;
    }

    private static File cacheDir() {
        Context context = SimpleImageLoader.getApplicationContext();
        return context != null ? context.getCacheDir() : null;
    }
}
