/*
 * One shared instance decodes album photos on a two-thread pool, caches them in memory keyed by
 * path and size, and posts results back on the main thread. Callers add a path to the show list
 * when they bind it to a view and remove it when the view is recycled. getBitmap returns a cached
 * hit at once and otherwise returns null. The decode and the callback each run only if the path is
 * still on the list at that moment.
 */
package com.dw.baseconfig.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Thumbnails of local album photos: decoded down-sampled off the main thread, kept in a memory
 * cache, and delivered only for paths still on the show list (the ones bound to a view).
 */
public class AlbumBitmapCacheHelper {

    public interface ILoadImageCallback {
        void onLoadImageCallBack(Bitmap bitmap, String path, Object... objects);
    }

    private static AlbumBitmapCacheHelper instance;

    private final LruCache<String, Bitmap> cache;
    private final Set<String> showList = new HashSet<>();
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private AlbumBitmapCacheHelper() {
        // The cache budget is one eighth of the heap, counted in KB; for example, a 256 MB heap
        // gives 32768 KB.
        int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        cache = new LruCache<String, Bitmap>(maxKb) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Sizes are counted in KB to match the budget unit; a 400x300 ARGB_8888 bitmap
                // counts as 468.
                return value.getByteCount() / 1024;
            }
        };
    }

    public static synchronized AlbumBitmapCacheHelper getInstance() {
        if (instance == null) {
            instance = new AlbumBitmapCacheHelper();
        }
        return instance;
    }

    public void addPathToShowlist(String path) {
        // The set is used as its own lock because worker threads read it through isShown while the
        // UI thread edits it.
        synchronized (showList) {
            showList.add(path);
        }
    }

    public void removePathFromShowlist(String path) {
        synchronized (showList) {
            showList.remove(path);
        }
    }

    private boolean isShown(String path) {
        synchronized (showList) {
            return showList.contains(path);
        }
    }

    /**
     * The cached thumbnail, or null while it loads; the callback then gets it on the main thread.
     */
    public Bitmap getBitmap(final String path, final int width, final int height, final ILoadImageCallback callback,
                            final Object... extra) {
        if (path == null) {
            return null;
        }
        // Width and height are part of the key, so one path shown at two sizes is cached twice.
        final String key = path + "_" + width + "x" + height;
        Bitmap bitmap = cache.get(key);
        if (bitmap != null) {
            return bitmap;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Skips the decode when the path left the show list while the task waited in the
                // queue.
                if (!isShown(path)) {
                    return;
                }
                final Bitmap decoded = decode(path, width, height);
                // A failed decode is not cached, so the next request tries again, and the callback
                // still receives null.
                if (decoded != null) {
                    cache.put(key, decoded);
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The path is checked again on the main thread because its view may have
                        // been released while the decode ran.
                        if (callback != null && isShown(path)) {
                            callback.onLoadImageCallBack(decoded, path, extra);
                        }
                    }
                });
            }
        });
        // Repeated calls for an uncached key each queue another decode; nothing tracks loads that
        // are already pending.
        return null;
    }

    private static Bitmap decode(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        if (width > 0 && height > 0) {
            // Doubles the sample while halving again still covers the target. For a 4000x3000
            // photo at 500x400, the sample goes 1, 2, 4 and stops, because a sample of 8 would
            // give a height of 375, below 400; the photo is decoded at 1000x750. A width or height
            // of 0 or less keeps the full size.
            while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
