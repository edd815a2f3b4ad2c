/*
 * Static helpers that turn an image, GIF or video source into requests on the loader's
 * RequestManager and deliver the result to an ImageView or an ITarget. FileItem-based paths first
 * normalise the item: a url that starts with "{" is moved to gsonData and parsed into a FileData
 * or LocalFileData, and applyFileDataUrl then fills url, cachedFile, existedFile and fileSize.
 * Those fields feed the CustomOriginalCacheInterceptors attached to each request. Context, View
 * and ImageView overloads look for an Activity and funnel into a few full overloads that do the
 * work. Memory-cache lookups and a shared TMediaInfo cache keyed by url sit beside the loading
 * paths.
 */
package com.dw.baseconfig.imageload;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dw.beautyfit.dto.file.FileData;
import com.dw.btime.engine.LocalFileData;
import com.dw.btime.module.qbb_fun.FileItem;
import com.dw.btime.module.qbb_fun.imageloader.CustomOriginalCacheInterceptor;
import com.dw.btime.module.qbb_fun.imageloader.GifRequest;
import com.dw.btime.module.qbb_fun.imageloader.IImageUrl;
import com.dw.btime.module.qbb_fun.imageloader.VideoSplitResultCacheInterceptor;
import com.dw.btime.module.qbb_fun.utils.BTBitmapUtils;
import com.dw.btime.module.qbb_fun.utils.FileDataUtils;
import com.dw.core.utils.FileUtils;
import com.dw.core.imageloader.SimpleImageLoader;
import com.dw.core.imageloader.listener.OnPreDrawListener;
import com.dw.core.imageloader.request.MultiRequest;
import com.dw.core.imageloader.request.Request;
import com.dw.core.imageloader.request.RequestManager;
import com.dw.core.imageloader.request.image.BitmapRequest;
import com.dw.core.imageloader.request.target.ITarget;
import com.dw.core.imageloader.request.video.VideoThumbnailRequest;
import com.dw.ffwrapper.TMediaInfo;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import pl.droidsonroids.gif.GifDrawable;

public class ImageLoaderUtil {
    /**
     * Shared solid-color drawable used as the default placeholder and error image. Being static,
     * the same instance is passed to every request and ImageView that has no custom placeholder.
     */
    protected static ColorDrawable default_placeholder_error = new ColorDrawable(0xFFE0E0E0);

    /**
     * Resolver that turns a FileData into candidate urls and cache paths for applyFileDataUrl.
     * Most loading entry points return early when it is null, so they build no request without it.
     */
    private static IImageUrl imageUrl = ImageUrlImpl.getInstance();

    /**
     * TMediaInfo results per url, written only by the two getMediaInfo overloads and shared
     * between them. The ConcurrentHashMap allows concurrent reads and puts, and nothing in this
     * class removes an entry.
     */
    private static ConcurrentHashMap<String, TMediaInfo> mediaInfoCache = new ConcurrentHashMap<>();

    /**
     * Prepares an item's url fields without loading anything. It clears cachedFile and
     * existedFile, moves a JSON url into gsonData, and when url is then empty resolves it through
     * FileData. If parsing yields no FileData, the raw gsonData string becomes both url and
     * cachedFile. smallerCacheFile and fileSize are not reset here, and the long-image result of
     * applyFileDataUrl is discarded.
     */
    public static void dealWithFileItem(FileItem item) {
        item.cachedFile = null;
        item.existedFile = null;
        moveJsonUrlToGsonData(item);
        // A non-empty url that is not JSON is kept as it is, and cachedFile then stays null
        // because it was cleared above.
        if(TextUtils.isEmpty(item.url)){
            createFileDataFromGson(item);
            if (item.fileData != null) {
                // isSquare is passed as allowSmallSize. Square items take the square branch in
                // applyFileDataUrl, and non-square items therefore request with small sizes
                // disallowed.
                applyFileDataUrl(item, item.isSquare);
            }else {
                item.url = item.gsonData;
                item.cachedFile = item.gsonData;
            }
        }
    }

    /**
     * Fills url, cachedFile and possibly existedFile and fileSize, or smallerCacheFile, from the
     * parsed fileData. It returns whether FileDataUtils classes the data as a long image; callers
     * use that to force fitOut and to skip the EXIF thumbnail shortcut. For a remote FileData,
     * getFitInImageUrl returns an array read by position: 0 the url, 1 the cache path, 2 a marker
     * string, 4 a file path, 5 a size string. For a LocalFileData the existing file path is both
     * url and cache path. Any other fileData type changes nothing and returns false.
     */
    private static boolean applyFileDataUrl(FileItem item, boolean allowSmallSize) {
        if (item.fileData instanceof FileData) {
            FileData data = (FileData) item.fileData;
            String[] imageUrls = null;
            // Square items always pass true as the last flag, so the caller's allowSmallSize only
            // matters for non-square items.
            if (item.isSquare) {
                imageUrls = imageUrl.getFitInImageUrl(data, item.displayWidth, item.displayHeight, true, true);
            } else {
                imageUrls = imageUrl.getFitInImageUrl(data, item
                        .displayWidth, item.displayHeight, true, allowSmallSize);
            }
            // A null array leaves url, cachedFile and the other fields as the caller reset them.
            // The long-image result is still returned below.
            if (imageUrls != null) {
                item.url = imageUrls[0];
                item.cachedFile = imageUrls[1];
                // With the "larger" marker, index 4 names an already present file, which later
                // becomes the first cache interceptor, and index 5 its size. Integer.parseInt
                // throws NumberFormatException when that entry is null or not a decimal integer,
                // and none of the callers in this class catch it.
                if ("larger".equals(imageUrls[2])) {
                    item.existedFile = imageUrls[4];
                    item.fileSize = Integer.parseInt(imageUrls[5]);
                } else if ("smaller".equals(imageUrls[2])) {
                    item.smallerCacheFile = imageUrls[4];
                }
            }
            return FileDataUtils.isLongImage((FileData) item.fileData);
        } else if (item.fileData instanceof LocalFileData) {
            // Setting local here is what lets the loaders' video branches run for this item once
            // isVideo is also true.
            item.local = true;
            item.url = ((LocalFileData) item.fileData).getExistFilePath();
            item.cachedFile = item.url;
            return FileDataUtils.isLongImage((LocalFileData) item.fileData);
        }
        return false;
    }

    /**
     * Parses gsonData into a LocalFileData when local is set, otherwise into a FileData. It does
     * so only while fileData is still null, so an item parsed once keeps its first fileData even
     * if gsonData changes later. Every caller checks fileData for null afterwards and falls back
     * to using gsonData as the url.
     */
    private static void createFileDataFromGson(FileItem item) {
        if (item.local) {
            if (item.fileData == null) {
                item.fileData = FileDataUtils.createLocalFileData(item.gsonData);
            }
        } else {
            if (item.fileData == null) {
                item.fileData = FileDataUtils.createFileData(item.gsonData);
            }
        }
    }

    /**
     * Looks for an Activity in the context itself or one wrapper level down via getBaseContext.
     * Deeper ContextWrapper chains and non-Activity contexts leave activity null, and
     * SimpleImageLoader.with is then called with null. No fileName and a size of 0 are forwarded,
     * so only the cachedFile interceptor applies.
     */
    public static void loadImage(Context context, String url, String cacheFile, int fitType,
                                 int displayWidth, int displayHeight, ITarget target, int requestTag) {
        Activity activity = null;
        if(context instanceof Activity){
            activity = (Activity) context;
        } else if(context instanceof ContextWrapper){
            Context baseContext = ((ContextWrapper) context).getBaseContext();
            if(baseContext instanceof Activity){
                activity = (Activity) baseContext;
            }
        }
        loadImage(SimpleImageLoader.with(activity), url, null, cacheFile, fitType, displayWidth
                , displayHeight, 0, target, requestTag);
    }

    /**
     * Same forwarding as the Context overload, without the unwrapping step.
     */
    public static void loadImage(Activity activity, String url, String cacheFile, int fitType,
                                 int displayWidth, int displayHeight, ITarget target, int requestTag) {
        loadImage(SimpleImageLoader.with(activity), url, null, cacheFile, fitType, displayWidth
                , displayHeight, 0, target, requestTag);
    }

    /**
     * Context overload that keeps both interceptor paths and the size. The Activity is found the
     * same way as above: directly, or one getBaseContext level down.
     */
    public static void loadImage(Context context, String url, String fileName, String cachedFileName, int FitType,
                                 int displayWidth, int displayHeight, int size, ITarget target, int requestTag) {
        Activity activity = null;
        if(context instanceof Activity){
            activity = (Activity) context;
        } else if(context instanceof ContextWrapper){
            Context baseContext = ((ContextWrapper) context).getBaseContext();
            if(baseContext instanceof Activity){
                activity = (Activity) baseContext;
            }
        }
        loadImage(SimpleImageLoader.with(activity), url, fileName, cachedFileName, FitType, displayWidth
                , displayHeight, size, target, requestTag);
    }

    /**
     * Passes the Activity-scoped manager to the full RequestManager loader with both file paths
     * and the size.
     */
    public static void loadImage(Activity activity, String url, String fileName, String cachedFileName, int FitType,
                                 int displayWidth, int displayHeight, int size, ITarget target, int requestTag) {
        loadImage(SimpleImageLoader.with(activity), url, fileName, cachedFileName, FitType, displayWidth
                , displayHeight, size, target, requestTag);
    }

    /**
     * Fragment-scoped variant. The manager comes from SimpleImageLoader.with(fragment); fileName
     * is null and size is 0.
     */
    public static void loadImage(Fragment fragment, String url, String cacheFile, int fitType,
                                 int displayWidth, int displayHeight, ITarget target, int requestTag) {
        loadImage(SimpleImageLoader.with(fragment), url, null, cacheFile, fitType, displayWidth
                , displayHeight, 0, target, requestTag);
    }

    /**
     * Fragment-scoped variant that keeps fileName, cachedFileName and size.
     */
    public static void loadImage(Fragment fragment, String url, String fileName, String cachedFileName, int FitType,
                                 int displayWidth, int displayHeight, int size, ITarget target, int requestTag) {
        loadImage(SimpleImageLoader.with(fragment), url, fileName, cachedFileName, FitType, displayWidth
                , displayHeight, size, target, requestTag);
    }

    /**
     * Forwards to the full RequestManager overload with fileName null and size 0.
     */
    public static void loadImage(RequestManager requestManager, String url, String cacheFile, int fitType,
                                 int displayWidth, int displayHeight, ITarget target, int requestTag) {
        loadImage(requestManager, url, null, cacheFile, fitType, displayWidth
                , displayHeight, 0, target, requestTag);
    }

    /**
     * Core loader for plain url strings. A GIF url gets a GifRequest whose only cache interceptor
     * is cachedFileName; requestTag, size, fit and placeholder are not applied on that path. Any
     * other url gets a BitmapRequest with up to two cache interceptors (fileName first, then
     * cachedFileName), the shared placeholder and an optional fit. fitType 1 calls fitIn, 2 calls
     * fitOut, and any other value leaves the size alone.
     */
    public static void loadImage(RequestManager requestManager, String url, String fileName, String cachedFileName, int FitType,
                                 int displayWidth, int displayHeight, int size, ITarget target, int requestTag) {
        if (requestManager == null || imageUrl == null) {
            return;
        }
        // Null becomes an empty string, so isGIF and load always receive a non-null value.
        url = url == null ? "" : url;
        if(FileDataUtils.isGIF(url)) {
            GifRequest gifRequest = new GifRequest(requestManager, url);
            gifRequest.addCacheInterceptor(new CustomOriginalCacheInterceptor(cachedFileName));
            gifRequest.into(target);
        }else {
            BitmapRequest request = requestManager.load(url);
            request.setRequestTag(requestTag);
            request.setSize(size);
            CustomOriginalCacheInterceptor interceptor1 = null;
            // interceptor1 stays null when no fileName was given; the request then has only the
            // cachedFileName interceptor as a real path.
            if (fileName != null) {
                interceptor1 = new CustomOriginalCacheInterceptor(fileName);
            }
            CustomOriginalCacheInterceptor interceptor2 = null;
            if (!FileDataUtils.isGIF(url)) {
                interceptor2 = new CustomOriginalCacheInterceptor(cachedFileName);
            }
            request.addCacheInterceptor(interceptor1).addCacheInterceptor(interceptor2).placeholder(default_placeholder_error);
            // Fitting needs both dimensions positive. For example, 300x0 or -1x200 loads unfitted
            // whatever fitType says.
            if (displayWidth > 0 && displayHeight > 0) {
                if (FitType == 1) {
                    request.fitIn(displayWidth, displayHeight);
                } else if (FitType == 2) {
                    request.fitOut(displayWidth, displayHeight);
                }
            }
            request.into(target);
        }
    }

    /**
     * Like the core loader, except that both interceptors are anonymous subclasses whose
     * getResultCacheFilePath returns null, and the bitmap request skips the memory cache. The GIF
     * branch is the same as in the core loader, with no tag. No size and no placeholder are set on
     * the bitmap request.
     */
    public static void loadImageWithLevelFile(RequestManager requestManager, String url,
                                              String fileName, String cachedFileName, int FitType,
                                              int displayWidth, int displayHeight, ITarget target,
                                              int requestTag) {
        if (requestManager == null || imageUrl == null) {
            return;
        }
        url = url == null ? "" : url;
        if(FileDataUtils.isGIF(url)) {
            GifRequest gifRequest = new GifRequest(requestManager, url);
            gifRequest.addCacheInterceptor(new CustomOriginalCacheInterceptor(cachedFileName));
            gifRequest.into(target);
        }else {
            BitmapRequest request = requestManager.load(url);
            request.setRequestTag(requestTag);
            CustomOriginalCacheInterceptor interceptor1 = null;
            if (fileName != null) {
                // Only the result cache path is overridden. The path passed to the constructor is
                // kept as the interceptor's file name.
                interceptor1 = new CustomOriginalCacheInterceptor(fileName) {
                    @Nullable
                    @Override
                    public String getResultCacheFilePath(Request request) {
                        return null;
                    }
                };
            }
            CustomOriginalCacheInterceptor interceptor2 = null;
            if (!FileDataUtils.isGIF(url)) {
                interceptor2 = new CustomOriginalCacheInterceptor(cachedFileName) {
                    @Nullable
                    @Override
                    public String getResultCacheFilePath(Request request) {
                        return null;
                    }
                };
            }
            request.addCacheInterceptor(interceptor1).addCacheInterceptor(interceptor2);
            request.skipMemoryCache();

            // The fit rule matches the core loader: both dimensions must be positive, 1 means
            // fitIn, 2 means fitOut.
            if (displayWidth > 0 && displayHeight > 0) {
                if (FitType == 1) {
                    request.fitIn(displayWidth, displayHeight);
                } else if (FitType == 2) {
                    request.fitOut(displayWidth, displayHeight);
                }
            }
            request.into(target);
        }
    }

    /**
     * Variant that takes a caller-supplied drawable for the placeholder and error images. Unlike
     * the other loaders, its GIF branch also sets the request tag. The bitmap branch skips the
     * memory cache and uses one interceptor whose result cache path is null, as in
     * loadImageWithLevelFile.
     */
    public static void loadImage(RequestManager requestManager, String url, String cachedFileName, Drawable defaultDrawable,
                                 int FitType, int displayWidth, int displayHeight, ITarget<Bitmap> target, int requestTag) {
        if (requestManager == null || imageUrl == null) {
            return;
        }
        url = url == null ? "" : url;
        if(FileDataUtils.isGIF(url)) {
            GifRequest gifRequest = new GifRequest(requestManager, url);
            gifRequest.addCacheInterceptor(new CustomOriginalCacheInterceptor(cachedFileName));
            gifRequest.setRequestTag(requestTag);
            gifRequest.into(target);
        }else {
            BitmapRequest request = requestManager.load(url);
            request.setPlaceholderDrawable(defaultDrawable);
            request.setErrorDrawable(defaultDrawable);
            request.skipMemoryCache();
            request.setRequestTag(requestTag);
            // A single interceptor, always created on this branch because GIF urls never reach it.
            CustomOriginalCacheInterceptor interceptor = new CustomOriginalCacheInterceptor(cachedFileName) {
                @Override
                public String getResultCacheFilePath(Request request) {
                    return null;
                }
            };
            request.addCacheInterceptor(interceptor).placeholder(default_placeholder_error);
            if (displayWidth > 0 && displayHeight > 0) {
                if (FitType == 1) {
                    request.fitIn(displayWidth, displayHeight);
                } else if (FitType == 2) {
                    request.fitOut(displayWidth, displayHeight);
                }
            }
            request.into(target);
        }
    }

    /**
     * Fetches url into cacheFile through one interceptor, with retries disabled and the request
     * marked independent. Unlike the loaders it does not replace a null url with an empty string,
     * and it sets no tag or placeholder. The fit rule is the same: both dimensions positive, 1
     * means fitIn, 2 means fitOut.
     */
    public static void downloadImage(RequestManager requestManager, String url, String cacheFile,
                                     int fitType, int displayWidth, int displayHeight, ITarget<Bitmap> target) {
        if (requestManager == null || imageUrl == null) {
            return;
        }
        BitmapRequest request = requestManager.load(url);
//        失败后不再尝试
        request.setAllowRetry(false);
        request.addCacheInterceptor(new CustomOriginalCacheInterceptor(cacheFile))
                .setIndependence(true);

        if (displayWidth > 0 && displayHeight > 0) {
            if (fitType == 1) {
                request.fitIn(displayWidth, displayHeight);
            } else if (fitType == 2) {
                request.fitOut(displayWidth, displayHeight);
            }
        }
        request.into(target);
    }

    /**
     * ImageView overloads route to the RequestManager/ImageView loader below. They take no
     * requestTag because that loader generates a fresh tag on each call.
     */
    public static void loadImage(Context context, String url, String cacheFile, int fitType,
                                 int displayWidth, int displayHeight, ImageView target) {
        Activity activity = null;
        if(context instanceof Activity){
            activity = (Activity) context;
        }else if(context instanceof ContextWrapper){
            Context baseContext = ((ContextWrapper) context).getBaseContext();
            if(baseContext instanceof Activity){
                activity = (Activity) baseContext;
            }
        }
        loadImage(SimpleImageLoader.with(activity), url, null,
                cacheFile, fitType, displayWidth, displayHeight, target);
    }

    /**
     * Activity version of the ImageView loader, with no separate original-file interceptor.
     */
    public static void loadImage(Activity activity, String url, String cacheFile, int fitType,
                                 int displayWidth, int displayHeight, ImageView target) {
        loadImage(SimpleImageLoader.with(activity), url, null,
                cacheFile, fitType, displayWidth, displayHeight, target);
    }

    /**
     * Context version that keeps both interceptor paths. The Activity is found directly or one
     * getBaseContext level down.
     */
    public static void loadImage(Context context, String url, String fileName, String cachedFileName, int fitType,
                                 int displayWidth, int displayHeight, ImageView target) {
        Activity activity = null;
        if(context instanceof Activity){
            activity = (Activity) context;
        }else if(context instanceof ContextWrapper){
            Context baseContext = ((ContextWrapper) context).getBaseContext();
            if(baseContext instanceof Activity){
                activity = (Activity) baseContext;
            }
        }
        loadImage(SimpleImageLoader.with(activity), url, fileName,
                cachedFileName, fitType, displayWidth, displayHeight, target);
    }

    /**
     * Passes the Activity-scoped manager through with both file paths.
     */
    public static void loadImage(Activity activity, String url, String fileName, String cachedFileName, int fitType,
                                 int displayWidth, int displayHeight, ImageView target) {
        loadImage(SimpleImageLoader.with(activity), url, fileName,
                cachedFileName, fitType, displayWidth, displayHeight, target);
    }

    /**
     * Fragment-scoped ImageView loader, with fileName null.
     */
    public static void loadImage(Fragment fragment, String url, String cacheFile, int fitType,
                                 int displayWidth, int displayHeight, ImageView target) {
        loadImage(SimpleImageLoader.with(fragment), url, null,
                cacheFile, fitType, displayWidth, displayHeight, target);
    }

    /**
     * Fragment-scoped ImageView loader that keeps both file paths.
     */
    public static void loadImage(Fragment fragment, String url, String fileName, String cachedFileName, int fitType,
                                 int displayWidth, int displayHeight, ImageView target) {
        loadImage(SimpleImageLoader.with(fragment), url, fileName,
                cachedFileName, fitType, displayWidth, displayHeight, target);
    }

    /**
     * Same steps as the ITarget core loader but without a GIF branch. A GIF url is loaded as a
     * BitmapRequest with no cachedFileName interceptor, and the tag comes from
     * Request.generateRequestTag rather than from the caller.
     */
    public static void loadImage(RequestManager requestManager, String url, String fileName, String cachedFileName, int fitType,
                                 int displayWidth, int displayHeight, ImageView target) {
        if (requestManager == null || imageUrl == null) {
            return;
        }
        url = url == null ? "" : url;
        BitmapRequest request = requestManager.load(url);
        request.setRequestTag(Request.generateRequestTag());
        CustomOriginalCacheInterceptor interceptor1 = null;
        if (fileName != null) {
            interceptor1 = new CustomOriginalCacheInterceptor(fileName);
        }
        CustomOriginalCacheInterceptor interceptor2 = null;
        if (!FileDataUtils.isGIF(url)) {
            interceptor2 = new CustomOriginalCacheInterceptor(cachedFileName);
        }
        request.addCacheInterceptor(interceptor1).addCacheInterceptor(interceptor2).placeholder(default_placeholder_error);
        // Both dimensions must be positive before fitType is consulted. Values other than 1 and 2
        // load unfitted.
        if (displayWidth > 0 && displayHeight > 0) {
            if (fitType == 1) {
                request.fitIn(displayWidth, displayHeight);
            } else if (fitType == 2) {
                request.fitOut(displayWidth, displayHeight);
            }
        }
        request.into(target);
    }

    /**
     * Looks for the Activity directly or one getBaseContext level down. A null result makes the
     * Activity overload return without touching the item.
     */
    public static void loadGif(Context context, final FileItem item, ITarget target) {
        Activity activity = null;
        if(context instanceof Activity){
            activity = (Activity) context;
        }else if(context instanceof ContextWrapper){
            Context baseContext = ((ContextWrapper) context).getBaseContext();
            if(baseContext instanceof Activity){
                activity = (Activity) baseContext;
            }
        }
        loadGif(activity, item, target);
    }

    /**
     * Resolves the item's url the same way dealWithFileItem does, except that existedFile is not
     * cleared. It then loads the url as an independent GifRequest cached to item.cachedFile. A new
     * tag is generated and written to item.requestTag before the request starts. When activity is
     * null it returns before loadState or any other item field is changed.
     */
    public static void loadGif(Activity activity, final FileItem item, ITarget target) {
        if (activity == null || imageUrl == null) {
            return;
        }
        // loadState is set before any url work, so it is 2 even if resolution leaves url empty.
        item.loadState = 2;
        item.cachedFile = null;
        moveJsonUrlToGsonData(item);
        if(TextUtils.isEmpty(item.url)){
            createFileDataFromGson(item);
            if (item.fileData != null) {
                applyFileDataUrl(item, item.isSquare);
            }else {
                item.url = item.gsonData;
                item.cachedFile = item.gsonData;
            }
        }

        // item.url may be empty here, or the raw gsonData when parsing failed. It is passed
        // unchanged to the GifRequest.
        GifRequest gifRequest = new GifRequest(SimpleImageLoader.with(activity), item.url);
        item.requestTag = Request.generateRequestTag();
        gifRequest.setRequestTag(item.requestTag);
        gifRequest.addCacheInterceptor(new CustomOriginalCacheInterceptor(item.cachedFile));
        gifRequest.setIndependence(true);
        gifRequest.into(target);
    }

    /**
     * Detects a JSON payload stored in url by its first non-blank character being "{". It moves
     * the untrimmed string into gsonData and clears url, so callers take the parse path. For
     * example, url "  {\"a\":1}" becomes gsonData with url null, while a plain file path is left
     * alone. Calling it again does nothing, because url is null after the first move.
     */
    private static void moveJsonUrlToGsonData(FileItem item) {
        if(!TextUtils.isEmpty(item.url) && item.url.trim().startsWith("{")){
            //gson串
            item.gsonData = item.url;
            item.url = null;
        }
    }

    /**
     * Activity-scoped GIF load that always passes independence true.
     */
    public static void loadGif(Activity activity, final String url, String filePath, ITarget<GifDrawable> target, int requestTag) {
        loadGif(SimpleImageLoader.with(activity), url, filePath, target, requestTag, true);
    }

    /**
     * Fragment-scoped GIF load that always passes independence true.
     */
    public static void loadGif(Fragment fragment, final String url, String filePath, ITarget<GifDrawable> target, int requestTag) {
        loadGif(SimpleImageLoader.with(fragment), url, filePath, target, requestTag, true);
    }

    /**
     * Loads a GIF url with one cache interceptor at filePath. setIndependence is only called when
     * independence is true, so passing false leaves the request's default in place. Unlike the
     * string loaders, a null url is not replaced with an empty string.
     */
    public static void loadGif(RequestManager requestManager, final String url, String filePath,
                               ITarget<GifDrawable> target, int requestTag, boolean independence) {
        if (requestManager == null || imageUrl == null) {
            return;
        }
        GifRequest gifRequest = new GifRequest(requestManager, url);
        gifRequest.setRequestTag(requestTag);
        gifRequest.addCacheInterceptor(new CustomOriginalCacheInterceptor(filePath));
        if (independence) {
            gifRequest.setIndependence(independence);
        }
        gifRequest.into(target);
    }

    /**
     * Activity-scoped wrapper that always passes independence true.
     */
    public static void loadVideoThumbnail(Activity activity, final String filePath,
                                          int width, int height, boolean useShot, int position,
                                          ITarget<Bitmap> target, int requestTag) {
        loadVideoThumbnail(SimpleImageLoader.with(activity), filePath, width, height, useShot,
                position, target, requestTag, true);
    }

    /**
     * useShot chooses a VideoSplitThumbnailRequest: it takes the frame at position, outputs it at
     * width x height, and caches the result through a VideoSplitResultCacheInterceptor built from
     * position. Otherwise the manager's own VideoThumbnailRequest takes the frame at position,
     * with no output size. It returns early on a null manager or path; imageUrl is not consulted.
     */
    public static void loadVideoThumbnail(RequestManager requestManager, final String filePath,
                                          int width, int height, boolean useShot, int position,
                                          ITarget<Bitmap> target, int requestTag, boolean independence) {
        if (requestManager == null || filePath == null) {
            return;
        }
        if (useShot) {
            VideoSplitThumbnailRequest videoThumbnailRequest = new VideoSplitThumbnailRequest(requestManager, filePath);
            videoThumbnailRequest.setRequestTag(requestTag);
            videoThumbnailRequest.getFrameAtTime(position).outWH(width, height)
                    .setIndependence(independence);
            videoThumbnailRequest.addCacheInterceptor(new VideoSplitResultCacheInterceptor(position));
            videoThumbnailRequest.into(target);
        } else {
            VideoThumbnailRequest videoThumbnailRequest = requestManager
                    .thumbnail(filePath);
            videoThumbnailRequest.setRequestTag(requestTag);
            videoThumbnailRequest.frameAtTime(position).setIndependence(independence).into(target);
        }
    }

    /**
     * Looks for the Activity directly or one getBaseContext level down, then loads with onlyMemory
     * false.
     */
    public static void loadImages(Context context, final List<FileItem> list, ITarget target) {
        Activity activity = null;
        if(context instanceof Activity){
            activity = (Activity) context;
        }else if(context instanceof ContextWrapper){
            Context baseContext = ((ContextWrapper) context).getBaseContext();
            if(baseContext instanceof Activity){
                activity = (Activity) baseContext;
            }
        }
        loadImages(activity, list, target, false);
    }

    /**
     * Activity overload with onlyMemory false.
     */
    public static void loadImages(Activity activity, final List<FileItem> list, ITarget target) {
        loadImages(activity, list, target, false);
    }

    /**
     * Takes the manager from the activity, or from the target when it is a View and there is no
     * activity. If neither applies, the manager stays null and doLoadImages returns without
     * loading. A null or empty list is not rejected here; an empty list just produces a
     * MultiRequest with nothing appended.
     */
    public static void loadImages(Activity activity, final List<FileItem> list, ITarget target, boolean onlyMemory) {
        if (target == null) {
            return;
        }
        RequestManager requestManager = null;
        if (activity == null && target instanceof View) {
            requestManager = SimpleImageLoader.with((View) target);
        } else if (activity != null) {
            requestManager = SimpleImageLoader.with(activity);
        }
        doLoadImages(requestManager, list, target, onlyMemory);
    }

    /**
     * Fragment overload with onlyMemory false.
     */
    public static void loadImages(Fragment fragment, final List<FileItem> list, ITarget target) {
        loadImages(fragment, list, target, false);
    }

    /**
     * Unlike the Activity overload, it also returns early on a null or empty list. The manager is
     * chosen the same way: fragment first, then a View target.
     */
    public static void loadImages(Fragment fragment, final List<FileItem> list, ITarget target, boolean onlyMemory) {
        if (target == null || list == null || list.isEmpty()) {
            return;
        }
        RequestManager requestManager = null;
        if (fragment == null && target instanceof View) {
            requestManager = SimpleImageLoader.with((View) target);
        } else if (fragment != null) {
            requestManager = SimpleImageLoader.with(fragment);
        }
        doLoadImages(requestManager, list, target, onlyMemory);
    }

    /**
     * Builds one MultiRequest for the whole list and starts it once at the end, so every
     * sub-request shares the same target and items are told apart by their requestTag. Each item
     * is normalised like in the single-item loaders. It then becomes a split or plain video
     * thumbnail, an EXIF thumbnail delivered at once, or a fitted bitmap request. onlyCache is
     * used only as the allowSmallSize argument to applyFileDataUrl and is not set on any request.
     */
    public static void doLoadImages(RequestManager requestManager, final List<FileItem> list, ITarget target, boolean onlyCache) {
        if (list == null || imageUrl == null || requestManager == null) {
            return;
        }
        // Created before the loop; the items only add to it, and nothing is loaded until
        // multiRequest.into at the end.
        MultiRequest multiRequest = requestManager.buildMulti();
        final int size = list.size();
        FileItem item;
        for (int i = 0; i < size; i++) {
            item = list.get(i);
            // A null entry gets an empty-url request sent straight into target and is skipped, so
            // the MultiRequest receives nothing for it.
            if(handleNullItem(requestManager, item, target)){
                continue;
            }
            item.loadState = 2;
            // Items without positive display dimensions are skipped after loadState is set. They
            // get no new request tag and no request.
            if (item.displayWidth <= 0 || item.displayHeight <= 0) {
                continue;
            }
            boolean isLongImage = false;
            // These fields are reset on each pass, so values from an earlier load of the same item
            // do not reach this pass's interceptors or size.
            item.cachedFile = null;
            item.existedFile = null;
            item.smallerCacheFile = null;
            item.fileSize = 0;
            moveJsonUrlToGsonData(item);
            if(TextUtils.isEmpty(item.url)){
                createFileDataFromGson(item);

                if (item.fileData != null) {
                    // onlyCache is passed in the position the single-item loaders use for
                    // allowSmallSize.
                    isLongImage = applyFileDataUrl(item, onlyCache);
                }else {
                    item.url = item.gsonData;
                    item.cachedFile = item.gsonData;
                }
            }

            // existedFile is set only when applyFileDataUrl saw a "larger" result, so this
            // interceptor exists only in that case.
            CustomOriginalCacheInterceptor interceptor1 = item.existedFile != null ?
                    new CustomOriginalCacheInterceptor(item.existedFile) : null;
            CustomOriginalCacheInterceptor interceptor2 = null;

            // GIF urls get no cachedFile interceptor.
            if (!FileDataUtils.isGIF(item.url)) {
                interceptor2 = new CustomOriginalCacheInterceptor(item.cachedFile);
            }
            // A fresh tag, stored on the item, is given to whichever sub-request or direct result
            // this item produces.
            item.requestTag = Request.generateRequestTag();
            // local is set by applyFileDataUrl for a LocalFileData or by the caller; isVideo comes
            // from the caller.
            if (item.local && item.isVideo) {
                boolean needSplitter = false;
                if(item.fileData instanceof LocalFileData) {
                    // needVideoSplitter is only consulted for a LocalFileData. A null fileData, as
                    // when the url was supplied directly, means the plain thumbnail path.
                    needSplitter = needVideoSplitter((LocalFileData) item.fileData);
                }
                if(needSplitter){
                    VideoSplitThumbnailRequest videoSplitThumbnailRequest = new
                            VideoSplitThumbnailRequest(requestManager, item.url);
                    videoSplitThumbnailRequest.setPlaceholderDrawable(default_placeholder_error);
                    videoSplitThumbnailRequest.setErrorDrawable(default_placeholder_error);
                    videoSplitThumbnailRequest.setRequestTag(item.requestTag);
                    videoSplitThumbnailRequest.getFrameAtTime(item.startPos).outWH(item.displayWidth
                            , item.displayHeight);
                    // The split request is built on its own and appended with the tag, whereas the
                    // other kinds are created through the multiRequest helpers.
                    multiRequest.append(videoSplitThumbnailRequest, item.requestTag);
                }else {
                    VideoThumbnailRequest videoThumbnailRequest = multiRequest
                            .loadVideoThumbnail(item.url, item.requestTag);
                    videoThumbnailRequest.placeholder(default_placeholder_error);
                    videoThumbnailRequest.error(default_placeholder_error);
                    // Here a startPos of 0 or below means the first frame. The single-item loaders
                    // test startPos == 0 only, so a negative startPos goes to frameAtTime there.
                    if (item.startPos <= 0) {
                        videoThumbnailRequest.first();
                    } else {
                        videoThumbnailRequest.frameAtTime(item.startPos);
                    }
                }
            } else {
                // Items that need the original and are not long images try the EXIF thumbnail of
                // existedFile first. A usable bitmap goes directly to target.loadResult with the
                // item's tag, and the item adds nothing to the MultiRequest. If loadResult throws,
                // the exception is printed and the item is still skipped. Without a thumbnail,
                // fitType is switched to 2 on the item itself, so later loads of the same item use
                // fitOut.
                if (item.needOri && !isLongImage) {
                    Bitmap bitmap = BTBitmapUtils.getExifThumbnail(item.existedFile);
                    if (bitmap != null && !bitmap.isRecycled()) {
                        try {
                            target.loadResult(bitmap, item.requestTag);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        continue;
                    } else {
                        item.fitType = 2;
                    }
                }
                BitmapRequest bitmapRequest = multiRequest.loadBitmap(item.url, item.requestTag);
                bitmapRequest.placeholder(default_placeholder_error);
                bitmapRequest.error(default_placeholder_error);
                // isIndependence comes from the item. The single-item loaders never set
                // independence on their requests.
                bitmapRequest.setIndependence(item.isIndependence);
                // fileSize is 0 unless applyFileDataUrl saw a "larger" result in this pass.
                bitmapRequest.setSize(item.fileSize);
                // fitType 2 or a long image uses fitOut. Every other fitType, including 0, uses
                // fitIn here, whereas the Activity single-item loaders fit only when fitType is 1.
                if (item.fitType == 2 || isLongImage) {
                    if (item.displayWidth != 0 && item.displayHeight != 0) {
                        bitmapRequest.fitOut(item.displayWidth, item.displayHeight);
                    }
                } else {
                    if (item.displayWidth != 0 && item.displayHeight != 0) {
                        bitmapRequest.fitIn(item.displayWidth, item.displayHeight);
                    }
                }
                bitmapRequest.addCacheInterceptor(interceptor1).addCacheInterceptor(interceptor2);
            }
        }
        if (target != null) {
            multiRequest.into(target);
        }
    }

    /**
     * Fragment-scoped ImageView load with no placeholder resource, no cache restriction and no
     * pre-draw listener.
     */
    public static void loadImage(Fragment fragment, final FileItem item, ImageView target) {
        loadImage(fragment, item, false, target, 0, false, null);
    }

    public static void loadImage(Fragment fragment, final FileItem item,
                                 ImageView target, boolean onlyMemory) {
        loadImage(fragment, item, false, target, 0, onlyMemory, null);
    }

    /**
     * Forwards the pre-draw listener, which reaches the plain video thumbnail and bitmap requests
     * but not the split request.
     */
    public static void loadImage(Fragment fragment, final FileItem item,
                                 ImageView target, OnPreDrawListener listener) {
        loadImage(fragment, item, false, target, 0, false, listener);
    }

    /**
     * A positive placeHolderId is set on the ImageView at once. The requests still receive the
     * shared default placeholder.
     */
    public static void loadImage(Fragment fragment, final FileItem item,
                                 ImageView target, int placeHolderId) {
        loadImage(fragment, item, false, target, placeHolderId, false, null);
    }

    public static void loadImage(Fragment fragment, final FileItem item,
                                 ImageView target, int placeHolderId, boolean allowSmallSize) {
        loadImage(fragment, item, false, target, placeHolderId, allowSmallSize, null);
    }

    /**
     * Sets the placeholder on the ImageView immediately, before any url work, then resolves the
     * item and issues one request. Compared with the Activity version: loadState is not changed,
     * the manager comes from the ImageView when fragment is null, isLongImage only affects the
     * EXIF shortcut, and the fit is fitIn for fitType 1 and fitOut for every other value.
     * onlyCache is applied to whichever request is issued.
     */
    public static void loadImage(Fragment fragment, final FileItem item, boolean onlyCache,
                                 ImageView target, int placeHolderId, boolean allowSmallSize,
                                 OnPreDrawListener listener) {
        if (target == null || imageUrl == null) {
            return;
        }

        // A null item gets an empty-url request into the ImageView through the fragment's manager,
        // and the method stops.
        if	(handleNullItem(fragment, item, target)){
            return;
        }
        boolean isLongImage = false;
        item.cachedFile = null;
        item.existedFile = null;
        item.fileSize = 0;
        // A placeHolderId of 0 or below means the shared drawable; a positive value is used as a
        // resource id.
        if (placeHolderId <= 0) {
            target.setImageDrawable(default_placeholder_error);
        } else {
            target.setImageResource(placeHolderId);
        }
        moveJsonUrlToGsonData(item);
        if(TextUtils.isEmpty(item.url)){
            createFileDataFromGson(item);

            if (item.fileData != null) {
                isLongImage = applyFileDataUrl(item, allowSmallSize);
            } else {
                item.url = item.gsonData;
                item.cachedFile = item.gsonData;
            }
        }
        // The tag is generated even when the EXIF shortcut later returns without a request.
        item.requestTag = Request.generateRequestTag();
        RequestManager requestManager;
        // With no fragment, the manager is bound to the ImageView itself.
        if (fragment == null) {
            requestManager = SimpleImageLoader.with(target);
        } else {
            requestManager = SimpleImageLoader.with(fragment);
        }

        CustomOriginalCacheInterceptor interceptor1 = item.existedFile != null ?
                new CustomOriginalCacheInterceptor(item.existedFile) : null;
        CustomOriginalCacheInterceptor interceptor2 = null;
        if (!FileDataUtils.isGIF(item.url)) {
            interceptor2 = new CustomOriginalCacheInterceptor(item.cachedFile);
        }

        // Video items whose LocalFileData needs splitting use a sized split request. All other
        // local videos use the manager's thumbnail request at startPos.
        if (item.local && item.isVideo) {
            boolean needSplitter = false;
            if(item.fileData instanceof LocalFileData) {
                needSplitter = needVideoSplitter((LocalFileData) item.fileData);
            }
            if(needSplitter){
                VideoSplitThumbnailRequest videoSplitThumbnailRequest = new
                        VideoSplitThumbnailRequest(requestManager, item.url);
                videoSplitThumbnailRequest.setRequestTag(item.requestTag);
                videoSplitThumbnailRequest.setPlaceholderDrawable(default_placeholder_error);
                videoSplitThumbnailRequest.setErrorDrawable(default_placeholder_error);
                videoSplitThumbnailRequest.getFrameAtTime(item.startPos).outWH(item.displayWidth
                        , item.displayHeight);
                videoSplitThumbnailRequest.setOnlyCache(onlyCache);
                videoSplitThumbnailRequest.into(target);
            }else {
                VideoThumbnailRequest videoThumbnailRequest = requestManager
                        .thumbnail(item.url);
                videoThumbnailRequest.setOnPreDrawListener(listener);
                videoThumbnailRequest.setRequestTag(item.requestTag);
                videoThumbnailRequest.placeholder(default_placeholder_error);
                videoThumbnailRequest.error(default_placeholder_error);
                // Exactly 0 selects the first frame. Any other value, including a negative one, is
                // passed to frameAtTime.
                if (item.startPos == 0) {
                    videoThumbnailRequest.first();
                } else {
                    videoThumbnailRequest.frameAtTime(item.startPos);
                }
                videoThumbnailRequest.setOnlyCache(onlyCache);
                videoThumbnailRequest.into(target);
            }
        } else {
            // A found EXIF thumbnail is put on the view directly and no request is made. Otherwise
            // fitType becomes 2 on the item, which here means fitOut.
            if (item.needOri && !isLongImage) {
                Bitmap bitmap = BTBitmapUtils.getExifThumbnail(item.existedFile);
                if (bitmap != null && !bitmap.isRecycled()) {
                    target.setImageBitmap(bitmap);
                    return;
                } else {
                    item.fitType = 2;
                }
            }
            BitmapRequest bitmapRequest = requestManager.load(item.url);
            bitmapRequest.setSize(item.fileSize);
            bitmapRequest.setOnPreDrawListener(listener);
            bitmapRequest.setRequestTag(item.requestTag);
            bitmapRequest.placeholder(default_placeholder_error);
            bitmapRequest.error(default_placeholder_error);
            bitmapRequest.addCacheInterceptor(interceptor1).addCacheInterceptor(interceptor2);
            // The fit ignores isLongImage: fitType 1 gives fitIn, any other value gives fitOut,
            // and both need non-zero dimensions.
            if (item.fitType == 1) {
                if (item.displayWidth != 0 && item.displayHeight != 0) {
                    bitmapRequest.fitIn(item.displayWidth, item.displayHeight);
                }
            } else {
                if (item.displayWidth != 0 && item.displayHeight != 0) {
                    bitmapRequest.fitOut(item.displayWidth, item.displayHeight);
                }
            }
            bitmapRequest.setOnlyCache(onlyCache);
            bitmapRequest.into(target);
        }
    }

    /**
     * ITarget version with no placeholder resource, no cache restriction and no listener.
     */
    public static void loadImage(Fragment fragment, final FileItem item, ITarget target) {
        loadImage(fragment, item, false, target, 0, false, null);
    }

    /**
     * Forwards onlyMemory into the onlyCache argument of the full Fragment/ITarget loader.
     */
    public static void loadImage(Fragment fragment, FileItem item, boolean onlyMemory, ITarget target) {
        loadImage(fragment, item, onlyMemory, target, 0, false, null);
    }

    public static void loadImage(Fragment fragment, final FileItem item, ITarget target, boolean onlyMemory) {
        loadImage(fragment, item, false, target, 0, onlyMemory, null);
    }

    /**
     * Forwards onlyMemory as onlyCache and allowSmallSize as the size flag for applyFileDataUrl.
     */
    public static void loadImage(Fragment fragment, FileItem item, boolean onlyMemory, ITarget target, boolean allowSmallSize) {
        loadImage(fragment, item, onlyMemory, target, 0, allowSmallSize, null);
    }

    /**
     * Forwards the pre-draw listener, which reaches only the plain thumbnail and bitmap requests.
     */
    public static void loadImage(Fragment fragment, final FileItem item, ITarget target, OnPreDrawListener listener) {
        loadImage(fragment, item, false, target, 0, false, listener);
    }

    /**
     * Forwards both the cache flag and the listener.
     */
    public static void loadImage(Fragment fragment, FileItem item, boolean onlyMemory, ITarget target, OnPreDrawListener listener) {
        loadImage(fragment, item, onlyMemory, target, 0, false, listener);
    }

    /**
     * A positive placeHolderId becomes the request placeholder; for the split video request it is
     * loaded as a Drawable.
     */
    public static void loadImage(Fragment fragment, final FileItem item, ITarget target, int placeHolderId) {
        loadImage(fragment, item, false, target, placeHolderId, false, null);
    }

    /**
     * Forwards the placeholder and the size flag, with no cache restriction.
     */
    public static void loadImage(Fragment fragment, final FileItem item, ITarget target, int placeHolderId, boolean allowSmallSize) {
        loadImage(fragment, item, false, target, placeHolderId, allowSmallSize, null);
    }

    /**
     * Forwards every option except the listener.
     */
    public static void loadImage(Fragment fragment, final FileItem item, boolean onlyMemory, ITarget target, int placeHolderId, boolean allowSmallSize) {
        loadImage(fragment, item, onlyMemory, target, placeHolderId, allowSmallSize, null);
    }

    /**
     * Sets loadState and resolves the item like the other single-item loaders, but leaves the
     * placeholder to the request instead of setting it on the target. With no fragment, a View
     * target supplies the manager; any other target uses SimpleImageLoader.with((Fragment) null).
     * As in the ImageView Fragment loader, isLongImage only affects the EXIF shortcut, and the fit
     * is fitIn for fitType 1 and fitOut otherwise.
     */
    public static void loadImage(Fragment fragment, final FileItem item, boolean onlyMemory, ITarget target, int placeHolderId, boolean allowSmallSize, OnPreDrawListener listener) {
        if (target == null || imageUrl == null) {
            return;
        }
        // A null item gets an empty-url request into the target and the method stops, before
        // loadState is touched.
        if	(handleNullItem(fragment, item, target)){
            return;
        }
        item.loadState = 2;
        boolean isLongImage = false;
        item.cachedFile = null;
        item.existedFile = null;
        item.fileSize = 0;
        moveJsonUrlToGsonData(item);
        if(TextUtils.isEmpty(item.url)){
            createFileDataFromGson(item);

            if (item.fileData != null) {
                isLongImage = applyFileDataUrl(item, allowSmallSize);
            } else {
                item.url = item.gsonData;
                item.cachedFile = item.gsonData;
            }
        }
        item.requestTag = Request.generateRequestTag();
        RequestManager requestManager = null;
        if (fragment == null) {
            if (target instanceof View) {
                requestManager = SimpleImageLoader.with((View) target);
            } else {
                requestManager = SimpleImageLoader.with((Fragment) null);
            }
        } else {
            requestManager = SimpleImageLoader.with(fragment);
        }

        // interceptor1 exists only for "larger" results; interceptor2 is left out for GIF urls.
        CustomOriginalCacheInterceptor interceptor1 = item.existedFile != null ? new CustomOriginalCacheInterceptor(item.existedFile) : null;
        CustomOriginalCacheInterceptor interceptor2 = null;
        if (!FileDataUtils.isGIF(item.url)) {
            interceptor2 = new CustomOriginalCacheInterceptor(item.cachedFile);
        }
        if (item.local && item.isVideo) {
            boolean needSplitter = false;
            if(item.fileData instanceof LocalFileData) {
                needSplitter = needVideoSplitter((LocalFileData) item.fileData);
            }
            if(needSplitter){
                VideoSplitThumbnailRequest videoSplitThumbnailRequest = new
                        VideoSplitThumbnailRequest(requestManager, item.url);
                if (placeHolderId <= 0) {
                    videoSplitThumbnailRequest.setPlaceholderDrawable(default_placeholder_error);
                } else {
                    // The split request takes a Drawable rather than a resource id, so the id is
                    // loaded through the application context's resources.
                    videoSplitThumbnailRequest.setPlaceholderDrawable(SimpleImageLoader.getApplicationContext().getResources().getDrawable(placeHolderId));
                }
                videoSplitThumbnailRequest.setErrorDrawable(default_placeholder_error);
                videoSplitThumbnailRequest.setRequestTag(item.requestTag);
                videoSplitThumbnailRequest.getFrameAtTime(item.startPos).outWH(item.displayWidth
                        , item.displayHeight);
                videoSplitThumbnailRequest.setOnlyCache(onlyMemory);
                videoSplitThumbnailRequest.into(target);
            }else {
                VideoThumbnailRequest videoThumbnailRequest = requestManager.thumbnail(item.url);
                videoThumbnailRequest.setOnPreDrawListener(listener);
                videoThumbnailRequest.setRequestTag(item.requestTag);
                if (placeHolderId <= 0) {
                    videoThumbnailRequest.placeholder(default_placeholder_error);
                } else {
                    videoThumbnailRequest.placeholder(placeHolderId);
                }
                videoThumbnailRequest.error(default_placeholder_error);
                if (item.startPos == 0) {
                    videoThumbnailRequest.first();
                } else {
                    videoThumbnailRequest.frameAtTime(item.startPos);
                }
                videoThumbnailRequest.setOnlyCache(onlyMemory);
                videoThumbnailRequest.into(target);
            }
        } else {
            // Long images skip the EXIF shortcut and always go through a full request.
            if (item.needOri && !isLongImage) {
                Bitmap bitmap = BTBitmapUtils.getExifThumbnail(item.existedFile);
                if (bitmap != null && !bitmap.isRecycled()) {
                    // If loadResult throws, the exception is printed and control falls through to
                    // a normal bitmap request, unlike doLoadImages, which skips the item. fitType
                    // is not changed in that case.
                    try {
                        target.loadResult(bitmap, item.requestTag);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    item.fitType = 2;
                }
            }
            BitmapRequest bitmapRequest = requestManager.load(item.url);
            bitmapRequest.setSize(item.fileSize);
            bitmapRequest.setOnPreDrawListener(listener);
            bitmapRequest.setRequestTag(item.requestTag);
            if (placeHolderId <= 0) {
                bitmapRequest.placeholder(default_placeholder_error);
            } else {
                bitmapRequest.placeholder(placeHolderId);
            }
            bitmapRequest.error(default_placeholder_error);
            bitmapRequest.addCacheInterceptor(interceptor1).addCacheInterceptor(interceptor2);
            // fitType 1 gives fitIn; every other value, including 0, gives fitOut when both
            // dimensions are non-zero.
            if (item.fitType == 1) {
                if (item.displayWidth != 0 && item.displayHeight != 0) {
                    bitmapRequest.fitIn(item.displayWidth, item.displayHeight);
                }
            } else {
                if (item.displayWidth != 0 && item.displayHeight != 0) {
                    bitmapRequest.fitOut(item.displayWidth, item.displayHeight);
                }
            }
            bitmapRequest.setOnlyCache(onlyMemory);
            bitmapRequest.into(target);
        }
    }

    /**
     * Finds the Activity from the ImageView's own context, directly or one getBaseContext level
     * down. A null target returns before anything is touched.
     */
    public static void loadImage(final FileItem item, ImageView target ) {
        if (target == null) return;
        Activity activity = null;
        Context context = target.getContext();
        if(context instanceof Activity){
            activity = (Activity) context;
        } else if(context instanceof ContextWrapper){
            Context baseContext = ((ContextWrapper) context).getBaseContext();
            if(baseContext instanceof Activity){
                activity = (Activity) baseContext;
            }
        }
        loadImage(activity, item, false, target, 0, false, null);
    }

    /**
     * Looks for the Activity directly or one getBaseContext level down. A null result makes the
     * full loader bind the manager to the ImageView.
     */
    public static void loadImage( Context context, final FileItem item, ImageView target ) {
        Activity activity = null;
        if(context instanceof Activity){
            activity = (Activity) context;
        }else if(context instanceof ContextWrapper){
            Context baseContext = ((ContextWrapper) context).getBaseContext();
            if(baseContext instanceof Activity){
                activity = (Activity) baseContext;
            }
        }
        loadImage(activity, item, false, target, 0, false, null);
    }

    /**
     * Activity-scoped ImageView load with all options at their defaults.
     */
    public static void loadImage(Activity activity, final FileItem item, ImageView target ) {
        loadImage(activity, item, false, target, 0, false, null);
    }

    /**
     * The Activity comes from the ImageView's context, and onlyMemory is forwarded as onlyCache.
     */
    public static void loadImage(final FileItem item, boolean onlyMemory, ImageView target) {
        if (target == null) return;
        Activity activity = null;
        Context context = target.getContext();
        if(context instanceof Activity){
            activity = (Activity) context;
        } else if(context instanceof ContextWrapper){
            Context baseContext = ((ContextWrapper) context).getBaseContext();
            if(baseContext instanceof Activity){
                activity = (Activity) baseContext;
            }
        }
        loadImage(activity, item, onlyMemory, target, 0, false, null);
    }

    /**
     * Forwards onlyMemory as onlyCache.
     */
    public static void loadImage(Activity activity, final FileItem item, boolean onlyMemory, ImageView target) {
        loadImage(activity, item, onlyMemory, target, 0, false, null);
    }

    public static void loadImage(Context context, final FileItem item, ImageView target, boolean onlyMemory) {
        Activity activity = null;
        if(context instanceof Activity){
            activity = (Activity) context;
        }else if(context instanceof ContextWrapper){
            Context baseContext = ((ContextWrapper) context).getBaseContext();
            if(baseContext instanceof Activity){
                activity = (Activity) baseContext;
            }
        }
        loadImage(activity, item, false, target, 0, onlyMemory, null);
    }

    public static void loadImage(Activity activity, final FileItem item, ImageView target, boolean onlyMemory) {
        loadImage(activity, item, false, target, 0, onlyMemory, null);
    }

    public static void loadImage(final FileItem item, ImageView target, boolean onlyMemory) {
        if (target == null) return;
        Activity activity = null;
        Context context = target.getContext();
        if(context instanceof Activity){
            activity = (Activity) context;
        } else if(context instanceof ContextWrapper){
            Context baseContext = ((ContextWrapper) context).getBaseContext();
            if(baseContext instanceof Activity){
                activity = (Activity) baseContext;
            }
        }
        loadImage(activity, item, false, target, 0, onlyMemory, null);
    }

    public static void loadImage(final FileItem item, boolean onlyMemory, ImageView target, boolean allowSmallSize) {
        if (target == null) return;
        Activity activity = null;
        Context context = target.getContext();
        if(context instanceof Activity){
            activity = (Activity) context;
        } else if(context instanceof ContextWrapper){
            Context baseContext = ((ContextWrapper) context).getBaseContext();
            if(baseContext instanceof Activity){
                activity = (Activity) baseContext;
            }
        }
        loadImage(activity, item, onlyMemory, target, 0, allowSmallSize, null);
    }

    /**
     * Forwards both flags unchanged to the full Activity/ImageView loader.
     */
    public static void loadImage(Activity activity, final FileItem item, boolean onlyMemory, ImageView target, boolean allowSmallSize) {
        loadImage(activity, item, onlyMemory, target, 0, allowSmallSize, null);
    }

    /**
     * The listener reaches the plain video thumbnail and bitmap requests, not the split request.
     */
    public static void loadImage( final FileItem item, ImageView target, OnPreDrawListener listener) {
        if (target == null) return;
        Activity activity = null;
        Context context = target.getContext();
        if(context instanceof Activity){
            activity = (Activity) context;
        } else if(context instanceof ContextWrapper){
            Context baseContext = ((ContextWrapper) context).getBaseContext();
            if(baseContext instanceof Activity){
                activity = (Activity) baseContext;
            }
        }
        loadImage(activity, item, false, target, 0, false, listener);
    }

    public static void loadImage(Activity activity, final FileItem item, ImageView target, OnPreDrawListener listener) {
        loadImage(activity, item, false, target, 0, false, listener);
    }

    /**
     * The ImageView is first set to the shared drawable by the full loader; the placeholder id
     * only reaches the requests.
     */
    public static void loadImage( final FileItem item, ImageView target, int placeHolderId) {
        if (target == null) return;
        Activity activity = null;
        Context context = target.getContext();
        if(context instanceof Activity){
            activity = (Activity) context;
        } else if(context instanceof ContextWrapper){
            Context baseContext = ((ContextWrapper) context).getBaseContext();
            if(baseContext instanceof Activity){
                activity = (Activity) baseContext;
            }
        }
        loadImage(activity, item, false, target, placeHolderId, false, null);
    }

    public static void loadImage(Activity activity, final FileItem item, ImageView target, int placeHolderId) {
        loadImage(activity, item, false, target, placeHolderId, false, null);
    }

    public static void loadImage(final FileItem item, ImageView target, int placeHolderId, boolean onlyMemory) {
        if (target == null) return;
        Activity activity = null;
        Context context = target.getContext();
        if(context instanceof Activity){
            activity = (Activity) context;
        } else if(context instanceof ContextWrapper){
            Context baseContext = ((ContextWrapper) context).getBaseContext();
            if(baseContext instanceof Activity){
                activity = (Activity) baseContext;
            }
        }
        loadImage(activity, item, false, target, placeHolderId, onlyMemory, null);
    }

    public static void loadImage(Activity activity, final FileItem item, ImageView target,
                                 int placeHolderId, boolean onlyMemory) {
        loadImage(activity, item, false, target, placeHolderId, onlyMemory, null);
    }

    /**
     * ImageView-context entry that forwards every option to the full Activity/ImageView loader.
     */
    public static void loadImage(final FileItem item, boolean onlyMemory, ImageView target,
                                 int placeHolderId, boolean allowSmallSize,
                                 OnPreDrawListener listener) {
        if (target == null) return;
        Activity activity = null;
        Context context = target.getContext();
        if(context instanceof Activity){
            activity = (Activity) context;
        } else if(context instanceof ContextWrapper){
            Context baseContext = ((ContextWrapper) context).getBaseContext();
            if(baseContext instanceof Activity){
                activity = (Activity) baseContext;
            }
        }
        loadImage(activity, item, onlyMemory, target, placeHolderId, allowSmallSize, listener);
    }

    /**
     * Shared path for ImageView loads with an Activity. The view is set to the shared placeholder
     * up front even when placeHolderId is positive; the id only reaches the request. With no
     * activity, the manager is bound to the ImageView. Long images and fitType 2 use fitOut,
     * fitType 1 uses fitIn, and any other value loads without fitting. Unlike the ITarget version,
     * smallerCacheFile is not cleared.
     */
    public static void loadImage(Activity activity, final FileItem item, boolean onlyMemory, ImageView target, int placeHolderId, boolean allowSmallSize, OnPreDrawListener listener) {
        if (target == null || imageUrl == null) {
            return;
        }

        // A null item gets an empty-url request through the activity's manager, and the method
        // stops before the view is changed further.
        if	(handleNullItem(activity, item, target)){
            return;
        }
        boolean isLongImage = false;
        item.cachedFile = null;
        item.existedFile = null;
        item.fileSize = 0;
        target.setImageDrawable(default_placeholder_error);

        // loadState is set after the placeholder is shown and before resolution, so it is 2 even
        // when resolution leaves url empty.
        item.loadState = 2;
        moveJsonUrlToGsonData(item);
        if(TextUtils.isEmpty(item.url)){
            createFileDataFromGson(item);

            if (item.fileData != null) {
                isLongImage = applyFileDataUrl(item, allowSmallSize);
            } else {
                item.url = item.gsonData;
                item.cachedFile = item.gsonData;
            }
        }

        RequestManager requestManager;
        if (activity == null) {
            requestManager = SimpleImageLoader.with(target);
        } else {
            requestManager = SimpleImageLoader.with(activity);
        }

        item.requestTag = Request.generateRequestTag();
        // interceptor1 exists only when applyFileDataUrl reported a "larger" result with an
        // existing file.
        CustomOriginalCacheInterceptor interceptor1 = item.existedFile != null ? new CustomOriginalCacheInterceptor(item
                .existedFile) : null;
        CustomOriginalCacheInterceptor interceptor2 = null;
        if (!FileDataUtils.isGIF(item.url)) {
            interceptor2 = new CustomOriginalCacheInterceptor(item.cachedFile);
        }

        if (item.local && item.isVideo) {
            boolean needSplitter = false;
            if(item.fileData instanceof LocalFileData) {
                needSplitter = needVideoSplitter((LocalFileData) item.fileData);
            }
            if(needSplitter){
                VideoSplitThumbnailRequest videoSplitThumbnailRequest = new
                        VideoSplitThumbnailRequest(requestManager, item.url);
                videoSplitThumbnailRequest.setRequestTag(item.requestTag);
                if (placeHolderId <= 0) {
                    videoSplitThumbnailRequest.setPlaceholderDrawable(default_placeholder_error);
                } else {
                    // A positive id is loaded as a Drawable for the split request, which takes no
                    // resource id.
                    videoSplitThumbnailRequest.setPlaceholderDrawable(SimpleImageLoader.getApplicationContext().getResources().getDrawable(placeHolderId));
                }
                videoSplitThumbnailRequest.setErrorDrawable(default_placeholder_error);
                videoSplitThumbnailRequest.getFrameAtTime(item.startPos).outWH(item.displayWidth
                        , item.displayHeight);
                videoSplitThumbnailRequest.setOnlyCache(onlyMemory);
                videoSplitThumbnailRequest.into(target);
            }
            else {
                VideoThumbnailRequest videoThumbnailRequest = requestManager
                        .thumbnail(item.url);
                videoThumbnailRequest.setRequestTag(item.requestTag);
                videoThumbnailRequest.setOnPreDrawListener(listener);
                if (placeHolderId <= 0) {
                    videoThumbnailRequest.placeholder(default_placeholder_error);
                } else {
                    videoThumbnailRequest.placeholder(placeHolderId);
                }
                videoThumbnailRequest.error(default_placeholder_error);
                // startPos exactly 0 selects the first frame; negative values go to frameAtTime.
                if (item.startPos == 0) {
                    videoThumbnailRequest.first();
                } else {
                    videoThumbnailRequest.frameAtTime(item.startPos);
                }
                videoThumbnailRequest.setOnlyCache(onlyMemory);
                videoThumbnailRequest.into(target);
            }
        } else {
            // A found EXIF thumbnail is put on the view and the method returns. Otherwise fitType
            // becomes 2 on the item, which forces fitOut below and on later loads of the same
            // item.
            if (item.needOri && !isLongImage) {
                Bitmap bitmap = BTBitmapUtils.getExifThumbnail(item.existedFile);
                if (bitmap != null && !bitmap.isRecycled()) {
                    target.setImageBitmap(bitmap);
                    return;
                } else {
                    item.fitType = 2;
                }
            }
            BitmapRequest bitmapRequest = requestManager.load(item.url);
            bitmapRequest.setSize(item.fileSize);
            bitmapRequest.setRequestTag(item.requestTag);
            bitmapRequest.setOnPreDrawListener(listener);
            if (placeHolderId <= 0) {
                bitmapRequest.placeholder(default_placeholder_error);
            } else {
                bitmapRequest.placeholder(placeHolderId);
            }
            bitmapRequest.error(default_placeholder_error);
            bitmapRequest.addCacheInterceptor(interceptor1).addCacheInterceptor(interceptor2);
            // Long images use fitOut whatever fitType is. A fitType other than 1 or 2 loads the
            // bitmap unfitted.
            if (item.fitType == 2 || isLongImage) {
                if (item.displayWidth != 0 && item.displayHeight != 0) {
                    bitmapRequest.fitOut(item.displayWidth, item.displayHeight);
                }
            } else {
                if (item.fitType == 1 && item.displayWidth != 0 && item.displayHeight != 0) {
                    bitmapRequest.fitIn(item.displayWidth, item.displayHeight);
                }
            }
            bitmapRequest.setOnlyCache(onlyMemory);
            bitmapRequest.into(target);
        }
    }

    /**
     * parentView is used only to find the Activity. If none is found, the full loader takes the
     * manager from the target when it is a View, otherwise from a null Activity.
     */
    public static void loadImage(View parentView, final FileItem item, ITarget target ) {
        if (parentView == null) return;
        Activity activity = null;
        Context context = parentView.getContext();
        if(context instanceof Activity){
            activity = (Activity) context;
        } else if(context instanceof ContextWrapper){
            Context baseContext = ((ContextWrapper) context).getBaseContext();
            if(baseContext instanceof Activity){
                activity = (Activity) baseContext;
            }
        }
        loadImage(activity, item, false, target, 0, false, null);
    }

    /**
     * Looks for the Activity directly or one getBaseContext level down, then loads with all
     * options at their defaults.
     */
    public static void loadImage(Context context, final FileItem item, ITarget target ) {
        Activity activity = null;
        if(context instanceof Activity){
            activity = (Activity) context;
        }else if(context instanceof ContextWrapper){
            Context baseContext = ((ContextWrapper) context).getBaseContext();
            if(baseContext instanceof Activity){
                activity = (Activity) baseContext;
            }
        }
        loadImage(activity, item, false, target, 0, false, null);
    }

    public static void loadImage(Activity activity, final FileItem item, ITarget target ) {
        loadImage(activity, item, false, target, 0, false, null);
    }

    /**
     * The Activity comes from parentView's context, and onlyMemory is forwarded as onlyCache.
     */
    public static void loadImage(View parentView, final FileItem item, boolean onlyMemory, ITarget target) {
        if (parentView == null) return;
        Activity activity = null;
        Context context = parentView.getContext();
        if(context instanceof Activity){
            activity = (Activity) context;
        } else if(context instanceof ContextWrapper){
            Context baseContext = ((ContextWrapper) context).getBaseContext();
            if(baseContext instanceof Activity){
                activity = (Activity) baseContext;
            }
        }
        loadImage(activity, item, onlyMemory, target, 0, false, null);
    }

    /**
     * Forwards onlyMemory as onlyCache.
     */
    public static void loadImage(Activity activity, final FileItem item, boolean onlyMemory, ITarget target) {
        loadImage(activity, item, onlyMemory, target, 0, false, null);
    }

    public static void loadImage(View parentView, final FileItem item, ITarget target, boolean onlyMemory) {
        if (parentView == null) return;
        Activity activity = null;
        Context context = parentView.getContext();
        if(context instanceof Activity){
            activity = (Activity) context;
        } else if(context instanceof ContextWrapper){
            Context baseContext = ((ContextWrapper) context).getBaseContext();
            if(baseContext instanceof Activity){
                activity = (Activity) baseContext;
            }
        }
        loadImage(activity, item, false, target, 0, onlyMemory, null);
    }

    public static void loadImage(Context context, final FileItem item, ITarget target, boolean onlyMemory) {
        Activity activity = null;
        if(context instanceof Activity){
            activity = (Activity) context;
        }else if(context instanceof ContextWrapper){
            Context baseContext = ((ContextWrapper) context).getBaseContext();
            if(baseContext instanceof Activity){
                activity = (Activity) baseContext;
            }
        }
        loadImage(activity, item, false, target, 0, onlyMemory, null);
    }

    public static void loadImage(Activity activity, final FileItem item, ITarget target, boolean onlyMemory) {
        loadImage(activity, item, false, target, 0, onlyMemory, null);
    }

    /**
     * Forwards both the cache flag and the size flag unchanged.
     */
    public static void loadImage(View parentView, final FileItem item, boolean onlyMemory, ITarget target, boolean allowSmallSize) {
        if (parentView == null) return;
        Activity activity = null;
        Context context = parentView.getContext();
        if(context instanceof Activity){
            activity = (Activity) context;
        } else if(context instanceof ContextWrapper){
            Context baseContext = ((ContextWrapper) context).getBaseContext();
            if(baseContext instanceof Activity){
                activity = (Activity) baseContext;
            }
        }
        loadImage(activity, item, onlyMemory, target, 0, allowSmallSize, null);
    }

    public static void loadImage(Activity activity, final FileItem item, boolean onlyMemory, ITarget target, boolean allowSmallSize) {
        loadImage(activity, item, onlyMemory, target, 0, allowSmallSize, null);
    }

    /**
     * The listener reaches the plain video thumbnail and bitmap requests only.
     */
    public static void loadImage(View parentView, final FileItem item, ITarget target, OnPreDrawListener listener) {
        if (parentView == null) return;
        Activity activity = null;
        Context context = parentView.getContext();
        if(context instanceof Activity){
            activity = (Activity) context;
        } else if(context instanceof ContextWrapper){
            Context baseContext = ((ContextWrapper) context).getBaseContext();
            if(baseContext instanceof Activity){
                activity = (Activity) baseContext;
            }
        }
        loadImage(activity, item, false, target, 0, false, listener);
    }

    public static void loadImage(Activity activity, final FileItem item, ITarget target, OnPreDrawListener listener) {
        loadImage(activity, item, false, target, 0, false, listener);
    }

    /**
     * A positive placeHolderId becomes the request placeholder; 0 or below uses the shared
     * drawable.
     */
    public static void loadImage(View parentView, final FileItem item, ITarget target, int placeHolderId) {
        if (parentView == null) return;
        Activity activity = null;
        Context context = parentView.getContext();
        if(context instanceof Activity){
            activity = (Activity) context;
        } else if(context instanceof ContextWrapper){
            Context baseContext = ((ContextWrapper) context).getBaseContext();
            if(baseContext instanceof Activity){
                activity = (Activity) baseContext;
            }
        }
        loadImage(activity, item, false, target, placeHolderId, false, null);
    }

    public static void loadImage(Context context, final FileItem item, ITarget target, int placeHolderId) {
        Activity activity = null;
        if(context instanceof Activity){
            activity = (Activity) context;
        }else if(context instanceof ContextWrapper){
            Context baseContext = ((ContextWrapper) context).getBaseContext();
            if(baseContext instanceof Activity){
                activity = (Activity) baseContext;
            }
        }
        loadImage(activity, item, false, target, placeHolderId, false, null);
    }

    public static void loadImage(Activity activity, final FileItem item, ITarget target, int placeHolderId) {
        loadImage(activity, item, false, target, placeHolderId, false, null);
    }

    public static void loadImage(View parentView, final FileItem item, ITarget target, int placeHolderId, boolean onlyMemory) {
        if (parentView == null) return;
        Activity activity = null;
        Context context = parentView.getContext();
        if(context instanceof Activity){
            activity = (Activity) context;
        } else if(context instanceof ContextWrapper){
            Context baseContext = ((ContextWrapper) context).getBaseContext();
            if(baseContext instanceof Activity){
                activity = (Activity) baseContext;
            }
        }
        loadImage(activity, item, false, target, placeHolderId, onlyMemory, null);
    }

    public static void loadImage(Activity activity, final FileItem item, ITarget target, int placeHolderId, boolean onlyMemory) {
        loadImage(activity, item, false, target, placeHolderId, onlyMemory, null);
    }

    /**
     * View-context entry that forwards every option to the full Activity/ITarget loader.
     */
    public static void loadImage( View parentView, final FileItem item, boolean onlyMemory,
                                  ITarget target, int placeHolderId, boolean allowSmallSize,
                                  OnPreDrawListener listener) {
        if (parentView == null) return;
        Activity activity = null;
        Context context = parentView.getContext();
        if(context instanceof Activity){
            activity = (Activity) context;
        } else if(context instanceof ContextWrapper){
            Context baseContext = ((ContextWrapper) context).getBaseContext();
            if(baseContext instanceof Activity){
                activity = (Activity) baseContext;
            }
        }
        loadImage(activity, item, onlyMemory, target, placeHolderId, allowSmallSize, listener);
    }

    /**
     * Full single-item path for an ITarget with an Activity. It resets all derived fields
     * including smallerCacheFile, resolves the url, and issues exactly one request, or delivers an
     * EXIF thumbnail directly. The target is never given the placeholder before the request. Fit
     * rules match the ImageView Activity loader: fitOut for fitType 2 or a long image, fitIn for
     * fitType 1, otherwise none.
     */
    public static void loadImage(Activity activity, final FileItem item, boolean onlyMemory, ITarget target, int placeHolderId, boolean allowSmallSize, OnPreDrawListener listener) {
        if (target == null || imageUrl == null) {
            return;
        }

        // A null item gets an empty-url request into the target, and the method stops before
        // loadState is touched.
        if	(handleNullItem(activity, item, target)){
            return;
        }
        item.loadState = 2;
        boolean isLongImage = false;
        item.cachedFile = null;
        item.existedFile = null;
        item.smallerCacheFile = null;
        item.fileSize = 0;
        moveJsonUrlToGsonData(item);
        if(TextUtils.isEmpty(item.url)){
            createFileDataFromGson(item);

            if (item.fileData != null) {
                isLongImage = applyFileDataUrl(item, allowSmallSize);
            } else {
                item.url = item.gsonData;
                item.cachedFile = item.gsonData;
            }
        } else if (!TextUtils.isEmpty(item.cachedFile)) {
            String fileType = FileUtils.getFileType(item.cachedFile);
            if (".bmp".equalsIgnoreCase(fileType) || ".jpeg".equalsIgnoreCase(fileType)
                    || ".jpg".equalsIgnoreCase(fileType) || ".png".equalsIgnoreCase(fileType)) {
                item.cachedFile = item.cachedFile;
            }
        }

        // Without an activity, a View target supplies the manager; any other target falls back to
        // SimpleImageLoader.with((Activity) null).
        RequestManager requestManager = null;
        if (activity == null) {
            if(target instanceof View){
                requestManager = SimpleImageLoader.with((View) target);
            }else{
                requestManager = SimpleImageLoader.with((Activity) null);
            }
        } else {
            requestManager = SimpleImageLoader.with(activity);
        }

        item.requestTag = Request.generateRequestTag();
        CustomOriginalCacheInterceptor interceptor1 = item.existedFile != null ? new CustomOriginalCacheInterceptor(item.existedFile) : null;
        CustomOriginalCacheInterceptor interceptor2 = null;
        if (!FileDataUtils.isGIF(item.url)) {
            interceptor2 = new CustomOriginalCacheInterceptor(item.cachedFile);
        }

        // Both local and isVideo are required. A remote video item falls through to the bitmap
        // branch with its resolved url.
        if (item.local && item.isVideo) {
            boolean needSplitter = false;
            if(item.fileData instanceof LocalFileData) {
                needSplitter = needVideoSplitter((LocalFileData) item.fileData);
            }
            if(needSplitter){
                VideoSplitThumbnailRequest videoSplitThumbnailRequest = new VideoSplitThumbnailRequest(
                        requestManager, item.url);
                videoSplitThumbnailRequest.setRequestTag(item.requestTag);
                if (placeHolderId <= 0) {
                    videoSplitThumbnailRequest.setPlaceholderDrawable(default_placeholder_error);
                } else {
                    videoSplitThumbnailRequest.setPlaceholderDrawable(SimpleImageLoader.getApplicationContext().getResources().getDrawable(placeHolderId));
                }
                videoSplitThumbnailRequest.setErrorDrawable(default_placeholder_error);
                videoSplitThumbnailRequest.getFrameAtTime(item.startPos).outWH(item.displayWidth
                        , item.displayHeight);
                videoSplitThumbnailRequest.setOnlyCache(onlyMemory);
                videoSplitThumbnailRequest.into(target);
            }else {
                VideoThumbnailRequest videoThumbnailRequest = requestManager
                        .thumbnail(item.url);
                videoThumbnailRequest.setOnPreDrawListener(listener);
                videoThumbnailRequest.setRequestTag(item.requestTag);
                if (placeHolderId <= 0) {
                    videoThumbnailRequest.placeholder(default_placeholder_error);
                } else {
                    videoThumbnailRequest.placeholder(placeHolderId);
                }
                videoThumbnailRequest.error(default_placeholder_error);
                if (item.startPos == 0) {
                    videoThumbnailRequest.first();
                } else {
                    videoThumbnailRequest.frameAtTime(item.startPos);
                }
                videoThumbnailRequest.setOnlyCache(onlyMemory);
                videoThumbnailRequest.into(target);
            }
        } else {
            if (item.needOri && !isLongImage) {
                Bitmap bitmap = BTBitmapUtils.getExifThumbnail(item.existedFile);
                if (bitmap != null && !bitmap.isRecycled()) {
                    try{
                        // If loadResult throws, the exception is printed and a normal bitmap
                        // request is issued instead. fitType is not changed on that path.
                        target.loadResult(bitmap, item.requestTag);
                        return;
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                } else {
                    item.fitType = 2;
                }
            }

            BitmapRequest bitmapRequest = requestManager.load(item.url);
            bitmapRequest.setSize(item.fileSize);
            bitmapRequest.setOnPreDrawListener(listener);
            bitmapRequest.setRequestTag(item.requestTag);
            bitmapRequest.error(default_placeholder_error);
            bitmapRequest.addCacheInterceptor(interceptor1).addCacheInterceptor(interceptor2);
            if (placeHolderId <= 0) {
                bitmapRequest.placeholder(default_placeholder_error);
            } else {
                bitmapRequest.placeholder(placeHolderId);
            }
            // Long images use fitOut whatever fitType is. A fitType other than 1 or 2 loads the
            // bitmap unfitted.
            if (item.fitType == 2 || isLongImage) {
                if (item.displayWidth != 0 && item.displayHeight != 0) {
                    bitmapRequest.fitOut(item.displayWidth, item.displayHeight);
                }
            } else {
                if (item.fitType == 1 && item.displayWidth != 0 && item.displayHeight != 0) {
                    bitmapRequest.fitIn(item.displayWidth, item.displayHeight);
                }
            }
            bitmapRequest.setOnlyCache(onlyMemory);
            bitmapRequest.into(target);
        }
    }

    /**
     * Resolves the item exactly as a load would, which also mutates its fields and sets loadState.
     * It then configures a request with the same source, size and fit as the Activity loaders,
     * without starting it, and returns what getMemoryCacheBitmap finds, or null. Video items
     * always use a plain VideoThumbnailRequest, never the split variant. No target is involved and
     * nothing is loaded.
     */
    public static Bitmap getCacheBitmapInMemory(RequestManager requestManager, FileItem item, boolean allowSmallSize) {
        if (item == null || imageUrl == null) {
            return null;
        }
        item.cachedFile = null;
        item.existedFile = null;
        item.smallerCacheFile = null;
        item.fileSize = 0;
        boolean isLongImage = false;
        item.loadState = 2;
        moveJsonUrlToGsonData(item);
        if(TextUtils.isEmpty(item.url)){
            createFileDataFromGson(item);

            if (item.fileData != null) {
                isLongImage = applyFileDataUrl(item, allowSmallSize);
            } else {
                item.url = item.gsonData;
                item.cachedFile = item.gsonData;
            }
        }
        if (item.local && item.isVideo) {
            VideoThumbnailRequest videoThumbnailRequest = new VideoThumbnailRequest(requestManager);
            videoThumbnailRequest.thumbnail(item.url);
            if (item.startPos == 0) {
                videoThumbnailRequest.first();
            } else {
                videoThumbnailRequest.frameAtTime(item.startPos);
            }
            return videoThumbnailRequest.getMemoryCacheBitmap();
        } else {
            // The EXIF thumbnail for existedFile is returned directly, with no memory-cache
            // lookup.
            if (item.needOri && !isLongImage) {
                return BTBitmapUtils.getExifThumbnail(item.existedFile);
            }
            BitmapRequest bitmapRequest = new BitmapRequest(requestManager);
            // An empty url after resolution returns null before Uri.parse is reached.
            if (TextUtils.isEmpty(item.url)) {
                return null;
            }
            bitmapRequest.setSize(item.fileSize);
            bitmapRequest.setUri(Uri.parse(item.url));
            // Same fit rule as the Activity loaders, so the configured request describes the same
            // fitted size they would produce.
            if (item.fitType == 2 || isLongImage) {
                if (item.displayWidth != 0 && item.displayHeight != 0) {
                    bitmapRequest.fitOut(item.displayWidth, item.displayHeight);
                }
            } else {
                if (item.fitType == 1) {
                    if (item.displayWidth != 0 && item.displayHeight != 0) {
                        bitmapRequest.fitIn(item.displayWidth, item.displayHeight);
                    }
                }
            }
            return bitmapRequest.getMemoryCacheBitmap();
        }
    }

    /**
     * Looks up an unfitted entry: width, height, useOri and fitType are all passed as 0, and the
     * manager comes from a null Activity.
     */
    public static Bitmap getCacheBitmap(String url) {
        return getCacheBitmap(SimpleImageLoader.with((Activity) null), url, 0, 0, 0, 0);
    }

    /**
     * useOri divides both requested dimensions with truncation. For example, 300x200 with useOri 2
     * becomes 150x100, and with 1.5 becomes 200x133. A value of 0 or below leaves the dimensions
     * unchanged. fitType 2 applies fitOut and 1 applies fitIn with the result; any other value
     * looks up the unfitted entry.
     */
    public static Bitmap getCacheBitmap(RequestManager requestManager, String url, int width,
                                        int height, float useOri, int fitType) {
        if (useOri > 0) {
            width = (int) (width / useOri);
            height = (int) (height / useOri);
        }
        BitmapRequest bitmapRequest = new BitmapRequest(requestManager);
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        bitmapRequest.setUri(Uri.parse(url));
        if (fitType == 2) {
            bitmapRequest.fitOut(width, height);
        } else if (fitType == 1) {
            bitmapRequest.fitIn(width, height);
        }
        return bitmapRequest.getMemoryCacheBitmap();
    }

    /**
     * Checks the plain thumbnail's memory entry for time first, with time 0 meaning the first
     * frame. It then falls back to the split request's entry at width x height, and returns null
     * when neither is cached. Nothing is loaded.
     */
    public Bitmap getVideoCacheBitmap(RequestManager requestManager, String url, int width,
                                      int height, int time) {
        VideoThumbnailRequest videoThumbnailRequest = new VideoThumbnailRequest(null);
        videoThumbnailRequest.thumbnail(url);
        if (time == 0) {
            videoThumbnailRequest.first();
        } else {
            videoThumbnailRequest.frameAtTime(time);
        }
        Bitmap bitmap = videoThumbnailRequest.getMemoryCacheBitmap();
        if(bitmap == null){
            VideoSplitThumbnailRequest videoSplitThumbnailRequest = new VideoSplitThumbnailRequest(requestManager, url);
            videoSplitThumbnailRequest.getFrameAtTime(time).outWH(width, height);
            bitmap = videoSplitThumbnailRequest.getMemoryCacheBitmap();
        }
        return bitmap;
    }



    /**
     * Returns true for a null item after sending an empty-url request into target, so the target
     * still goes through a load for that slot; callers stop or skip the item when it returns true.
     * A non-null item returns false with no side effects.
     */
    private static boolean handleNullItem(RequestManager requestManager, FileItem fileItem, ITarget target){
        boolean result = false;
        if(fileItem == null){
            result = true;
            requestManager.load("")
                    .into(target);
        }
        return result;
    }

    /**
     * Same rule for an ImageView; the manager comes from the activity.
     */
    private static boolean handleNullItem(Activity activity, FileItem fileItem, ImageView target){
        boolean result = false;
        if(fileItem == null){
            result = true;
            SimpleImageLoader.with(activity).load("")
                    .into(target);
        }
        return result;
    }

    /**
     * Same rule for an ImageView; the manager comes from the fragment.
     */
    private static boolean handleNullItem(Fragment fragment, FileItem fileItem, ImageView target){
        boolean result = false;
        if(fileItem == null){
            result = true;
            SimpleImageLoader.with(fragment).load("")
                    .into(target);
        }
        return result;
    }

    /**
     * Same rule for an ITarget; the manager comes from the activity.
     */
    private static boolean handleNullItem(Activity activity, FileItem fileItem, ITarget target){
        boolean result = false;
        if(fileItem == null){
            result = true;
            SimpleImageLoader.with(activity).load("")
                    .into(target);
        }
        return result;
    }

    /**
     * Same rule for an ITarget; the manager comes from the fragment.
     */
    private static boolean handleNullItem(Fragment fragment, FileItem fileItem, ITarget target){
        boolean result = false;
        if(fileItem == null){
            result = true;
            SimpleImageLoader.with(fragment).load("")
                    .into(target);
        }
        return result;
    }

    /**
     * Returns cached info when present. Otherwise it probes with TMediaInfo.getMediaInfo and
     * caches only a result whose isSupport() is true. Unsupported or null results and exceptions
     * return null and are not cached, so the same url is probed again on the next call.
     */
    public static TMediaInfo getMediaInfo(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (mediaInfoCache.containsKey(url)) {
            TMediaInfo mediaInfo = mediaInfoCache.get(url);
            if (mediaInfo != null) {
                return mediaInfo;
            }
        }
        TMediaInfo mediaInfo = null;
        try {
            TMediaInfo info = TMediaInfo.getMediaInfo(url);
            // An unsupported result returns null straight away, before the cache put.
            if (info == null || !info.isSupport()) {
                return null;
            }
            mediaInfo = info;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mediaInfo != null) {
            mediaInfoCache.put(url, mediaInfo);
        }
        return mediaInfo;
    }

    /**
     * Accepts a probe only when it has a video stream with a non-zero video codec and, if audio is
     * present, a non-zero audio codec. For example: video codec 0 gives null; a valid video with
     * audio codec 0 gives null; a valid video with no audio is cached. isSupport() is not checked.
     * Both overloads share one cache, so a result cached by either one is returned by both without
     * the other's checks.
     */
    public static TMediaInfo getMediaInfo(String url, LocalFileData fileData) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (mediaInfoCache.containsKey(url)) {
            TMediaInfo mediaInfo = mediaInfoCache.get(url);
            if (mediaInfo != null) {
                return mediaInfo;
            }
        }
        TMediaInfo mediaInfo = null;
        try {
            mediaInfo = TMediaInfo.getMediaInfo(url);
            if (mediaInfo == null) {
                return null;
            }
            // A missing video stream or a zero video codec rejects the file. An audio stream is
            // only checked when present.
            if (mediaInfo.mHasVideo && mediaInfo.mVideoCodec != 0) {
                if (mediaInfo.mHasAudio && mediaInfo.mAudioCodec == 0) {
                    return null;
                }
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mediaInfo != null) {
            mediaInfoCache.put(url, mediaInfo);
        }
        return mediaInfo;
    }

    /**
     * Returns true only when fileData is non-null, its video mode is non-null, the source path's
     * media type is 3, and the mode is neither 1 nor 3. Every other case, including a null video
     * mode, returns false.
     */
    public static boolean needVideoSplitter(LocalFileData fileData){
        boolean result = false;
        if(fileData != null){
            int mediaType = FileUtils.getMediaType(fileData.getSrcFilePath());
            // getVideoMode returns a boxed value that is checked for null before it is unboxed
            // into an int.
            if(fileData.getVideoMode() != null){
                int videoMode = fileData.getVideoMode();
                if(mediaType == 3) {
                    if (videoMode != 1 && videoMode != 3) {
                        result = true;
                    }
                }
            }
        }
        return result;
    }
}
