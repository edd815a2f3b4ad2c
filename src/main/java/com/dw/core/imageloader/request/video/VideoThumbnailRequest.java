/*
 * Builds and runs a request for one still frame of a video. The builder methods set the source and
 * the frame, and into attaches a target and hands the request to the RequestManager. Loading tries
 * the memory cache, then each cache interceptor's result file, then extraction with
 * MediaMetadataRetriever. A frame found on disk or freshly extracted goes into the memory cache
 * under the same tag, and the network stage only reports failure.
 */
package com.dw.core.imageloader.request.video;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.widget.ImageView;

import com.dw.core.imageloader.ImageCacheMgr;
import com.dw.core.imageloader.SimpleImageLoader;
import com.dw.core.imageloader.engine.AsyncRequestRunnable;
import com.dw.core.imageloader.interceptor.ICacheInterceptor;
import com.dw.core.imageloader.request.Request;
import com.dw.core.imageloader.request.RequestManager;
import com.dw.core.imageloader.request.Response;
import com.dw.core.imageloader.request.target.ITarget;
import com.dw.core.imageloader.request.target.ImageViewTarget;
import com.dw.core.utils.BitmapUtils;
import com.dw.core.utils.FileUtils;

import java.io.File;
import java.util.HashMap;

/**
 * A frame of a video (the first, or the one at a time in milliseconds) taken with
 * MediaMetadataRetriever, kept inside the asked size, and saved to the first result cache path.
 */
public class VideoThumbnailRequest extends Request<VideoThumbnailRequest> {
    /**
     * These are the values of thumbType, and they appear in the tag, so the two modes never share
     * a cache entry.
     */
    private static final int THUMB_FIRST = 0;
    private static final int THUMB_AT_TIME = 1;

    private int thumbType = THUMB_FIRST;
    /**
     * Frame position in milliseconds; it is multiplied by 1000 for the retriever, which takes
     * microseconds, and the long multiply cannot overflow an int.
     */
    private int time;

    public VideoThumbnailRequest(RequestManager requestManager) {
        mRequestManager = requestManager;
    }

    public VideoThumbnailRequest thumbnail(String path) {
        // A null path leaves mUri null, and loadFromFile then fails with "no uri".
        mUri = path == null ? null : Uri.parse(path);
        return this;
    }

    public VideoThumbnailRequest first() {
        thumbType = THUMB_FIRST;
        // Time is reset as well, so every first-frame request for one URI and size builds the same
        // tag.
        time = 0;
        return this;
    }

    public VideoThumbnailRequest frameAtTime(int time) {
        thumbType = THUMB_AT_TIME;
        this.time = time;
        return this;
    }

    /**
     * Call after the builder methods: it stores the target and starts the request straight away
     * through the RequestManager.
     */
    public void into(ITarget<?> target) {
        mTarget = target;
        mRequestManager.run(this);
    }

    public void into(ImageView imageView) {
        into(new ImageViewTarget(mRequestManager, imageView));
    }

    public int getThumbType() {
        return thumbType;
    }

    public int getTime() {
        return time;
    }

    @Override
    public String generateTag() {
        // E.g. uri /sdcard/a.mp4, frame at 2000 ms, 200 x 100 gives
        // "/sdcard/a.mp4_1_2000_200_100"; a different size is a different cache entry.
        return mUri + "_" + thumbType + "_" + time + "_" + getWidth() + "_" + getHeight();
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
        String resultPath = null;
        // Null interceptors are skipped. The first non-null path is remembered as the place to
        // save a new frame, while an existing file at any interceptor's path counts as a hit.
        for (ICacheInterceptor interceptor : getCacheInterceptors()) {
            if (interceptor == null) {
                continue;
            }
            String path = interceptor.getResultCacheFilePath(this);
            if (resultPath == null) {
                resultPath = path;
            }
            Bitmap cached = path != null && new File(path).isFile() ? BitmapUtils.loadBitmap(path) : null;
            if (cached != null) {
                return done(cached);
            }
        }
        Bitmap frame = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            String scheme = mUri.getScheme();
            // With no scheme the URI is read as a plain file path. http and https go through the
            // header overload with no headers, and other schemes such as content are resolved
            // through the application context.
            if (scheme == null) {
                retriever.setDataSource(mUri.toString());
            } else if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                retriever.setDataSource(mUri.toString(), new HashMap<String, String>());
            } else {
                retriever.setDataSource(SimpleImageLoader.getApplicationContext(), mUri);
            }
            // OPTION_CLOSEST_SYNC takes the nearest sync frame, so the frame may sit a little away
            // from the asked time.
            frame = retriever.getFrameAtTime(time * 1000L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // Runs on every path so the retriever's native resources are freed; an error while
                // releasing is ignored.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        if (frame == null) {
            return fail("no frame of " + mUri);
        }
        frame = scale(frame, getWidth(), getHeight(), false);
        // Saved only when some interceptor gave a path; the frame is returned whether or not the
        // save succeeds.
        if (resultPath != null) {
            FileUtils.saveBitmapToFile(frame, resultPath);
        }
        return done(frame);
    }

    /** Everything happens in loadFromFile; nothing is left for the network. */
    @Override
    public void loadFromNet(AsyncRequestRunnable.AsyncRequestListener listener) {
        listener.onResponse(fail("no frame of " + mUri));
    }

    /**
     * Used by both the disk hit and the fresh extraction, so both land in the memory cache unless
     * skipMemory is set.
     */
    private Response done(Bitmap bitmap) {
        if (!isSkipMemory()) {
            ImageCacheMgr.getInstance().setBitmap(generateTag(), bitmap);
        }
        return success(bitmap);
    }
}
