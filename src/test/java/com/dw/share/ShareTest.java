package com.dw.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dw.beautyfit.wxapi.WXEntryActivity;
import com.dw.share.obj.TextObject;
import com.dw.share.obj.WebObject;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Sharing through ShareMainActivity: the real WeChat SDK, and the Weibo stand-in's answer. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private static final Bitmap ICON = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);

    private static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private ActivityController<ShareMainActivity> shareScreen;

    private ActivityController<ShareMainActivity> share(ShareAction action) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ShareMainActivity.startShare(host, action, false);
        shareScreen = Robolectric.buildActivity(ShareMainActivity.class, shadowOf(host).getNextStartedActivity());
        return shareScreen.setup();
    }

    /** Closing the screen lets go of the SDK handles, which are static. */
    @After
    public void close() {
        shareScreen.pause().stop().destroy();
    }

    private static WebObject question() {
        return new WebObject("https://q.example/question/7", "Why?", "Because.", ICON);
    }

    @Test
    public void questionToWeChatFriendsAndBack() {
        install("com.tencent.mm");
        ShareMainActivity activity = share(new ShareAction().setPlatform(16).withWeb(question())).get();

        Intent toWx = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWx.getComponent().getPackageName());
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.fromBundle(toWx.getExtras());
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("Why?", req.message.title);
        assertEquals("Because.", req.message.description);
        assertEquals("https://q.example/question/7", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        Bitmap thumb = BitmapFactory.decodeByteArray(req.message.thumbData, 0, req.message.thumbData.length);
        assertTrue(thumb.getWidth() <= 150 && thumb.getHeight() <= 150);

        // WeChat answers the transaction at WXEntryActivity; the user cancelled.
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.transaction = req.transaction;
        resp.errCode = SendMessageToWX.Resp.ErrCode.ERR_USER_CANCEL;
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(resp);
        assertEquals("取消分享", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void momentsNeedAWeChatThatSupportsThem() {
        install("com.tencent.mm");
        ShareMainActivity activity = share(new ShareAction().setPlatform(17).withWeb(question())).get();
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertEquals("微信版本不支持分享到朋友圈", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void notInstalled() {
        ShareMainActivity activity = share(new ShareAction().setPlatform(16).withWeb(question())).get();
        assertEquals("未安装该应用", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void weiboResultReachesTheCallback() {
        install("com.sina.weibo");
        ActivityController<ShareMainActivity> controller =
                share(new ShareAction().setPlatform(4096).withText(new TextObject("Why?https://q.example/question/7", "Why?")));
        // Weibo returns to the sharing screen with its result.
        controller.newIntent(shadowOf(controller.get()).getNextStartedActivity());
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(controller.get().isFinishing());
    }
}
