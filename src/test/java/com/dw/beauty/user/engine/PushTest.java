/*
 * Runs the app's push path end to end against a BackendServer started once for the class.
 * System.out is teed into LOG so that signUp can read the SMS code and run the whole registration
 * chain. After that, push init must store a push token. Messages posted to the server's send
 * endpoint for that client id must appear as notifications. Tapping one is replayed through
 * LauncherActivity and MainActivity, and a message sent while push is off must arrive after the
 * relaunch. A second test passes a non-JSON payload straight to the helper and expects no
 * notification.
 */
package com.dw.beauty.user.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;

import com.dw.baseconfig.engine.BTEngine;
import com.dw.beauty.period.mgr.PeriodEngine;
import com.dw.beauty.period.model.PeriodUserInfoData;
import com.dw.beauty.question.answer.QuestionListActivity;
import com.dw.beauty.user.UserServer;
import com.dw.beautyfit.MyApplication;
import com.dw.beautyfit.dto.identification.IdentUserDataRes;
import com.dw.beautyfit.launch.LauncherActivity;
import com.dw.beautyfit.main.MainActivity;
import com.dw.push.BTPush;
import com.dw.push.PushType;
import com.dw.stub.server.BackendServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.IntSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Push as the app runs it against the backend stand-in and the Getui stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * Gets a copy of everything printed during the class and is never cleared; signUp reads codes
     * from it.
     */
    private static final ByteArrayOutputStream LOG = new ByteArrayOutputStream();
    /**
     * The original System.out, restored in stopBackend.
     */
    private static PrintStream out;
    private static BackendServer server;

    /** The server writes its log (SMS codes too) to System.out: keep a copy. */
    @BeforeClass
    public static void startBackend() throws Exception {
        out = System.out;
        // Every byte still reaches the original stream, and LOG gets a copy under its own lock,
        // since other threads print as well.
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                out.write(b);
                synchronized (LOG) {
                    LOG.write(b);
                }
            }
        }, true));
        server = BackendServer.start(0);
        // Set in @BeforeClass, so the property is in place before any test in the class runs.
        System.setProperty(MyApplication.BACKEND_PROPERTY, server.baseUrl());
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
        System.clearProperty(MyApplication.BACKEND_PROPERTY);
        // Restores the original System.out, so later classes no longer write into LOG.
        System.setOut(out);
    }

    /** Sends a request and waits for its reply on the bus; returns the reply. */
    private static Message call(String path, IntSupplier request) {
        Message reply = UserServer.reply(path, request);
        // Uses the path as the assertion message, so a non-zero return code names the request that
        // failed.
        assertEquals(path, 0, reply.arg1);
        return reply;
    }

    /** Signs phone up with the code the server "sent", and sets up its cycle. */
    private static void signUp(String phone) {
        Context app = RuntimeEnvironment.getApplication();
        LoginMgr login = UserEngine.singleton().getLoginMgr();
        call("/auth", () -> UserEngine.singleton().doAuth(app));
        call("/identification/phone/cert/code/send", () -> login.requestSendVerifyCode(phone, "86", false));
        // Takes the first match in LOG, so a phone that got several codes during the class would
        // yield the oldest one.
        Matcher m;
        synchronized (LOG) {
            m = Pattern.compile("SMS to \\+86 " + phone + ": verification code (\\d+)").matcher(LOG.toString());
        }
        assertTrue(m.find());
        String code = m.group(1);
        // The check reply's obj carries the identification code that register takes as its third
        // argument.
        Message ident = call("/identification/phone/cert/code/check", () -> login.checkRegisterVerifyCode(phone, code, "86"));
        call("/user/reg", () -> login.register(phone, "86", ((IdentUserDataRes) ident.obj).getCode()));
        // A cycle of 5 days every 28 days with state 1 is saved before /period/initial is
        // requested.
        PeriodUserInfoData cycle = new PeriodUserInfoData();
        cycle.setDuration(5);
        cycle.setIntervalTime(28);
        cycle.setState(1);
        call("/period/user/save", () -> PeriodEngine.singleton().getPeriodMgr().savePeriodInfo(cycle));
        call("/period/initial", () -> UserEngine.singleton().getUserMgr().initStatus());
    }

    @Test
    public void messageBecomesANotificationWhoseTapOpensItsAddress() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Rebinds the process-wide engines to this test's application before signing up.
        UserEngine.singleton().init(app);
        PeriodEngine.singleton().init(app);
        signUp("13800138000");

        // As at launch: this device (neither Huawei nor Xiaomi) gets Getui; its client id is kept
        // once the server took it (/push/union/on).
        PushMessageHelper.getInstance().init(app);
        // Waits until a non-empty push token has been stored; the tests use it as the client id.
        UserServer.idleUntil(() -> BTEngine.singleton().getSpMgr().getPersistSp().getPushToken().length() > 0);
        String token = BTEngine.singleton().getSpMgr().getPersistSp().getPushToken();

        // The nid values 9 and 10 are the notification ids looked up below.
        send(token, "{\"nid\":9,\"title\":\"New answer\",\"content\":\"Someone answered\",\"url\":\"qbb6url://idea/questionList\"}");
        send(token, "{\"nid\":10,\"title\":\"New message\",\"content\":\"Someone wrote\",\"url\":\"qbb6url://message/home\"}");
        ShadowNotificationManager nm = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // Waits until both messages have become notifications before any is inspected.
        UserServer.idleUntil(() -> nm.size() == 2);
        Notification n = nm.getNotification(app.getPackageName(), 9);
        assertEquals("New answer", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));

        // The app's process ends, its push link with it; a message sent meanwhile waits for the
        // device, which registers again on the next launch.
        BTPush.turnOffPush();
        // Sent after push is off; the count of 3 at the end shows it arrives after the relaunch.
        send(token, "{\"nid\":11,\"title\":\"While away\",\"content\":\"Queued\"}");

        // Tapping the older one starts the launcher with its own address; once the launch is
        // through, the main screen opens it.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(LauncherActivity.class.getName(), tap.getComponent().getClassName());
        // The permissions are granted beforehand, so the launch can reach MainActivity without
        // answering a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, tap).setup().get();
        // Three seconds of looper time let the launcher's delayed steps finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent main = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        // Read right after setup, with no idling, so the question list is opened during
        // MainActivity's setup.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(QuestionListActivity.class.getName(), opened.getComponent().getClassName());
        UserServer.idleUntil(() -> nm.size() == 3);
        // The relaunch leaves the stored push token as it was.
        assertEquals(token, BTEngine.singleton().getSpMgr().getPersistSp().getPushToken());
    }

    @Test
    public void aMessageThatIsNotJsonIsDropped() {
        Context app = RuntimeEnvironment.getApplication();
        UserEngine.singleton().init(app);
        // Bypasses the server and calls the helper directly with GETUI as the push type.
        PushMessageHelper.getInstance().getPushMessage(PushType.GETUI, "Hello");
        assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }

    private static void send(String clientId, String message) throws Exception {
        // The clientId goes into the query unencoded, so the token must already be URL-safe.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/push/stub/send?clientId=" + clientId).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream body = c.getOutputStream()) {
            body.write(message.getBytes(StandardCharsets.UTF_8));
        }
        // A 200 only shows that the server accepted the message; the notification checks above
        // confirm delivery.
        assertEquals(200, c.getResponseCode());
    }
}
