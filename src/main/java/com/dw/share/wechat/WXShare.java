/*
 * Sends share requests to WeChat chats or the timeline through the WeChat open SDK and routes each
 * reply back to its caller. init creates the process-wide IWXAPI from the WECHAT_APPID meta-data,
 * plus the transaction table. share builds a WXMediaMessage by content type, tags the request with
 * a generated transaction string, and stores the caller's PendingShare under it before sending.
 * WXCallbackActivity later passes the reply's transaction and error code to dispatchCallback,
 * which looks up, invokes and removes that entry, while failures found before sending go straight
 * to notifyCallback.
 */
package com.dw.share.wechat;

import android.content.Context;
import android.text.TextUtils;

import com.dw.share.ShareObject;
import com.dw.share.ShareUtils;
import com.dw.share.impl.PendingShare;
import com.dw.share.impl.ShareLifecycle;
import com.dw.share.impl.ShareTarget;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Hashtable;

/**
 * 微信分享 Helper
 */

public class WXShare implements ShareTarget, ShareLifecycle {

    /**
     * Guards creation and release of api and the transaction table in init and destroy.
     */
    private static final Object lock = new Object();
    // IWXAPI 是第三方app和微信通信的openapi接口
    private static IWXAPI api;
    /**
     * transaction callback
     */
    private static Hashtable<String, PendingShare> transactionCallbacks;

    @Override
    public boolean isInstalled(Context context) {
        return ShareUtils.isAppInstalled(context, "com.tencent.mm");
    }

    private static String buildTransaction(String transaction) {
        // Appends the current time in milliseconds to a type prefix, e.g. "img" at time 1000 gives
        // "img1000"; keys are unique only while requests of one type are at least a millisecond
        // apart, and an equal key overwrites the stored entry.
        return (transaction == null) ? String.valueOf(System.currentTimeMillis()) : (transaction + System.currentTimeMillis());
    }

    /**
     * Success is decided by errCode 0 alone; nothing happens without a pending entry or callback.
     */
    public static void notifyCallback(PendingShare pending, int errCode, String errMsg) {
        if (pending == null || pending.getCallback() == null) {
            return;
        }
        pending.getCallback().onShareCallback((errCode == 0), pending.getPlatform(), errCode, errMsg);
    }

    /**
     * Called from WXCallbackActivity once WeChat replies with the transaction it was sent.
     */
    public static void dispatchCallback(String transaction, int errCode, String errMsg) {
        PendingShare pending = null;
        if (transactionCallbacks != null) {
            pending = transactionCallbacks.get(transaction);
        }
        if (pending != null && pending.getCallback() != null) {
            pending.getCallback().onShareCallback((errCode == 0), pending.getPlatform(), errCode, errMsg);
        }
        // The entry is removed even when it had no callback, so each transaction is answered at
        // most once.
        if (transactionCallbacks != null) {
            transactionCallbacks.remove(transaction);
        }
    }

    public static IWXAPI getApi() {
        return api;
    }

    public static boolean isTimelineSupported() {
        // Compares the SDK-reported supported API level with a fixed threshold; always false
        // before init.
        return api != null && api.getWXAppSupportAPI() > 553779201;
    }

    public static boolean isWeChatInstalled(Context context) {
        return ShareUtils.isAppInstalled(context, "com.tencent.mm");
    }

    @Override
    public void clear() {
        // Drops pending entries, so replies arriving afterwards find no callback.
        if (transactionCallbacks != null) {
            transactionCallbacks.clear();
        }
    }

    @Override
    public void share(Context context, ShareObject shareObject) {
        if (shareObject == null) {
            return;
        }
        PendingShare pendingShare = new PendingShare(shareObject.getPlatform(), shareObject.callback);
        WXMediaMessage msg = new WXMediaMessage();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // 需要传递一个唯一标识给微信，用来标识该请求
        String transaction = null;
        // 默认分享给好友
        int scene = SendMessageToWX.Req.WXSceneSession;
        // Platform 16 keeps the chat scene, 17 selects the timeline and fails early through
        // notifyCallback when the installed WeChat is not above the threshold, and other values
        // keep the chat scene.
        int platform = shareObject.getPlatform();
        if (platform == 16) {
            scene = SendMessageToWX.Req.WXSceneSession;
        } else if (platform == 17) {
            scene = SendMessageToWX.Req.WXSceneTimeline;
            if (!isTimelineSupported()) {
                notifyCallback(pendingShare, BaseResp.ErrCode.ERR_UNSUPPORT, "微信版本不支持分享到朋友圈");
                return;
            }
        }
        // Text uses the title as the message text and the description, or the title when the
        // description is empty, as msg.description; if both are empty it throws.
        if (shareObject.isText() && shareObject.textObject != null) {
            // 初始化一个WXTextObject对象
            WXTextObject textObj = new WXTextObject();
            String text = shareObject.textObject.getTitle();
            String description = shareObject.textObject.getDes();
            textObj.text = text;
            msg.mediaObject = textObj;
            // 将描述设置到参数中
            if (TextUtils.isEmpty(description)) {
                msg.description = text;
            } else {
                msg.description = description;
            }
            if (TextUtils.isEmpty(msg.description)) {
                throw new RuntimeException("WeChat need description text when sharing the text");
            }
            transaction = buildTransaction("text");
        } else if (shareObject.isPicture() && shareObject.bitmap != null) {
            WXImageObject imgObj;
            // An in-memory Bitmap takes precedence; otherwise the image is sent by the path from
            // getBitmapUrl.
            if (shareObject.bitmap.getBitmap() != null) {
                // 初始化一个WXImageObject对象
                imgObj = new WXImageObject(shareObject.bitmap.getBitmap());
            } else {
                imgObj = new WXImageObject();
                imgObj.imagePath = shareObject.bitmap.getBitmapUrl();
            }
            // 设置缩略图
            msg.thumbData = ShareUtils.compressThumb(shareObject.bitmap.getThumbBmp(), false, true, false);
            // 设置图片对象到消息里
            msg.mediaObject = imgObj;
            msg.title = shareObject.bitmap.getTitle();
            msg.description = shareObject.bitmap.getDes();
            transaction = buildTransaction("img");
        } else if (shareObject.isMusic() && shareObject.music != null) {
            //创建一个WXMusicObject对象
            WXMusicObject musicObj = new WXMusicObject();
            // Music, video and web fill the description the same way: an empty description falls
            // back to the title, then an empty title or description is taken from textObject, and
            // a still-empty description throws; e.g. title "Song" with description "" gives
            // description "Song".
            musicObj.musicUrl = shareObject.music.getUrl();
            msg.mediaObject = musicObj;
            msg.title = shareObject.music.getTitle();
            String description = shareObject.music.getDes();
            if (TextUtils.isEmpty(description)) {
                msg.description = msg.title;
            } else {
                msg.description = description;
            }
            if (shareObject.textObject != null) {
                if (TextUtils.isEmpty(msg.title)) {
                    msg.title = shareObject.textObject.getTitle();
                }
                if (TextUtils.isEmpty(msg.description)) {
                    msg.description = shareObject.textObject.getDes();
                }
            }
            if (TextUtils.isEmpty(msg.description)) {
                throw new RuntimeException("WeChat need description text when sharing the music url");
            }
            msg.thumbData = ShareUtils.compressThumb(shareObject.music.getThumbBmp(), false, true, false);
            transaction = buildTransaction("music");
        } else if (shareObject.isVideo() && shareObject.video != null) {
            //创建一个WXVideoObject对象
            WXVideoObject videoObj = new WXVideoObject();
            videoObj.videoUrl = shareObject.video.getUrl();
            // The message is rebuilt around the video object, replacing the one created at the
            // top; web does the same below.
            msg = new WXMediaMessage(videoObj);
            msg.title = shareObject.video.getTitle();
            String description = shareObject.video.getDes();
            if (TextUtils.isEmpty(description)) {
                msg.description = msg.title;
            } else {
                msg.description = description;
            }
            if (shareObject.textObject != null) {
                if (TextUtils.isEmpty(msg.title)) {
                    msg.title = shareObject.textObject.getTitle();
                }
                if (TextUtils.isEmpty(msg.description)) {
                    msg.description = shareObject.textObject.getDes();
                }
            }
            if (TextUtils.isEmpty(msg.description)) {
                throw new RuntimeException("WeChat need description text when sharing the video url");
            }
            msg.thumbData = ShareUtils.compressThumb(shareObject.video.getThumbBmp(), false, true, false);
            transaction = buildTransaction("video");
        } else if (shareObject.isWeb() && shareObject.web != null) {
            //Create a WXWebPageObject instance
            WXWebpageObject webObj = new WXWebpageObject();
            webObj.webpageUrl = shareObject.web.getUrl();
            msg = new WXMediaMessage(webObj);
            msg.title = shareObject.web.getTitle();
            String description = shareObject.web.getDes();
            if (TextUtils.isEmpty(description)) {
                msg.description = msg.title;
            } else {
                msg.description = description;
            }
            if (shareObject.textObject != null) {
                if (TextUtils.isEmpty(msg.title)) {
                    msg.title = shareObject.textObject.getTitle();
                }
                if (TextUtils.isEmpty(msg.description)) {
                    msg.description = shareObject.textObject.getDes();
                }
            }
            if (TextUtils.isEmpty(msg.description)) {
                throw new RuntimeException("WeChat need description text when sharing the web url");
            }
            msg.thumbData = ShareUtils.compressThumb(shareObject.web.getThumbBmp(), false, true, false);
            transaction = buildTransaction("webpage");
        } else {
            // Only multi-picture content throws; any other unmatched type, or a matching type with
            // a null payload, returns without sending or calling back.
            if (shareObject.isMultiPictures()) {
                throw new RuntimeException("WeChat share doesn't support sharing multiply pictures.");
            }
            return;
        }
        // transaction字段用于唯一标识一个请求（必须保证唯一性）
        req.message = msg;
        req.scene = scene;
        req.transaction = transaction;
        // Stored before sendReq so a reply through WXCallbackActivity can find it; before init the
        // table is null and nothing is stored.
        if (transactionCallbacks != null) {
            transactionCallbacks.put(transaction, pendingShare);
        }
        // 调用api接口发送数据到微信客户端
        if (api != null && !api.sendReq(req)) {
            notifyCallback(pendingShare, -9998, "分享参数错误");
        }
    }

    @Override
    public void init(Context context) {
        synchronized (lock) {
            // Only the first call creates and registers the API, using the application context;
            // destroy leaves the table in place, so pending entries survive a destroy and init
            // cycle.
            if (api == null) {
                Context appContext = context.getApplicationContext();
                String appId = ShareUtils.getMetaString(appContext, "WECHAT_APPID", null);
                api = WXAPIFactory.createWXAPI(appContext, appId, false);
                api.registerApp(appId);
            }
            if (transactionCallbacks == null) {
                transactionCallbacks = new Hashtable<>();
            }
        }
    }

    @Override
    public void destroy() {
        synchronized (lock) {
            if (api != null) {
                // Detaches the SDK before dropping the reference, so a later init creates and
                // registers a fresh instance.
                api.detach();
                api = null;
            }
        }
    }
}
