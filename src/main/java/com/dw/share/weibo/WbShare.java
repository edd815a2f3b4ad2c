/*
 * Sends share content to Weibo through the Weibo SDK share handler by turning the app's
 * ShareObject kinds (text, picture, video, web page, several pictures) into one WeiboMultiMessage.
 * init has to run first, with an Activity context: it installs the SDK from manifest meta-data
 * when no AuthInfo is available and then creates the static handler. share stores a PendingShare
 * in static state, builds the message and passes it to the handler. The outcome arrives later
 * through the static shareCallback, which reports it to the stored callback, and release clears
 * both static fields.
 */
package com.dw.share.weibo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.dw.share.ShareObject;
import com.dw.share.ShareUtils;
import com.dw.share.impl.OnShareResultCallback;
import com.dw.share.impl.PendingShare;
import com.dw.share.impl.ShareLifecycle;
import com.dw.share.impl.ShareTarget;
import com.dw.share.obj.BitmapObject;
import com.dw.share.obj.MultiBitmapObject;
import com.dw.share.obj.TextObject;
import com.dw.share.obj.VideoObject;
import com.dw.share.obj.WebObject;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.MultiImageObject;
import com.sina.weibo.sdk.api.VideoSourceObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.sina.weibo.sdk.utils.Utility;

import java.io.File;
import java.util.ArrayList;

public class WbShare implements ShareTarget, ShareLifecycle {
    /**
     * Static, so it is shared by every WbShare instance; it is null until init runs and again
     * after release, and share reports code -11999 while it is null.
     */
    public static WbShareHandler shareHandler;

    /**
     * Holds the platform and callback of the latest share; each share call overwrites it, so a
     * result from the SDK is reported only to the most recent request.
     */
    private static PendingShare currentShare;

    @Override
    public void share(Context context, ShareObject shareObject) {
        WbSdk.checkInit();
        if (shareObject == null) return;

        // A missing handler means init has not run or release has cleared it; the caller gets
        // failure code -11999 and nothing is sent.
        if (shareHandler == null) {
            shareObject.callback.onShareCallback(false, shareObject.getPlatform(), -11999, "WbShareHandler is null");
            return;
        }

        // Set before the message is built, so it stays set even when a branch below throws or when
        // no branch matches and share returns early.
        currentShare = new PendingShare(shareObject.getPlatform(), shareObject.callback);

        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        // Kinds are tested in this order and the first one whose payload is non-null wins; if none
        // match, the method returns at the final else without calling the handler or the callback.
        if (shareObject.isText() && shareObject.textObject != null) {
            TextObject textObject = shareObject.textObject;
            String title = textObject.getTitle();
            String text = shareObject.textObject.getDes();
            String actionUrl = shareObject.textObject.getJumpUrl();
            com.sina.weibo.sdk.api.TextObject object = new com.sina.weibo.sdk.api.TextObject();
            object.title = title;
            object.text = text;
            object.actionUrl = actionUrl;

            weiboMessage.textObject = object;

        } else if (shareObject.isPicture() && shareObject.bitmap != null) {
            BitmapObject pictureObject = shareObject.bitmap;
            String bmpPath = pictureObject.getBitmapUrl();
            Bitmap bitmap = pictureObject.getBitmap();
            ImageObject imageObject = new ImageObject();
            // An in-memory bitmap is used only when there is no path, and a path only when there
            // is no bitmap; when both are set or both are missing, the ImageObject gets neither
            // image field.
            if (TextUtils.isEmpty(bmpPath) && bitmap != null) {
                imageObject.imageData = ShareUtils.bitmapToBytes(bitmap, false, false, true);
            } else if (!TextUtils.isEmpty(bmpPath) && bitmap == null) {
                imageObject.imagePath = bmpPath;
            }

            String title = pictureObject.getTitle();
            String des = pictureObject.getDes();
            // When only a description is given it becomes the title, e.g. title "" and des "Nice"
            // give title "Nice" with text unset; otherwise title and text map one to one. The
            // video and multi-picture branches repeat this rule.
            if (!TextUtils.isEmpty(title) || !TextUtils.isEmpty(des)) {
                com.sina.weibo.sdk.api.TextObject textObject = new com.sina.weibo.sdk.api.TextObject();
                if (TextUtils.isEmpty(title)) {
                    textObject.title = des;
                } else {
                    textObject.title = title;
                    textObject.text = des;
                }

                weiboMessage.textObject = textObject;
            }

            weiboMessage.imageObject = imageObject;

        } else if (shareObject.isMusic() && shareObject.music != null) {
            // Music is refused by throwing, not through the callback, so the caller's callback is
            // not told of the failure.
            throw new RuntimeException("Weibo share doesn't support sharing music, please use web instead.");

        } else if (shareObject.isVideo() && shareObject.video != null) {
            VideoObject videoObject = shareObject.video;

            String videoPath = videoObject.getUrl();
            String thumbPath = shareObject.video.getThumbUrl();
            VideoSourceObject object = new VideoSourceObject();
            // The cover string is parsed as a Uri exactly as given; a failure is only logged and
            // the video is still shared without a cover.
            if (!TextUtils.isEmpty(thumbPath)) {
                try {
                    object.coverPath = Uri.parse(thumbPath);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            try {
                object.videoPath = Uri.fromFile(new File(videoPath));
            } catch (Exception ex) {
                throw new RuntimeException("Weibo only can share local video, please check  whether or not the video path is correct:" + videoPath);
            }

            String title = shareObject.video.getTitle();
            String des = shareObject.video.getDes();
            if (!TextUtils.isEmpty(title) || !TextUtils.isEmpty(des)) {
                com.sina.weibo.sdk.api.TextObject textObject = new com.sina.weibo.sdk.api.TextObject();
                if (TextUtils.isEmpty(title)) {
                    textObject.title = des;
                } else {
                    textObject.title = title;
                    textObject.text = des;
                }

                weiboMessage.textObject = textObject;
            }

            weiboMessage.videoSourceObject = object;
        } else if (shareObject.isWeb() && shareObject.web != null) {
            WebObject webObject = shareObject.web;
            String title = webObject.getTitle();
            String des = shareObject.web.getDes();
            String actionUrl = shareObject.web.getUrl();
            Bitmap bitmap = shareObject.web.getThumbBmp();

            WebpageObject object = new WebpageObject();
            // Each share gets a fresh GUID as its identify value.
            object.identify = Utility.generateGUID();
            object.title = title;
            object.description = des;
            byte[] bmps = ShareUtils.bitmapToBytes(bitmap, false);
            object.setThumbImage(bmps);
            object.actionUrl = actionUrl;

            weiboMessage.mediaObject = object;
        } else if (shareObject.isMultiPictures() && shareObject.multiBitmaps != null) {
            MultiBitmapObject multiBitmapObject = shareObject.multiBitmaps;

            ArrayList<String> bmpUrls = multiBitmapObject.getBmpUrls();
            MultiImageObject object = new MultiImageObject();

            // Each entry is taken as a local file path and wrapped with Uri.fromFile; a null list
            // leaves the image list unset.
            if (bmpUrls != null) {
                ArrayList<Uri> uris = new ArrayList<>();
                for (String bmpUrl : bmpUrls) {
                    uris.add(Uri.fromFile(new File(bmpUrl)));
                }
                object.setImageList(uris);
            }

            String title = shareObject.multiBitmaps.getTitle();
            String des = shareObject.multiBitmaps.getDes();
            if (!TextUtils.isEmpty(title) || !TextUtils.isEmpty(des)) {
                com.sina.weibo.sdk.api.TextObject textObject = new com.sina.weibo.sdk.api.TextObject();
                if (TextUtils.isEmpty(title)) {
                    textObject.title = des;
                } else {
                    textObject.title = title;
                    textObject.text = des;
                }

                weiboMessage.textObject = textObject;
            }

            weiboMessage.multiImageObject = object;
        } else {
            return;
        }

        // Checked again because the handler is static and release can clear it.
        if (shareHandler != null) {
            shareHandler.shareMessage(weiboMessage, false);
        }
    }

    @Override
    public boolean isInstalled(Context context) {
        // Reports whether the Weibo app is installed, as the SDK decides it.
        return WbSdk.isWbInstall(context);
    }

    @Override
    public void destroy() {
    }

    /**
     * Static listener for SDK share results that forwards each event to currentShare's callback
     * with its own code: success 0, failure -1, cancel -11998; an event is dropped when there is
     * no pending share or no callback.
     */
    public static WbShareCallback shareCallback = new WbShareCallback() {

        @Override
        public void onWbShareSuccess() {
            if (currentShare != null) {
                OnShareResultCallback callback = currentShare.getCallback();
                if (callback != null) {
                    callback.onShareCallback(true, currentShare.getPlatform(), 0, "分享成功");
                }
            }
        }

        @Override
        public void onWbShareFail() {
            if (currentShare != null) {
                OnShareResultCallback callback = currentShare.getCallback();
                if (callback != null) {
                    callback.onShareCallback(false, currentShare.getPlatform(), -1, "分享失败");
                }
            }
        }

        @Override
        public void onWbShareCancel() {
            if (currentShare != null) {
                OnShareResultCallback callback = currentShare.getCallback();
                if (callback != null) {
                    callback.onShareCallback(false, currentShare.getPlatform(), -11998, "取消分享");
                }
            }
        }
    };

    @Override
    public void init(Context context) {
        // Any exception from getAuthInfo is ignored, so a failed lookup is handled the same way as
        // missing auth info.
        AuthInfo authInfo = null;
        try {
            authInfo = WbSdk.getAuthInfo();
        } catch (Exception ex) {
        }

        if (authInfo == null) {
            Context appContext = context.getApplicationContext();
            // Reads the app key, redirect URL and scope from application meta-data; a missing key
            // comes back as null.
            String appId = ShareUtils.getMetaData(appContext, "WEIBO_KEY", null);
            String redirect = ShareUtils.getMetaData(appContext, "WEIBO_REDIRECT_URL", null);
            String scope = ShareUtils.getMetaData(appContext, "WEIBO_SCOPE", null);
            AuthInfo info = new AuthInfo(context.getApplicationContext(), appId, redirect, scope);
            WbSdk.install(context.getApplicationContext(), info);
        }

        // The cast requires an Activity context, and any other Context throws ClassCastException;
        // the handler is tied to that Activity until release or the next init.
        shareHandler = new WbShareHandler((Activity) context);
        shareHandler.registerApp();
    }

    @Override
    public void release() {
        // Dropping the handler makes any later share report -11999 until init runs again.
        if (shareHandler != null) {
            shareHandler = null;
        }
        // Clearing the pending share means a result that arrives after release reaches no
        // callback.
        currentShare = null;
    }
}
