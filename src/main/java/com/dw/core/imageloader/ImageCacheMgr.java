/*
 * Keeps decoded bitmaps in one process-wide LRU cache measured in kilobytes, shared by every
 * loader through getInstance.
 */
package com.dw.core.imageloader;

import android.graphics.Bitmap;
import android.util.LruCache;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * The decoded-bitmap memory cache, bounded to an eighth of the heap.
 */
public class ImageCacheMgr {
    private static final ImageCacheMgr INSTANCE = new ImageCacheMgr();

    private final LruCache<String, Bitmap> cache;

    private ImageCacheMgr() {
        // The budget is in KB: a 256 MB heap gives 268435456 / 1024 / 8 = 32768 KB.
        int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        cache = new LruCache<String, Bitmap>(maxKb) {
            // Each bitmap's size is measured once and remembered, so LruCache adds and subtracts
            // the same amount for it; weak keys drop the record along with the bitmap.
            private final Map<Bitmap, Integer> sizes = new WeakHashMap<Bitmap, Integer>();

            @Override
            protected int sizeOf(String key, Bitmap value) {
                Integer size = sizes.get(value);
                if (size == null) {
                    size = Math.max(1, value.getByteCount() / 1024);
                    sizes.put(value, size);
                }
                return size;
            }
        };
    }

    public static ImageCacheMgr getInstance() {
        return INSTANCE;
    }

    public Bitmap getBitmap(String key) {
        if (key == null) {
            return null;
        }
        Bitmap bitmap = cache.get(key);
        // A recycled bitmap cannot be drawn, so it is evicted and reported as a miss.
        if (bitmap != null && bitmap.isRecycled()) {
            cache.remove(key);
            return null;
        }
        return bitmap;
    }

    public void setBitmap(String key, Bitmap bitmap) {
        if (key != null && bitmap != null) {
            cache.put(key, bitmap);
        }
    }

    /** Drops the least recently used half, as memory runs low. */
    public void releaseHalfCache() {
        // size() counts KB, so this halves the memory in use.
        cache.trimToSize(cache.size() / 2);
    }
}
