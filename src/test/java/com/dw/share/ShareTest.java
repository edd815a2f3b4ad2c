/*
 * Opens a question's share popup on a plain activity, taps one item and builds ShareMainActivity
 * from the Intent that the tap started. Installing a package through the shadow package manager
 * decides whether the target app counts as present. The WeChat tests rebuild the SDK request from
 * the outgoing Intent's extras and answer it through WXEntryActivity. The Weibo test hands the
 * screen back the Intent it started. Each test ends by checking a toast and that the screen is
 * finishing.
 */
package com.dw.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dw.baseconfig.model.ShareModel;
import com.dw.beauty.question.R;
import com.dw.beauty.question.utils.Share;
import com.dw.beautyfit.wxapi.WXEntryActivity;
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

/** Sharing a question from its share popup: the real WeChat SDK, and the Weibo stand-in's answer. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private ActivityController<ShareMainActivity> shareScreen;

    /**
     * Only packageName is filled in, so the app counts as installed while its version fields keep
     * their defaults.
     */
    private static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Taps item (0 WeChat friends, 1 moments, 2 Weibo) of a question's share popup. */
    private ActivityController<ShareMainActivity> tap(int item) {
        AppCompatActivity page = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ShareModel model = new ShareModel();
        model.setShareTitle("Why?");
        model.setShareContent("Because.");
        model.setShareUrl("https://q.example/question/7");
        new Share.Builder(page).setShareType().setShareModel(model).build().show();
        // The popup's list is laid out only after the main looper runs, and a child must exist
        // before it can be clicked.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView items = page.getWindow().getDecorView().findViewById(R.id.rv_share_1);
        items.getChildAt(item).performClick();
        // shareScreen keeps the controller so close() can end it after each test; every test calls
        // tap, so it is set by the time close() runs.
        shareScreen = Robolectric.buildActivity(ShareMainActivity.class, shadowOf(page).getNextStartedActivity());
        return shareScreen.setup();
    }

    /** Closing the screen lets go of the SDK handles, which are static. */
    @After
    public void close() {
        shareScreen.pause().stop().destroy();
    }

    @Test
    public void questionToWeChatFriendsAndBack() {
        install("com.tencent.mm");
        ShareMainActivity activity = tap(0).get();

        Intent toWx = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWx.getComponent().getPackageName());
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // fromBundle reads scene, message and transaction back out of the extras that the SDK
        // wrote when sending.
        req.fromBundle(toWx.getExtras());
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("Why?", req.message.title);
        assertEquals("Because.", req.message.description);
        assertEquals("https://q.example/question/7", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        // The question has no picture: the thumbnail is the app icon, scaled down.
        Bitmap thumb = BitmapFactory.decodeByteArray(req.message.thumbData, 0, req.message.thumbData.length);
        assertTrue(thumb.getWidth() > 0 && thumb.getWidth() <= 150 && thumb.getHeight() <= 150);

        // WeChat answers the transaction at WXEntryActivity; the user cancelled.
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        // Reusing the request's transaction ties this answer to the share that is waiting for it.
        resp.transaction = req.transaction;
        resp.errCode = SendMessageToWX.Resp.ErrCode.ERR_USER_CANCEL;
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(resp);
        assertEquals("取消分享", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void momentsNeedAWeChatThatSupportsThem() {
        install("com.tencent.mm");
        ShareMainActivity activity = tap(1).get();
        // With only the package name installed, tapping moments starts nothing and ends at the
        // unsupported-version toast.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("微信版本不支持分享到朋友圈", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void notInstalled() {
        // Nothing is installed here, so the tap ends at the not-installed toast.
        ShareMainActivity activity = tap(0).get();
        assertEquals("未安装该应用", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void weiboResultReachesTheCallback() {
        install("com.sina.weibo");
        ActivityController<ShareMainActivity> controller = tap(2);
        // Weibo returns to the sharing screen with its result.
        controller.newIntent(shadowOf(controller.get()).getNextStartedActivity());
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(controller.get().isFinishing());
    }
}
