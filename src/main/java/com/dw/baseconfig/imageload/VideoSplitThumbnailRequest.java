/*
 * Loads one video frame as a Bitmap through the image-loader request pipeline, trying the memory
 * cache first, then a result file cache, then decoding the frame with TThumbGenerator. The builder
 * methods set the frame time and output size, and into() wraps the caller's target and hands the
 * request to the RequestManager. loadFromFile blocks its calling thread on waitLock until the
 * generator's callback sets thumbDone or five seconds pass. The callback and the waiting thread
 * share resultBitmap, thumbDone and memoryCacheKey. A decoded frame goes into the memory cache and
 * is written to the result cache path, and any failure yields a FAIL response carrying the error
 * drawable.
 */
package com.dw.baseconfig.imageload;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.dw.btime.module.qbb_fun.imageloader.VideoSplitResultCacheInterceptor;
import com.dw.core.imageloader.ImageCacheMgr;
import com.dw.core.imageloader.engine.AsyncRequestRunnable;
import com.dw.core.imageloader.interceptor.ICacheInterceptor;
import com.dw.core.imageloader.interceptor.IMemoryInterceptor;
import com.dw.core.imageloader.request.LoadStatus;
import com.dw.core.imageloader.request.Request;
import com.dw.core.imageloader.request.RequestManager;
import com.dw.core.imageloader.request.Response;
import com.dw.core.imageloader.request.target.CustomTarget;
import com.dw.core.imageloader.request.target.ITarget;
import com.dw.core.imageloader.request.target.ImageViewTarget;
import com.dw.core.utils.BitmapUtils;
import com.dw.core.utils.FileUtils;
import com.dw.ffwrapper.TMediaInfo;
import com.dw.ffwrapper.TThumbGenerator;

import java.io.File;
import java.util.List;

public class VideoSplitThumbnailRequest extends Request {
    /**
     * Supplies pooled targets, runs the request and reports target reuse; loadFromFile tolerates
     * null here, but the into() methods do not.
     */
    private RequestManager requestManager;
    private final String videoPath;
    /**
     * Stays null when the constructor cannot build it, which makes loadFromMemory return null and
     * loadFromFile return a FAIL response.
     */
    private Uri uri;
    /**
     * The value given to getFrameAtTime; it feeds the memory key, the tag, the result cache
     * interceptor and the decode time, which is this plus 50.
     */
    private long frameTime;
    /**
     * Filled either from the file cache or by the generator callback on its own thread. That write
     * happens before the callback takes waitLock, so the waiter sees it once it reacquires the
     * lock.
     */
    private Bitmap resultBitmap;
    private String resultCachePath;
    /**
     * Guards thumbDone and carries the notify from the generator callback to the thread waiting in
     * loadFromFile.
     */
    private final Object waitLock = new Object();
    private boolean thumbDone;
    /**
     * Assigned only in loadFromMemory, so loadFromFile and the callback cache under the key from
     * that earlier call, and it is still null if that call was never made.
     */
    private String memoryCacheKey;

    /**
     * new File(null) throws NullPointerException, which the catch absorbs, so a null videoPath
     * leaves uri null rather than failing construction.
     */
    public VideoSplitThumbnailRequest(RequestManager requestManager, String videoPath) {
        this.requestManager = requestManager;
        this.videoPath = videoPath;
        try {
            uri = Uri.fromFile(new File(videoPath));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public VideoSplitThumbnailRequest getFrameAtTime(long timeUs) {
        this.frameTime = timeUs;
        return this;
    }

    /**
     * The width is treated as the maximum thumbnail width in loadFromFile, and the height is
     * scaled from it rather than used directly.
     */
    public VideoSplitThumbnailRequest outWH(int outWidth, int outHeight) {
        setWidth(outWidth);
        setHeight(outHeight);
        return this;
    }

    /**
     * mTarget must be set before run(), because every response copies getTarget() into itself; a
     * pooled CustomTarget is rebound instead of allocating a new one.
     */
    public void into(ITarget<?> target) {
        CustomTarget customTarget = requestManager.getReUseTarget(CustomTarget.class);
        if (customTarget == null) {
            customTarget = new CustomTarget(requestManager, target);
        } else {
            customTarget.setTarget(target);
        }
        mTarget = customTarget;
        requestManager.run(this);
    }

    public void into(ImageView imageView) {
        ImageViewTarget imageViewTarget =
            requestManager.getReUseTarget(ImageViewTarget.class);
        if (imageViewTarget == null) {
            imageViewTarget = new ImageViewTarget(requestManager, imageView);
        } else {
            imageViewTarget.setImageView(imageView);
        }
        mTarget = imageViewTarget;
        requestManager.run(this);
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public void loadFromNet(AsyncRequestRunnable.AsyncRequestListener listener) {
    }

    /**
     * Returns null for a null uri, when memory is skipped, or on a miss, and the pipeline then
     * falls through to loadFromFile.
     */
    @Override
    public Response loadFromMemory() {

        if (getUri() == null) {
            return null;
        }
        // The default key is built before the skip check, so memoryCacheKey is set even when
        // memory lookup is skipped and the decode result can still be cached.
        memoryCacheKey = buildMemoryKey();

        Bitmap bitmap = null;
        if (!isSkipMemory()) {
            List<IMemoryInterceptor> memoryInterceptors = getMemoryInterceptors();
            if (memoryInterceptors != null && !memoryInterceptors.isEmpty()) {
                // Each non-null interceptor overwrites both the key and the bitmap, so the key and
                // lookup of the last non-null interceptor decide the outcome.
                for (IMemoryInterceptor interceptor : memoryInterceptors) {
                    if (interceptor == null) {
                        continue;
                    }
                    memoryCacheKey = interceptor.getMemoryKey(this);
                    bitmap = ImageCacheMgr.getInstance().getBitmap(memoryCacheKey);
                }
            } else {
                bitmap = ImageCacheMgr.getInstance().getBitmap(memoryCacheKey);
            }

            // A recycled bitmap counts as a miss.
            if (bitmap != null && !bitmap.isRecycled()) {
                Log.d("RequestRunnable", "doLoadCache: loadFrom memory");
                Response memoryResponse = getResponse();
                memoryResponse.setRetBody(bitmap);
                memoryResponse.setLoadStatus(LoadStatus.SUCCESS);
                memoryResponse.setRequestTag(getRequestTag());
                memoryResponse.setOnPreDrawListener(getOnPreDrawListener());
                memoryResponse.setTarget(getTarget());
                return memoryResponse;
            }
        }
        return null;
    }

    private String buildMemoryKey() {
        return getUri() != null ? (getUri().toString() + "_" + frameTime) : "null_" + frameTime;
    }

    @Override
    public Response loadFromFile() {

        // When the manager reports this request's target as reused, it stops without any response
        // and does not decode.
        if (requestManager != null && requestManager.isTargetReused(this)) {
            return null;
        }

        if (getUri() == null) {
            Response errorResponse = getResponse();
            errorResponse.setErrorMsg("generate  Video thumbnail failed: Uri is null");
            errorResponse.setLoadStatus(LoadStatus.FAIL);
            errorResponse.setRequestTag(getRequestTag());
            errorResponse.setOnPreDrawListener(getOnPreDrawListener());
            errorResponse.setRetBody(getErrorDrawable());
            errorResponse.setTarget(getTarget());
            return errorResponse;
        }

        // The default path, keyed on frameTime, is used for both lookup and the later save unless
        // request interceptors replace it. It is computed even when the file cache is skipped, so
        // a decoded frame is still written there.
        VideoSplitResultCacheInterceptor videoSplitResultCacheInterceptor =
            new VideoSplitResultCacheInterceptor(frameTime);
        resultCachePath = videoSplitResultCacheInterceptor.getResultCacheFilePath(this);
        if (!isSkipFileCache()) {
            List<ICacheInterceptor> resultCacheInterceptors = getCacheInterceptors();
            if (resultCacheInterceptors != null && !resultCacheInterceptors.isEmpty()) {
                // As in loadFromMemory, each non-null interceptor replaces the path and the
                // bitmap, so the last non-null one decides both.
                for (ICacheInterceptor interceptor : resultCacheInterceptors) {
                    if (interceptor == null) {
                        continue;
                    }
                    resultCachePath = interceptor.getResultCacheFilePath(this);
                    resultBitmap = loadBitmapFromFile(resultCachePath);
                    if (resultBitmap != null && !resultBitmap.isRecycled()) {
                    }
                }
            } else {
                resultBitmap = loadBitmapFromFile(resultCachePath);
                if (resultBitmap != null && !resultBitmap.isRecycled()) {
                }
            }
        }

        // Set when the bitmap came from the file cache, which stops it being written back to
        // resultCachePath below.
        boolean loadFromMemory = false;
        if (resultBitmap != null && !resultBitmap.isRecycled()) {
            loadFromMemory = true;
        } else {
            synchronized (waitLock) {
                // Cleared before the generator starts, so the wait loop cannot exit on a flag left
                // over from an earlier decode.
                thumbDone = false;
            }
            try {
                int maxWidth = getWidth();
                int maxHeight = getHeight();

                final TMediaInfo mediaInfo = ImageLoaderUtil.getMediaInfo(videoPath);
                // A missing media info ends the request with null: there is no response and no
                // wait.
                if (mediaInfo == null) {
                    return null;
                }

                int rotation = mediaInfo.mVideoRotation;
                int videoWidth, videoHeight;
                // Converts the stored size to the displayed orientation. For example, a stored
                // 1920x1080 frame with rotation 90 becomes videoWidth 1080 and videoHeight 1920.
                if (rotation == 90 || rotation == 270) {
                    videoWidth = mediaInfo.mVideoHeight;
                    videoHeight = mediaInfo.mVideoWidth;
                } else {
                    videoWidth = mediaInfo.mVideoWidth;
                    videoHeight = mediaInfo.mVideoHeight;
                }

                // Integer scale to the requested width while keeping the aspect ratio. Continuing
                // the example with maxWidth 540, height is 1920*540/1080 = 960, so the thumbnail
                // is 540x960. A videoWidth of 0 throws ArithmeticException, which is caught below;
                // the wait then runs the full five seconds and the result is FAIL.
                int height = videoHeight * maxWidth / videoWidth;
                int thumbWidth = Math.min(maxWidth, videoWidth);
                int thumbHeight = Math.min(height, videoHeight);
                // Swaps the size back to stored orientation for the generator, so 540x960 becomes
                // 960x540; the callback then rotates the decoded frame upright.
                if (rotation == 90 || rotation == 270) {
                    int temp = thumbWidth;
                    thumbWidth = thumbHeight;
                    thumbHeight = temp;
                }

                TThumbGenerator tThumbGenerator = new TThumbGenerator();
                tThumbGenerator.init(videoPath, thumbWidth, thumbHeight);
                tThumbGenerator.generateThumbAsynchronouslyForTimes(new long[] { frameTime + 50 } ,
                    new TThumbGenerator.ThumbnailCallBack() {
                        @Override
                        public void thumbnail(TThumbGenerator generator, String filePath,
                                              Bitmap bitmap, long time, boolean result) {
                            // On failure the generator is released and the waiter is woken with
                            // resultBitmap still null, which ends in a FAIL response.
                            if (!result) {
                                if (generator != null) {
                                    generator.uninit();
                                }
                                synchronized (waitLock) {
                                    thumbDone = true;
                                    try {
                                        waitLock.notifyAll();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                                return;
                            }

                            int rotation = 0;
                            // The rotation is read again here rather than taken from the outer
                            // mediaInfo.
                            final TMediaInfo mediaInfo = ImageLoaderUtil.getMediaInfo(videoPath);
                            if (mediaInfo != null) {
                                rotation = mediaInfo.mVideoRotation;
                            }

                            if (rotation == 0) {
                                if (bitmap != null) {
                                    ImageCacheMgr.getInstance().setBitmap(memoryCacheKey, bitmap);
                                }
                            } else {
                                // the rotated copy replaces the source; null when rotating fails
                                Bitmap rotated = null;
                                try {
                                    Matrix matrix = new Matrix();
                                    int width = bitmap.getWidth();
                                    int height = bitmap.getHeight();
                                    matrix.setRotate(rotation, width / 2, height / 2);
                                    rotated = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
                                    // The source is recycled only after the rotated copy exists,
                                    // because createBitmap reads from it. A null bitmap throws at
                                    // getWidth and is caught, which leaves rotated null.
                                    bitmap.recycle();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } catch (Error e) {
                                    rotated = null;
                                }
                                bitmap = rotated;
                                if (bitmap != null) {
                                    ImageCacheMgr.getInstance().setBitmap(memoryCacheKey, bitmap);
                                }
                            }

                            // The generator is released after caching on every success path,
                            // before the waiter is signalled.
                            if (generator != null) {
                                generator.uninit();
                            }

                            resultBitmap = bitmap;

                            synchronized (waitLock) {
                                thumbDone = true;
                                try {
                                    waitLock.notifyAll();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }
                    });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Bounded at 5 s. Waits until the callback has marked the decode done, so an early
            // notify is not missed. After a timeout resultBitmap may still be null, which gives a
            // FAIL response.
            synchronized (waitLock) {
                try {
                    long deadline = System.nanoTime() + 5000L * 1000000L;
                    long remainingMs = 5000;
                    while (!thumbDone && remainingMs > 0) {
                        waitLock.wait(remainingMs);
                        remainingMs = (deadline - System.nanoTime()) / 1000000L;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        // A file-cache hit is also put into the memory cache here, so the next loadFromMemory with
        // the same key finds it.
        if (resultBitmap != null) {
            ImageCacheMgr.getInstance().setBitmap(memoryCacheKey, resultBitmap);
            Response response = getResponse();
            response.setRetBody(resultBitmap);
            response.setRequestTag(getRequestTag());
            response.setLoadStatus(LoadStatus.SUCCESS);
            response.setOnPreDrawListener(getOnPreDrawListener());
            response.setTarget(getTarget());
            // Only a freshly decoded frame is saved; with the example above, the 540x960 rotated
            // bitmap is written to resultCachePath.
            if (!loadFromMemory) {
                FileUtils.saveBitmapToFile(resultBitmap, resultCachePath);
            }
            return response;
        } else {
            Response response = getResponse();
            response.setRetBody(getErrorDrawable());
            response.setRequestTag(getRequestTag());
            response.setOnPreDrawListener(getOnPreDrawListener());
            response.setLoadStatus(LoadStatus.FAIL);
            response.setTarget(getTarget());
            return response;
        }
    }

    /**
     * Returns null for an empty path, a missing or non-regular file, or an OutOfMemoryError while
     * decoding.
     */
    private Bitmap loadBitmapFromFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        File file = new File(filePath);
        if (!file.exists() || !file.isFile()) {
            return null;
        }
        try {
            Bitmap bmp = BitmapUtils.loadBitmap(filePath);
            return bmp;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String generateTag() {
        // hashCode() makes the tag differ between two request objects for the same video and
        // frame.
        return hashCode() + "_" + videoPath + "_" + frameTime;
    }

    @Override
    public Bitmap getMemoryCacheBitmap() {
        // Looks up only the default uri-and-frame key and ignores any memory interceptor keys.
        return ImageCacheMgr.getInstance().getBitmap(buildMemoryKey());
    }
}
