/*
 * Robolectric tests that drive the account screens, the main screen badge and the user provider by
 * building each activity, clicking and typing into its views, then checking the engine singletons'
 * login state against what UserApi reports for the user on UserServer.server. Each test first
 * signs up its own phone number with UserServer.signUp, against the server started in setUp. A
 * screen opened by a click is built from the Intent that started(from, target) returns, and
 * asynchronous work is waited out with idleUntil and a condition. tearDown clears ActivityStack so
 * that screens from one test are not left behind for the next.
 */
package com.dw.beauty.user;

import static com.dw.beauty.user.UserServer.click;
import static com.dw.beauty.user.UserServer.clickRow;
import static com.dw.beauty.user.UserServer.idleUntil;
import static com.dw.beauty.user.UserServer.started;
import static com.dw.beauty.user.UserServer.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import com.dw.baseconfig.engine.BTEngine;
import com.dw.beauty.period.init.InitInfoActivity;
import com.dw.beauty.user.engine.LoginMgr;
import com.dw.beauty.user.engine.UserEngine;
import com.dw.beauty.user.login.InitErrorActivity;
import com.dw.beauty.user.login.LoginActivity;
import com.dw.beauty.user.media.CropImageActivity;
import com.dw.beauty.user.setting.LogoutAccountActivity;
import com.dw.beauty.user.setting.PasswordModifyActivity;
import com.dw.beauty.user.setting.PhoneModifyActivity;
import com.dw.beauty.user.setting.UserInfoActivity;
import com.dw.beauty.user.setting.UserSafeActivity;
import com.dw.beautyfit.dto.user.UserData;
import com.dw.beautyfit.main.MainActivity;
import com.dw.router.QbbRouter;
import com.dw.router.provider.IProvider;
import com.dw.btime.module.uiframe.ActivityStack;
import com.dw.stub.server.UserApi;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The signed-in user's account screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Before
    public void setUp() throws Exception {
        UserServer.start();
    }

    @After
    public void tearDown() {
        // the screens started here stay on the app-wide activity stack otherwise
        ActivityStack.clearActivity();
    }

    /**
     * Returns the window's decor view, the root that click, type and clickRow search by id; it is
     * fetched again at each step rather than kept.
     */
    private static View open(Activity a) {
        return a.getWindow().getDecorView();
    }

    @Test
    public void passwordIsSetThenChangedFromAccountSafety() {
        // The password argument is null here, while the provider test passes "secret1", which is
        // why the screen opened below hides the old-password field.
        UserServer.signUp("13800000011", null);
        UserSafeActivity safe = Robolectric.buildActivity(UserSafeActivity.class).setup().get();
        // Row 1 of the safety list is the password entry; row 0 opens the phone change and row 2
        // the account deletion in the later tests.
        clickRow(open(safe), R.id.rv_content, 1);
        // No password yet: the screen sets one, without the old one.
        PasswordModifyActivity set = Robolectric.buildActivity(PasswordModifyActivity.class, started(safe, PasswordModifyActivity.class)).setup().get();
        assertEquals(View.GONE, set.findViewById(R.id.et_pwd_old).getVisibility());
        type(open(set), R.id.et_pwd_new, "secret1");
        type(open(set), R.id.et_pwd_new_ensure, "secret1");
        click(open(set), R.id.tv_next);
        // The screen finishing itself marks the save as done, and only then does the second visit
        // expect to be asked for the old password.
        idleUntil(set::isFinishing);

        clickRow(open(safe), R.id.rv_content, 1);
        PasswordModifyActivity change = Robolectric.buildActivity(PasswordModifyActivity.class, started(safe, PasswordModifyActivity.class)).setup().get();
        // "secret0" was never set, so this attempt must be refused, and the wait is for psw_error
        // as the text of the latest toast.
        type(open(change), R.id.et_pwd_old, "secret0");
        type(open(change), R.id.et_pwd_new, "secret2");
        type(open(change), R.id.et_pwd_new_ensure, "secret2");
        click(open(change), R.id.tv_next);
        idleUntil(() -> change.getString(R.string.psw_error).equals(ShadowToast.getTextOfLatestToast()));
        // Only the old password is retyped; both new-password fields still hold "secret2".
        type(open(change), R.id.et_pwd_old, "secret1");
        click(open(change), R.id.tv_next);
        idleUntil(change::isFinishing);
        // The change is proved by a real login through LoginMgr with the new password, which must
        // return 0 for /user/login.
        assertEquals(0, UserServer.call("/user/login", () -> UserEngine.singleton().getLoginMgr().login("13800000011", "secret2", "86")));
    }

    @Test
    public void accountDeletionLogsOut() {
        UserServer.signUp("13800000012", null);
        // Taken while still signed in, for the server lookup made after the account is deleted.
        long uid = UserEngine.singleton().getUserMgr().getUID();
        UserSafeActivity safe = Robolectric.buildActivity(UserSafeActivity.class).setup().get();
        clickRow(open(safe), R.id.rv_content, 2);
        LogoutAccountActivity delete = Robolectric.buildActivity(LogoutAccountActivity.class, started(safe, LogoutAccountActivity.class)).setup().get();
        click(open(delete), R.id.tv_next);
        // Only the step into LoginActivity matters here, so the Intent that started returns is
        // dropped.
        started(delete, LoginActivity.class);
        // Both the user module and BTEngine must have dropped the session.
        assertFalse(UserEngine.singleton().getUserMgr().isLogin());
        assertFalse(BTEngine.singleton().isAuth());
        // kept until the cool-off date
        assertEquals(uid, UserApi.publicUser(UserServer.server, uid).get("UID").getAsLong());
    }

    @Test
    public void profileAvatarAndNameAreSaved() throws Exception {
        UserServer.signUp("13800000013", null);
        long uid = UserEngine.singleton().getUserMgr().getUID();
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        clickRow(open(info), R.id.rv_content, 0);
        // The pick is started for a result, and its Intent is kept so that the result can be
        // delivered back against it.
        Intent pick = Shadows.shadowOf(info).getNextStartedActivityForResult().intent;
        File photo = new File(info.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 100 by 80 PNG in the cache dir serves as the picked photo and is handed back as a
            // file Uri.
            Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Shadows.shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The picked photo makes the profile screen start the cropper, and this same Intent later
        // carries the cropper's result back.
        Intent cropIntent = started(info, CropImageActivity.class);
        ActivityController<CropImageActivity> cropper = Robolectric.buildActivity(CropImageActivity.class, cropIntent).setup();
        CropImageActivity crop = cropper.get();
        View save = open(crop).findViewById(com.dw.btime.module.uiframe.R.id.title_bar_right);
        // the picture loads off the main thread; saving before it is there fails and is tried again
        idleUntil(() -> crop.isFinishing() || !save.performClick());
        // The cropper goes through pause, stop and destroy before its result is delivered, in the
        // order a finished screen would.
        cropper.pause().stop().destroy();
        Shadows.shadowOf(info).receiveResult(cropIntent, Activity.RESULT_OK, null);
        // The avatar is set in the user data asynchronously, so the wait comes first, and then it
        // must equal what the server stored.
        idleUntil(() -> UserEngine.singleton().getUserMgr().getUserData().getAvatar() != null);
        assertEquals(UserApi.publicUser(UserServer.server, uid).get("avatar").getAsString(),
                UserEngine.singleton().getUserMgr().getUserData().getAvatar());

        clickRow(open(info), R.id.rv_content, 1);
        // Row 1 opens the name dialog, whose fields are searched on the view that shown returns,
        // not on the activity's window.
        View dialog = UserServer.shown(info);
        type(dialog, R.id.et_input_name, "Lily22");
        click(dialog, R.id.tv_save);
        idleUntil(() -> "Lily22".equals(UserEngine.singleton().getUserMgr().getUserData().getScreenName()));
        JsonObject user = UserApi.publicUser(UserServer.server, uid);
        assertEquals("Lily22", user.get("screenName").getAsString());
    }

    @Test
    public void theNameDialogStillSavesAfterTheScreenIsRecreated() {
        UserServer.signUp("13800000016", null);
        ActivityController<UserInfoActivity> info = Robolectric.buildActivity(UserInfoActivity.class).setup();
        clickRow(open(info.get()), R.id.rv_content, 1);
        // This first call only confirms that the dialog is up before the recreate; its view is not
        // used.
        UserServer.shown(info.get());
        info.recreate();
        // After the recreate the dialog must be found again on the new activity, and its save must
        // still reach the user data.
        View dialog = UserServer.shown(info.get());
        type(dialog, R.id.et_input_name, "Rose33");
        click(dialog, R.id.tv_save);
        idleUntil(() -> "Rose33".equals(UserEngine.singleton().getUserMgr().getUserData().getScreenName()));
    }

    @Test
    public void phoneChangeSendsACodeToTheNewNumber() {
        UserServer.signUp("13800000014", null);
        UserSafeActivity safe = Robolectric.buildActivity(UserSafeActivity.class).setup().get();
        clickRow(open(safe), R.id.rv_content, 0);
        PhoneModifyActivity modify = Robolectric.buildActivity(PhoneModifyActivity.class, started(safe, PhoneModifyActivity.class)).setup().get();
        type(open(modify), R.id.et_phone, "13800000015");
        // The click runs inside smsCode for country 86 and the new number, and nothing is checked
        // after it.
        UserServer.smsCode("86", "13800000015", () -> click(open(modify), R.id.tv_next));
    }

    @Test
    public void logoutAndAnInvalidTokenLeadBackToLogin() {
        UserServer.signUp("13800000021", null);
        BTEngine.singleton().logout();
        // Logout finishes asynchronously, so auth has to drop before the user module is checked.
        idleUntil(() -> !BTEngine.singleton().isAuth());
        assertFalse(UserEngine.singleton().getUserMgr().isLogin());

        // A second account signs in so that the broken token below acts on a live session.
        UserServer.signUp("13800000022", null);
        UserSafeActivity safe = Robolectric.buildActivity(UserSafeActivity.class).setup().get();
        // The stored token is overwritten, and the request made by getIfUserSetPwd then carries
        // it.
        BTEngine.singleton().getSpMgr().getLauncherSp().setToken("not-a-token");
        UserEngine.singleton().getUserMgr().getIfUserSetPwd();
        // The refusal brings up a dialog, and confirming it must lead from the safety screen to
        // LoginActivity.
        click(UserServer.dialog(), R.id.confirm_tv);
        started(safe, LoginActivity.class);
        assertFalse(UserEngine.singleton().getUserMgr().isLogin());

        // the refused token is gone: the login screen gets a new one and a code login goes through
        Robolectric.buildActivity(LoginActivity.class).setup();
        // Building the login screen is what brings a new token, and the wait is until auth is
        // back.
        idleUntil(() -> BTEngine.singleton().isAuth());
        LoginMgr mgr = UserEngine.singleton().getLoginMgr();
        // smsCode returns the code sent while the send request runs inside it, and that send must
        // return 0.
        String code = UserServer.smsCode("86", "13800000022", () -> assertEquals(0, UserServer.call("/identification/phone/cert/code/send",
                () -> mgr.requestSendVerifyCode("13800000022", "86", true))));
        // Logging in with that code must return 0 and leave the user module signed in.
        assertEquals(0, UserServer.call("/identification/phone/cert/code/login", () -> mgr.checkLoginVerifyCode("13800000022", code, "86")));
        assertTrue(UserEngine.singleton().getUserMgr().isLogin());
    }

    @Test
    public void unreadMessagesShowTheBadgeWhenTheMainScreenOpens() {
        UserServer.signUp("13800000024", null);
        long uid = UserEngine.singleton().getUserMgr().getUID();
        // The function maps a uid to two counts: this user gets 2 in the first slot, every other
        // uid gets 0 and 0.
        UserApi.setRemindCounts(UserServer.server, u -> new int[]{u == uid ? 2 : 0, 0});
        // what the login's /period/initial hands the period module before the main screen opens
        Context app = RuntimeEnvironment.getApplication();
        // The router finds the period provider by URL and calls setInitData with three int
        // arguments before MainActivity is built.
        QbbRouter.with(app).setUrl("qbb6url://period/provider/period").forProvider().callMethod(app, "setInitData", Void.class, 5, 28, 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(open(main), com.dw.beautyfit.R.id.main_tab_mine);
        // The badge must turn visible after the mine tab is clicked, driven by the count of 2 set
        // above.
        idleUntil(() -> main.findViewById(com.dw.beauty.period.R.id.iv_message_prompt).getVisibility() == View.VISIBLE);
    }

    @Test
    public void userProviderServesByUrlAndInitRetries() {
        // This account signs up with a password, so the getIfUserSetPwd call below must end with
        // the flag stored as true.
        UserServer.signUp("13800000023", "secret1");
        long uid = UserEngine.singleton().getUserMgr().getUID();
        Context app = RuntimeEnvironment.getApplication();
        // The provider is looked up once by URL and reused; callMethod takes the method name, the
        // return type and then the arguments.
        IProvider provider = QbbRouter.with(app).setUrl("qbb6url://user/provider/user").forProvider();
        provider.callMethod(app, "getIfUserSetPwd", Void.class);
        idleUntil(() -> UserEngine.singleton().getUserSp().getUserSetPwd());
        assertEquals(uid, (long) provider.callMethod(app, "getUserData", UserData.class).getUID());
        provider.callMethod(app, "setInitRequire", Void.class, false);
        // This is checked with no wait, right after the call, so the flag is expected to be
        // written at once.
        assertFalse(UserEngine.singleton().getUserSp().isNeedInit());
        UserApi.setRemindCounts(UserServer.server, u -> new int[]{u == uid ? 3 : 0, 1});
        provider.callMethod(app, "getMessageNum", Void.class);
        // A first count of 3 for this user must become a stored message number of 3; the second
        // count, 1, is not checked.
        idleUntil(() -> BTEngine.singleton().getSpMgr().getMessageSp().getMessageNum() == 3);

        // the retry screen asks /period/initial again: not set up yet, so the initial setup opens
        InitErrorActivity error = Robolectric.buildActivity(InitErrorActivity.class).setup().get();
        click(open(error), R.id.tv_reload);
        started(error, InitInfoActivity.class);
        // The flag cleared earlier through setInitRequire is set again by the retry.
        assertTrue(UserEngine.singleton().getUserSp().isNeedInit());

        // The provider's logout is called with Integer as its return type, and the test ends only
        // once auth has dropped.
        provider.callMethod(app, "logout", Integer.class);
        idleUntil(() -> !BTEngine.singleton().isAuth());
    }
}
