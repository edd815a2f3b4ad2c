/*
 * Starts an image load into a target through SimpleImageLoader, driven by the fields of a
 * FileModel. The shorter overloads fall through to the six-argument one with onlyCache false and
 * no pre-draw listener; the shortest also passes a placeholder of 0, which selects the default
 * drawable. The full method picks the RequestManager from the context or the target and stamps a
 * fresh request tag on the model. It then builds a video-thumbnail request for local videos, or a
 * bitmap request for everything else, and hands it to the target.
 */
package com.dw.baseconfig.imageload;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

import com.dw.btime.module.qbb_fun.FileModel;
import com.dw.btime.module.qbb_fun.imageloader.CustomOriginalCacheInterceptor;
import com.dw.btime.module.qbb_fun.imageloader.ImageSizeUtils;
import com.dw.btime.module.qbb_fun.imageloader.NewCacheInterceptor;
import com.dw.btime.module.qbb_fun.utils.FileDataUtils;
import com.dw.core.imageloader.SimpleImageLoader;
import com.dw.core.imageloader.listener.OnPreDrawListener;
import com.dw.core.imageloader.request.Request;
import com.dw.core.imageloader.request.RequestManager;
import com.dw.core.imageloader.request.image.BitmapRequest;
import com.dw.core.imageloader.request.target.ITarget;
import com.dw.core.imageloader.request.video.VideoThumbnailRequest;

public class ImageLoader2Utils {

    public static void loadImage(Context context, FileModel fileModel, ITarget target) {
        loadImage(context, fileModel, 0, target);
    }


    public static void loadImage(Context context, FileModel fileModel, int placeHolder, ITarget target) {
        loadImage(context, fileModel, false, target, placeHolder, null);
    }

    public static void loadImage(Context context, FileModel fileModel, boolean onlyCache, ITarget target, int placeHolder, OnPreDrawListener predrawListener) {
        // Only one level of ContextWrapper is unwrapped, so a wrapper around another wrapper
        // leaves activity null.
        Activity activity = null;
        if (context instanceof Activity) {
            activity = (Activity) context;
        } else if (context instanceof ContextWrapper) {
            Context baseContext = ((ContextWrapper) context).getBaseContext();
            if (baseContext instanceof Activity) {
                activity = (Activity) baseContext;
            }
        }

        ImageSizeUtils.getImageUrl(fileModel);
        boolean longImage = FileDataUtils.isLongImage(fileModel);
        // The bitmap request below is given this same tag, so the model and its request share one
        // identifier; the video-thumbnail path does not set the tag on its request.
        fileModel.requestTag = Request.generateRequestTag();

        RequestManager requestManager;
        // The lifecycle owner is chosen in this order: the resolved Activity, then the target
        // itself when it is a View, and a null Activity only when neither applies.
        if (activity != null) {
            requestManager = SimpleImageLoader.with(activity);
        } else {
            if (target instanceof View) {
                requestManager = SimpleImageLoader.with((View) target);
            } else {
                requestManager = SimpleImageLoader.with((Activity) null);
            }
        }

        if (fileModel.isLocal && fileModel.isVideo) {
            VideoThumbnailRequest videoThumbnailRequest = requestManager.thumbnail(fileModel.loadUrl);
            videoThumbnailRequest.setOnPreDrawListener(predrawListener);
            // A placeholder of zero or below means none was chosen, so the default error drawable
            // is shown while loading; for thumbnails the error drawable is the default in every
            // case.
            if (placeHolder <= 0) {
                videoThumbnailRequest.placeholder(ImageLoaderUtil.default_placeholder_error);
            } else {
                videoThumbnailRequest.placeholder(placeHolder);
            }
            videoThumbnailRequest.error(ImageLoaderUtil.default_placeholder_error);
            // A start position of 0 takes the first frame; any other value is passed on as the
            // frame time.
            if (fileModel.startPos == 0) {
                videoThumbnailRequest.first();
            } else {
                videoThumbnailRequest.frameAtTime(fileModel.startPos);
            }
            videoThumbnailRequest.setOnlyCache(onlyCache);
            videoThumbnailRequest.into(target);
        } else {
            BitmapRequest imageRequest = requestManager.load(fileModel.loadUrl);
            if (fileModel.fitType == 0) {
                imageRequest.setSize(fileModel.fileSize);
            }
            imageRequest.setOnPreDrawListener(predrawListener);
            imageRequest.setRequestTag(fileModel.requestTag);
            // Local and remote files use different cache interceptors: the local one gets only the
            // load URL, the remote one gets the whole model.
            if (fileModel.isLocal) {
                imageRequest.addCacheInterceptor(new CustomOriginalCacheInterceptor(fileModel.loadUrl));
            } else {
                imageRequest.addCacheInterceptor(new NewCacheInterceptor(fileModel));
            }
            if (placeHolder <= 0) {
                imageRequest.placeholder(ImageLoaderUtil.default_placeholder_error);
                imageRequest.error(ImageLoaderUtil.default_placeholder_error);
            } else {
                imageRequest.placeholder(placeHolder);
                imageRequest.error(placeHolder);
            }
            // long images and fit type 2 are fitted out, fit type 1 is fitted in
            if (fileModel.fitType != 2 && !longImage) {
                // Fit type 1 fits in only when both display sizes are non-zero, and fit type 0 on
                // a normal image gets no fit at all; a long image takes the fitOut branch whatever
                // its fit type, for example fit type 1 on a long image is fitted out.
                if (fileModel.fitType == 1 && fileModel.displayWidth != 0 && fileModel.displayHeight != 0) {
                    imageRequest.fitIn(fileModel.displayWidth, fileModel.displayHeight);
                }
            } else if (fileModel.displayWidth != 0 && fileModel.displayHeight != 0) {
                imageRequest.fitOut(fileModel.displayWidth, fileModel.displayHeight);
            }
            imageRequest.setOnlyCache(onlyCache);
            imageRequest.into(target);

        }

    }



}
