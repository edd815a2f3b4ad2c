/*
 * Sends share requests to QQ or Qzone through the Tencent SDK and reports their outcome to the
 * caller's callback. init creates one process-wide Tencent instance from the QQ_APPID meta-data,
 * and share needs that instance and an Activity context before anything is sent. share stores the
 * request's platform and callback in the static pendingCallback, fills a Bundle by content type,
 * and calls shareToQQ, publishToQzone or shareToQzone with the static uiListener. The listener
 * reads pendingCallback when the SDK reports cancel, completion or error, so a later share or
 * clear replaces or drops the callback an earlier request would have reached.
 */
package com.dw.share.qq;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.dw.share.BTShareCore;
import com.dw.share.ShareObject;
import com.dw.share.ShareUtils;
import com.dw.share.impl.PendingShare;
import com.dw.share.impl.ShareLifecycle;
import com.dw.share.impl.ShareTarget;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

/**
 * 分享到QQ Helper
 */

public class QQShare implements ShareTarget, ShareLifecycle {

    /**
     * Guards the creation and release of tencent in init and destroy; share and isInstalled read
     * the field without taking it.
     */
    private static final Object lock = new Object();
    /**
     * Shared by every QQShare instance; null until init succeeds and null again after destroy.
     */
    private static Tencent tencent;
    /**
     * Holds the platform and callback of the latest share only, since uiListener has no other way
     * to tell requests apart.
     */
    private static PendingShare pendingCallback;

    @Override
    public void clear() {
        // After this, SDK results still arrive at uiListener but reach no callback.
        pendingCallback = null;
    }

    @Override
    public boolean isInstalled(Context context) {
        // With an SDK instance the SDK is asked; otherwise a package lookup is used, so the check
        // also works before init.
        if (tencent != null) {
            return tencent.isQQInstalled(context);
        } else {
            return ShareUtils.isAppInstalled(context, "com.tencent.mobileqq");
        }
    }

    @Override
    public void share(Context context, ShareObject shareObject) {
        // A null request also drops any callback still waiting from a previous share.
        if (shareObject == null) {
            pendingCallback = null;
            return;
        }
        //pend share callback
        pendingCallback = new PendingShare(shareObject.getPlatform(), shareObject.callback);
        Activity activity = null;
        if (context instanceof Activity) {
            activity = (Activity) context;
        }

        Bundle params = new Bundle();
        int platform = shareObject.getPlatform();
        // Both SDK calls need an Activity and an initialized instance; without them the method
        // returns without sending anything or calling the callback.
        if (activity == null || tencent == null) {
            return;
        }
        // Platform 256 builds one Bundle for shareToQQ, 257 goes to the Qzone calls below, and any
        // other value sends nothing.
        if (platform == 256) {
            // Text and web use the same req_type 1 keys; web additionally adds the thumbnail under
            // imageUrl.
            if (shareObject.isText() && shareObject.textObject != null) {
                String title = shareObject.textObject.getTitle();
                String des = shareObject.textObject.getDes();
                String jumpUrl = shareObject.textObject.getJumpUrl();
                params.putInt("req_type", 1);
                params.putString("title", title);
                params.putString("summary", des);
                params.putString("targetUrl", jumpUrl);
            } else if (shareObject.isPicture() && shareObject.bitmap != null) {
                String bitmapUrl = shareObject.bitmap.getBitmapUrl();
                // Only a path or URL can be sent: an in-memory Bitmap with no URL is rejected,
                // while no Bitmap and no URL passes with a null imageLocalUrl.
                if (TextUtils.isEmpty(bitmapUrl) && shareObject.bitmap.getBitmap() != null) {
                    throw new RuntimeException("Sharing to qq un-supports the type of bitmap, please use local url instead.");
                }
                params.putInt("req_type", 5);
                params.putString("imageLocalUrl", bitmapUrl);
            } else if (shareObject.isMultiPictures()) {
                // Multi-picture here, and video below, throw instead of falling back, so callers
                // must choose another content type for QQ.
                throw new RuntimeException("Sharing multiply pictures to qq is unsupported.");
            } else if (shareObject.isMusic() && shareObject.music != null) {
                String title = shareObject.music.getTitle();
                String des = shareObject.music.getDes();
                String thumbUrl = shareObject.music.getThumbUrl();
                String url = shareObject.music.getUrl();
                params.putInt("req_type", 2);
                params.putString("title", title);
                params.putString("summary", des);
                params.putString("imageUrl", thumbUrl);
                params.putString("audio_url", url);
            } else if (shareObject.isVideo() && shareObject.video != null) {
                throw new RuntimeException("Sharing Video to qq is unsupported, please use web instead.");
            } else if (shareObject.isWeb() && shareObject.web != null) {
                String title = shareObject.web.getTitle();
                String des = shareObject.web.getDes();
                String thumbUrl = shareObject.web.getThumbUrl();
                String jumpUrl = shareObject.web.getJumpUrl();
                params.putInt("req_type", 1);
                params.putString("title", title);
                params.putString("summary", des);
                params.putString("targetUrl", jumpUrl);
                params.putString("imageUrl", thumbUrl);
            }
            params.putString("appName", BTShareCore.appName);
            // The SDK reports back through the static uiListener, which resolves whatever
            // pendingCallback holds at that moment.
            tencent.shareToQQ(activity, params, uiListener);
        } else if (platform == 257) {
            if (shareObject.isText() && shareObject.textObject != null) {
                String title = shareObject.textObject.getTitle();
                String des = shareObject.textObject.getDes();
                String jumpUrl = shareObject.textObject.getJumpUrl();
                params.putInt("req_type", 1);
                params.putString("title", title);
                params.putString("summary", des);
                params.putString("targetUrl", jumpUrl);
            } else if (shareObject.isPicture() && shareObject.bitmap != null) {
                // Same rule as the QQ picture branch: a Bitmap without a URL cannot be sent.
                if (shareObject.bitmap.getBitmap() != null && TextUtils.isEmpty(shareObject.bitmap.getBitmapUrl())) {
                    throw new RuntimeException("Sharing to QQZone un-support the type of Bitmap, please use local url instead");
                }
                // Qzone takes image URLs as a list, so the single picture is wrapped in a
                // one-element list and sent with publishToQzone, returning before the shareToQzone
                // call at the end.
                ArrayList<String> imageUrls = new ArrayList<>(1);
                imageUrls.add(shareObject.bitmap.getBitmapUrl());
                params.putInt("req_type", 3);
                params.putStringArrayList("imageUrl", imageUrls);
                tencent.publishToQzone(activity, params, uiListener);
                return;
            } else if (shareObject.isMultiPictures() && shareObject.multiBitmaps != null) {
                String des = shareObject.multiBitmaps.getDes();
                ArrayList<String> imageUrls = shareObject.multiBitmaps.getBmpUrls();
                params.putInt("req_type", 3);
                params.putString("summary", des);
                params.putStringArrayList("imageUrl", imageUrls);
                tencent.publishToQzone(activity, params, uiListener);
                return;
            } else if (shareObject.isMusic() && shareObject.music != null) {
                throw new RuntimeException("Sharing music to QQZone is unsupported, please use web instead.");
            } else if (shareObject.isVideo() && shareObject.video != null) {
                // Video is published with its URL under videoPath and its description as summary;
                // no title is sent.
                String des = shareObject.video.getDes();
                String url = shareObject.video.getUrl();
                params.putInt("req_type", 3);
                params.putString("summary", des);
                params.putString("videoPath", url);
                tencent.publishToQzone(activity, params, uiListener);
                return;
            } else if (shareObject.isWeb() && shareObject.web != null) {
                // Web is the only Qzone branch besides text that falls through to shareToQzone;
                // its thumbnail is wrapped in a one-element imageUrl list.
                String title = shareObject.web.getTitle();
                String des = shareObject.web.getDes();
                String jumpUrl = shareObject.web.getJumpUrl();
                String thumbUrl = shareObject.web.getThumbUrl();
                ArrayList<String> imageUrls = new ArrayList<>(1);
                imageUrls.add(thumbUrl);
                params.putInt("req_type", 1);
                params.putString("title", title);
                params.putString("summary", des);
                params.putString("targetUrl", jumpUrl);
                params.putStringArrayList("imageUrl", imageUrls);
            } else {
                // Any other content type, including text or web with a null payload, sends
                // nothing.
                return;
            }
            // Reached only from the text and web branches.
            tencent.shareToQzone(activity, params, uiListener);
        }
    }

    @Override
    public void init(Context context) {
        synchronized (lock) {
            // Only the first call creates the instance; later calls keep it even when they pass
            // another context.
            if (tencent == null) {
                // The application context is used so the shared instance does not hold on to the
                // caller's Activity.
                Context appContext = context.getApplicationContext();
                String appId = ShareUtils.getMetaString(appContext, "QQ_APPID", null);
                try {
                    // A failure is printed and leaves tencent null, so share then returns early
                    // and isInstalled uses the package lookup.
                    tencent = Tencent.createInstance(appId, appContext);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void destroy() {
        synchronized (lock) {
            if (tencent != null) {
                // Only the reference is dropped; a later init creates a new instance.
                tencent = null;
            }
        }
    }

    /**
     * One static listener serves all requests; each method reports through pendingCallback and
     * does nothing when none is stored.
     */
    public static IUiListener uiListener = new IUiListener() {

        @Override
        public void onCancel() {
            if (pendingCallback != null && pendingCallback.getCallback() != null) {
                // Cancel is reported as failure with code -2.
                pendingCallback.getCallback().onShareCallback(false, pendingCallback.getPlatform(), -2, "取消分享");
            }
        }

        @Override
        public void onComplete(Object response) {
            if (pendingCallback != null && pendingCallback.getCallback() != null) {
                // Completion is reported as success with code 0 and no message; the SDK response
                // is not inspected.
                pendingCallback.getCallback().onShareCallback(true, pendingCallback.getPlatform(), 0, null);
            }
        }

        @Override
        public void onError(UiError e) {
            if (pendingCallback != null && pendingCallback.getCallback() != null) {
                // Errors are reported with code -4 and the SDK's error message.
                pendingCallback.getCallback().onShareCallback(false, pendingCallback.getPlatform(), -4, e.errorMessage);
            }
        }
    };
}
