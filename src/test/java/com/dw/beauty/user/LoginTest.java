/*
 * Walks through logging in from the login screens against UserServer: registering a new number
 * with an SMS code, code login for a known number, password login, password reset, the country
 * code picker, single-use codes, a failing /auth, and which phone a reset applies to. Screens are
 * driven through their window views with type and click after auth is in place. The terms box
 * iv_login_check is ticked before any login or next button is pressed. smsCode runs the action
 * that sends a code and returns that code, and wrong turns it into a code that must be refused. A
 * finished login shows up as InitInfoActivity being started. One test instead hooks BTEngine's
 * message looper to open the main screen between two replies.
 */
package com.dw.beauty.user;

import static com.dw.beauty.user.UserServer.click;
import static com.dw.beauty.user.UserServer.idleUntil;
import static com.dw.beauty.user.UserServer.smsCode;
import static com.dw.beauty.user.UserServer.started;
import static com.dw.beauty.user.UserServer.type;
import static com.dw.beauty.user.UserServer.wrong;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dw.baseconfig.engine.BTEngine;
import com.dw.beauty.period.init.InitInfoActivity;
import com.dw.beauty.user.engine.LoginMgr;
import com.dw.beauty.user.engine.UserEngine;
import com.dw.beauty.user.login.CountryCodeActivity;
import com.dw.beauty.user.login.LoginActivity;
import com.dw.beauty.user.login.RetrievePasswordActivity;
import com.dw.beautyfit.dto.commons.CommonRes;
import com.dw.beautyfit.main.MainActivity;
import com.dw.btime.module.uiframe.ActivityStack;
import com.dw.core.utils.BTMessageLooper;
import com.dw.router.QbbRouter;
import com.dw.stub.server.ApiException;
import com.dw.stub.server.UserApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;

/** Logging in from the login screen against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() throws Exception {
        UserServer.start();
    }

    @After
    public void tearDown() {
        // the screens started here stay on the app-wide activity stack otherwise
        ActivityStack.clearActivity();
    }

    @Test
    public void newNumberRegistersWithTheSmsCode() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        // The login screen obtains auth on its own after opening; typing waits for it, so the code
        // request does not go out without auth.
        idleUntil(() -> BTEngine.singleton().isAuth());
        type(root, R.id.et_phone_number, "13800000001");
        click(root, R.id.iv_login_check);
        click(root, R.id.btn_login_next);
        // A new number: the privacy popup first, then the code goes out.
        idleUntil(() -> root.findViewById(R.id.tv_select_yes) != null);
        String code = smsCode("86", "13800000001", () -> click(root, R.id.tv_select_yes));
        // The code input only appears and is shown after the code has been sent.
        idleUntil(() -> root.findViewById(R.id.code_input_view) != null && root.findViewById(R.id.code_input_view).isShown());

        // A wrong code brings up a dialog, which is dismissed with confirm_tv, and the user stays
        // logged out. Typing the right code into the full input submits it without any button
        // press.
        type(root, R.id.code_input_view, wrong(code));
        click(UserServer.dialog(), R.id.confirm_tv);
        assertTrue(!UserEngine.singleton().getUserMgr().isLogin());

        type(root, R.id.code_input_view, code);
        started(activity, InitInfoActivity.class);
        assertTrue(UserEngine.singleton().getUserMgr().isLogin());
        long uid = UserEngine.singleton().getUserMgr().getUID();
        // The screen name kept locally must match the server's record for the new uid, and the
        // phone is saved in the user preferences.
        assertEquals(UserEngine.singleton().getUserMgr().getUserData().getScreenName(),
                UserApi.publicUser(UserServer.server, uid).get("screenName").getAsString());
        assertEquals("13800000001", UserEngine.singleton().getUserSp().getUser().getPhone());
    }

    @Test
    public void registeredNumberLogsInWithACode() {
        UserServer.signUp("13800000004", null);
        // After logging out and back in with a code, the uid stays the same as at signup, so the
        // code login reaches the existing account and does not create a new one.
        long uid = UserEngine.singleton().getUserMgr().getUID();
        UserServer.logout();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        idleUntil(() -> BTEngine.singleton().isAuth());
        type(root, R.id.et_phone_number, "13800000004");
        click(root, R.id.iv_login_check);
        // registered: no privacy popup, the code goes out at once
        String code = smsCode("86", "13800000004", () -> click(root, R.id.btn_login_next));
        idleUntil(() -> root.findViewById(R.id.code_input_view) != null && root.findViewById(R.id.code_input_view).isShown());
        type(root, R.id.code_input_view, code);
        started(activity, InitInfoActivity.class);
        assertEquals(uid, UserEngine.singleton().getUserMgr().getUID());
    }

    @Test
    public void qaTabShowsWhenTheConfigComesAfterTheMainScreen() {
        UserServer.signUp("13800000005", "secret1");
        // Signup must first have stored the idea-tab status 1 from the config, so that the later
        // main screen has a tab to reveal.
        idleUntil(() -> BTEngine.singleton().getSpMgr().getCommonSp().getShowIdeaTabStatus() == 1);
        UserServer.logout();
        // After logout, auth is redone directly, without a login screen, before the password login
        // below.
        UserServer.call("/auth", () -> UserEngine.singleton().doAuth(RuntimeEnvironment.getApplication()));
        // what the login's /period/initial hands the period module before the main screen opens
        QbbRouter.with(RuntimeEnvironment.getApplication()).setUrl("qbb6url://period/provider/period").forProvider()
                .callMethod(RuntimeEnvironment.getApplication(), "setInitData", Void.class, 5, 28, 1);
        // the main screen opens with the login's reply, before the reply of the config it asked for
        final MainActivity[] main = new MainActivity[1];
        // The listener builds MainActivity when the /user/login reply is dispatched, before the
        // config reply arrives. The one-element array lets the lambda hand the activity out.
        BTMessageLooper.OnMessageListener open = msg -> main[0] = Robolectric.buildActivity(MainActivity.class).setup().get();
        BTEngine.singleton().getMessageLooper().registerReceiver("/user/login", open);
        assertEquals(0, UserServer.call("/user/login", () -> UserEngine.singleton().getLoginMgr().login("13800000005", "secret1", "86")));
        // Unregistered right after, so later /user/login replies open no further main screens; the
        // tab must still turn visible once the config reply arrives.
        BTEngine.singleton().getMessageLooper().unregisterReceiver(open);
        idleUntil(() -> main[0].findViewById(com.dw.beautyfit.R.id.main_tab_idea).getVisibility() == View.VISIBLE);
    }

    @Test
    public void passwordLoginRefusesAWrongPassword() {
        UserServer.signUp("13800000002", "secret1");
        UserServer.logout();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // tv_login_passwd switches to password mode, and shown returns the view now on screen to
        // type into.
        click(activity.getWindow().getDecorView(), R.id.tv_login_passwd);
        View root = UserServer.shown(activity);
        type(root, R.id.et_phone_number, "13800000002");
        type(root, R.id.et_password, "secret2");
        click(root, R.id.iv_login_check);
        click(root, R.id.btn_login);
        // A wrong password leaves the user logged out and only raises the
        // str_pwd_error_to_code_log toast; retyping the right password on the same view then logs
        // in.
        idleUntil(() -> activity.getString(R.string.str_pwd_error_to_code_log).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!UserEngine.singleton().getUserMgr().isLogin());

        type(root, R.id.et_password, "secret1");
        click(root, R.id.btn_login);
        started(activity, InitInfoActivity.class);
        assertTrue(UserEngine.singleton().getUserMgr().isLogin());
    }

    @Test
    public void forgottenPasswordIsResetWithACode() {
        UserServer.signUp("13800000003", "secret1");
        UserServer.logout();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        idleUntil(() -> BTEngine.singleton().isAuth());
        click(login.getWindow().getDecorView(), R.id.tv_login_passwd);
        // The terms box must be ticked in password mode before the forgot-password link starts
        // RetrievePasswordActivity.
        click(UserServer.shown(login), R.id.iv_login_check);
        click(UserServer.shown(login), R.id.tv_forgot_password);
        RetrievePasswordActivity activity = Robolectric.buildActivity(RetrievePasswordActivity.class,
                started(login, RetrievePasswordActivity.class)).setup().get();
        View root = activity.getWindow().getDecorView();
        type(root, R.id.et_phone_number, "13800000003");
        String code = smsCode("86", "13800000003", () -> click(root, R.id.tv_get_code));

        type(root, R.id.et_code_number, wrong(code));
        click(root, R.id.btn_next);
        // A wrong code keeps the user on this step with this toast text, and the right code then
        // swaps in the new-password form inside the same activity.
        idleUntil(() -> "wrong or expired verification code".equals(ShadowToast.getTextOfLatestToast()));
        type(root, R.id.et_code_number, code);
        click(root, R.id.btn_next);
        idleUntil(() -> UserServer.shown(activity).findViewById(R.id.et_input_new_psd) != null);
        View set = UserServer.shown(activity);
        type(set, R.id.et_input_new_psd, "secret9");
        type(set, R.id.et_confirm_psd, "secret9");
        click(set, R.id.btn_confirm);
        started(activity, InitInfoActivity.class);
        assertTrue(UserEngine.singleton().getUserMgr().isLogin());
        // After the reset, the old password is refused with 2006 and the new one logs in with 0.
        assertEquals(2006, UserServer.call("/user/login", () -> UserEngine.singleton().getLoginMgr().login("13800000003", "secret1", "86")));
        assertEquals(0, UserServer.call("/user/login", () -> UserEngine.singleton().getLoginMgr().login("13800000003", "secret9", "86")));
    }

    @Test
    public void pickedCountryCodeIsShownAndSent() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        idleUntil(() -> BTEngine.singleton().isAuth());
        View root = UserServer.shown(login);
        click(root, R.id.tv_area_code);
        Intent pick = started(login, CountryCodeActivity.class);
        CountryCodeActivity codes = Robolectric.buildActivity(CountryCodeActivity.class, pick).setup().get();
        // The country list fills in asynchronously, so the test waits for the Australia text and
        // clicks its parent row.
        idleUntil(() -> UserServer.findText(codes.getWindow().getDecorView(), "Australia") != null);
        ((View) UserServer.findText(codes.getWindow().getDecorView(), "Australia").getParent()).performClick();
        assertTrue(codes.isFinishing());
        // The picker's result intent is handed back to the login screen, which must show +61 and
        // send the next code under country code 61 with the number typed without it.
        Shadows.shadowOf(login).receiveResult(pick, Activity.RESULT_OK, Shadows.shadowOf(codes).getResultIntent());
        assertEquals("+61", ((TextView) root.findViewById(R.id.tv_area_code)).getText().toString());

        type(root, R.id.et_phone_number, "412345678");
        click(root, R.id.iv_login_check);
        click(root, R.id.btn_login_next);
        idleUntil(() -> root.getRootView().findViewById(R.id.tv_select_yes) != null);
        smsCode("61", "412345678", () -> click(root.getRootView(), R.id.tv_select_yes));
    }

    @Test
    public void codesAreSingleUseAndThePhoneTravelsEncoded() {
        // Auth is done directly here, and all calls go through LoginMgr with no screen involved.
        UserServer.call("/auth", () -> UserEngine.singleton().doAuth(RuntimeEnvironment.getApplication()));
        LoginMgr mgr = UserEngine.singleton().getLoginMgr();
        String code = smsCode("86", "13800000031", () -> UserServer.call("/identification/phone/cert/code/send",
                () -> mgr.requestSendVerifyCode("13800000031", "86", false)));
        assertEquals(0, UserServer.call("/identification/phone/cert/code/check", () -> mgr.checkRegisterVerifyCode("13800000031", code, "86")));
        // Checking the same code a second time returns 2002, so a code passes only once.
        assertEquals(2002, UserServer.call("/identification/phone/cert/code/check", () -> mgr.checkRegisterVerifyCode("13800000031", code, "86")));

        // The same path posted through the cloud command with the phone in a plain map gets 2001,
        // while the manager's own request gets 0, so the manager sends the phone in another form
        // than this map.
        HashMap<String, Object> plain = new HashMap<>();
        plain.put("phone", "13800000031");
        assertEquals(2001, UserServer.call("/identification/phone/validate", () -> BTEngine.singleton().getCloudCommand()
                .runPostHttps("/identification/phone/validate", plain, null, CommonRes.class, null)));
        assertEquals(0, UserServer.call("/identification/phone/validate", () -> mgr.validatePhoneFromServer("13800000031", "86")));
    }

    @Test
    public void aFailedAuthLeavesTheLoginScreensUsable() {
        // The server's /auth handler now always fails with code 1000 and "auth failed". Code
        // login, password login and the reset code request must each show that toast and leave no
        // dialog up, and the get-code button must stay enabled.
        UserServer.server.postPublic("/auth", c -> {
            throw new ApiException(1000, "auth failed");
        });
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View root = UserServer.shown(login);
        type(root, R.id.et_phone_number, "13800000041");
        click(root, R.id.iv_login_check);
        click(root, R.id.btn_login_next);
        idleUntil(() -> ShadowToast.showedToast("auth failed"));
        assertFalse(waiting());

        click(root, R.id.tv_login_passwd);
        View pwd = UserServer.shown(login);
        type(pwd, R.id.et_password, "secret1");
        ShadowToast.reset();
        click(pwd, R.id.btn_login);
        idleUntil(() -> ShadowToast.showedToast("auth failed"));
        assertFalse(waiting());

        RetrievePasswordActivity retrieve = Robolectric.buildActivity(RetrievePasswordActivity.class).setup().get();
        View get = UserServer.shown(retrieve);
        type(get, R.id.et_phone_number, "13800000041");
        ShadowToast.reset();
        click(get, R.id.tv_get_code);
        idleUntil(() -> ShadowToast.showedToast("auth failed"));
        assertFalse(waiting());
        assertTrue(get.findViewById(R.id.tv_get_code).isEnabled());
    }

    /**
     * True while any dialog Robolectric recorded as shown is still showing; the failure checks use
     * it to catch a dialog left up.
     */
    private static boolean waiting() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void passwordIsSetForTheLastVerifiedPhone() {
        UserServer.signUp("13800000042", "secret1");
        UserServer.logout();
        UserServer.signUp("13800000043", "secret2");
        UserServer.logout();
        RetrievePasswordActivity activity = Robolectric.buildActivity(RetrievePasswordActivity.class).setup().get();
        View root = UserServer.shown(activity);
        type(root, R.id.et_phone_number, "13800000042");
        String code = smsCode("86", "13800000042", () -> click(root, R.id.tv_get_code));
        type(root, R.id.et_code_number, code);
        click(root, R.id.btn_next);
        idleUntil(() -> UserServer.shown(activity).findViewById(R.id.et_input_new_psd) != null);

        // back to the other number, once the resend countdown is over
        activity.onBackPressed();
        // Idling the main looper for 61 seconds runs out the countdown, so tv_get_code takes
        // clicks again for the second number.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        type(root, R.id.et_phone_number, "13800000043");
        code = smsCode("86", "13800000043", () -> click(root, R.id.tv_get_code));
        type(root, R.id.et_code_number, code);
        click(root, R.id.btn_next);
        idleUntil(() -> UserServer.shown(activity).findViewById(R.id.et_input_new_psd) != null);
        View set = UserServer.shown(activity);
        type(set, R.id.et_input_new_psd, "secret9");
        type(set, R.id.et_confirm_psd, "secret9");
        click(set, R.id.btn_confirm);
        started(activity, InitInfoActivity.class);
        // Only the number verified last gets the new password: 13800000043 logs in with secret9,
        // while 13800000042 still logs in with secret1.
        assertEquals(0, UserServer.call("/user/login", () -> UserEngine.singleton().getLoginMgr().login("13800000043", "secret9", "86")));
        assertEquals(0, UserServer.call("/user/login", () -> UserEngine.singleton().getLoginMgr().login("13800000042", "secret1", "86")));
    }
}
