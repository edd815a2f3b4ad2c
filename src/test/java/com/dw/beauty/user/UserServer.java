/*
 * Test helpers for the user-module tests, built around a local BackendServer that writes SMS codes
 * to System.out. The first start() tees System.out into LOG. Every start() then runs a new server,
 * points the app engines and host settings at its URL, and leaves the app logged out. reply and
 * call register a bus receiver for a path, send the request, and pump the main looper through
 * idleUntil until the reply with that requestId arrives. smsCode reads codes back out of LOG, and
 * signUp chains these calls into a registration. The remaining methods find, type into and click
 * views, and wait for dialogs or started activities.
 */
package com.dw.beauty.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dw.baseconfig.engine.BTEngine;
import com.dw.baseconfig.engine.HostConfig;
import com.dw.beauty.user.engine.UserEngine;
import com.dw.beauty.user.engine.UserProvider;
import com.dw.core.utils.BTMessageLooper;
import com.dw.stub.server.BackendServer;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.function.BooleanSupplier;
import java.util.function.IntSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The backend stand-in behind the user screens, its log (where SMS codes go), and waiting. */
public final class UserServer {
    /**
     * The current server, null until the first start(); start() uses that null to choose between
     * installing the System.out tee and stopping the previous server.
     */
    static BackendServer server;
    /**
     * Holds everything printed since the tee was installed and is never cleared, so lookups must
     * tell new codes from old ones. Its own monitor guards it because other threads print while
     * tests read.
     */
    private static final ByteArrayOutputStream LOG = new ByteArrayOutputStream();

    /** A fresh server per test; the app (singletons outlive a test) pointed at it, logged out. */
    static void start() throws Exception {
        // Only the first call wraps System.out; wrapping on every call would chain tees and copy
        // each byte into LOG several times.
        if (server == null) {
            PrintStream out = System.out;
            System.setOut(new PrintStream(new OutputStream() {
                @Override
                public void write(int b) {
                    // Each byte still goes to the original stream, so console output is unchanged.
                    out.write(b);
                    synchronized (LOG) {
                        LOG.write(b);
                    }
                }
            }, true));
        } else {
            // Later calls stop the previous server before a new one takes its place.
            server.stop();
        }
        // Port 0 lets the server choose a free port, so its URL is only known from here on; every
        // setting below depends on it.
        server = BackendServer.start(0);
        System.setProperty("beautyfit.backend", server.baseUrl());
        // init runs twice: first so that getSpMgr() can store the custom server, then again once
        // that setting is in place.
        BTEngine.singleton().init(RuntimeEnvironment.getApplication());
        BTEngine.singleton().getSpMgr().getLauncherSp().setCustomIpServer(server.baseUrl());
        BTEngine.singleton().init(RuntimeEnvironment.getApplication());
        // as MyApplication's backend setting does (it ran before this server was up)
        HostConfig.HOST_NAME_BABY_TEST = HostConfig.HOST_NAME_BABY_TEST1 = server.baseUrl();
        // Binds the provider and the user engine to the current test's application, because the
        // singletons outlive a test.
        UserProvider.init(RuntimeEnvironment.getApplication());
        UserEngine.singleton().init(RuntimeEnvironment.getApplication());
        // release() and the null token below clear what the previous test left, so each test
        // starts without a login.
        UserEngine.singleton().release();
        BTEngine.singleton().getSpMgr().getLauncherSp().setToken(null);
        // Built only for what its constructor does with the application; the instance is not kept.
        new com.dw.beautyfit.receiver.GlobalApiReceiver(RuntimeEnvironment.getApplication());
    }

    /** Runs action and returns the code the server then "sends" to +areaCode phone (its log). */
    static String smsCode(String areaCode, String phone, Runnable action) {
        // With areaCode "86" and phone "13800138000", the pattern matches "SMS to +86 13800138000:
        // verification code 123456" and group 1 captures "123456".
        Pattern p = Pattern.compile("SMS to \\+" + areaCode + " " + phone + ": verification code (\\d+)");
        // Counting the matches before the action lets get(before) return the first code logged
        // after it, even when LOG already holds older codes for the same phone.
        int before = codes(p).size();
        action.run();
        idleUntil(() -> codes(p).size() > before);
        return codes(p).get(before);
    }

    /**
     * Rescans the whole log on each call and returns the codes in the order they appear, or an
     * empty list when there are none.
     */
    private static java.util.List<String> codes(Pattern p) {
        java.util.List<String> found = new java.util.ArrayList<>();
        synchronized (LOG) {
            // Reads under the lock so that a concurrent write cannot change the buffer while it is
            // converted.
            Matcher m = p.matcher(LOG.toString());
            while (m.find()) {
                found.add(m.group(1));
            }
        }
        return found;
    }

    /** A code of the same length that is not the one sent. */
    static String wrong(String code) {
        // Changes only the first digit: "123456" becomes "223456" and "987654" becomes "187654".
        // code must not be empty, because substring(1) throws on an empty string.
        return code.startsWith("1") ? "2" + code.substring(1) : "1" + code.substring(1);
    }

    /** Runs the main looper until the condition holds (replies come from a worker thread). */
    public static void idleUntil(BooleanSupplier done) {
        // Ten-second wall-clock deadline; a condition that already holds skips the loop and gets
        // only the final idle.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            // Fails the test instead of looping forever when the awaited event never comes.
            assertTrue("timed out", System.currentTimeMillis() < end);
            // a frame's worth of clock, for layout passes (e.g. a RecyclerView's rows)
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            try {
                // The real sleep gives other threads time to deliver, since idleFor only advances
                // the looper's clock.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // A last idle runs whatever the satisfying event posted, so callers see its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sends a request of the user module and waits for its reply on the bus; returns the rc. */
    static int call(String path, IntSupplier request) {
        // arg1 carries the return code; signUp treats 0 as success.
        return reply(path, request).arg1;
    }

    /** Sends a request and waits for the message its reply puts on the bus. */
    public static Message reply(String path, IntSupplier request) {
        // One-element arrays let the lambdas hand results back to this method.
        final Message[] reply = new Message[1];
        final int[] id = new int[1];
        BTMessageLooper.OnMessageListener l = msg -> {
            // Compares the reply's requestId with the id the request returned, so other replies on
            // the same path are ignored.
            if (msg.getData().getInt("requestId") == id[0]) {
                reply[0] = Message.obtain(msg);
            }
        };
        // The receiver is registered before the request is sent, so it is already listening when
        // the reply comes.
        BTEngine.singleton().getMessageLooper().registerReceiver(path, l);
        id[0] = request.getAsInt();
        idleUntil(() -> reply[0] != null);
        // Unregistering after each call stops listeners from piling up on the shared bus.
        BTEngine.singleton().getMessageLooper().unregisterReceiver(l);
        return reply[0];
    }

    /** Registers phone (+86) through the app's managers, with pwd as its password if not null. */
    static void signUp(String phone, String pwd) {
        // Authenticates only when the device has no auth yet, for example right after start() has
        // cleared the token.
        if (!BTEngine.singleton().isAuth()) {
            call("/auth", () -> UserEngine.singleton().doAuth(RuntimeEnvironment.getApplication()));
        }
        // The code is taken from LOG; the return code of the send request itself is not checked
        // here.
        String code = smsCode("86", phone, () -> call("/identification/phone/cert/code/send",
                () -> UserEngine.singleton().getLoginMgr().requestSendVerifyCode(phone, "86", false)));
        final String[] ident = new String[1];
        // Captures the identification code from the check reply's IdentUserDataRes; register needs
        // it as its third argument.
        BTMessageLooper.OnMessageListener l = msg -> ident[0] = ((com.dw.beautyfit.dto.identification.IdentUserDataRes) msg.obj).getCode();
        // Registered before the check call, so it receives the same reply that call waits for.
        BTEngine.singleton().getMessageLooper().registerReceiver("/identification/phone/cert/code/check", l);
        assertEquals(0, call("/identification/phone/cert/code/check", () -> UserEngine.singleton().getLoginMgr().checkRegisterVerifyCode(phone, code, "86")));
        BTEngine.singleton().getMessageLooper().unregisterReceiver(l);
        assertEquals(0, call("/user/reg", () -> UserEngine.singleton().getLoginMgr().register(phone, "86", ident[0])));
        // When pwd is null, no password is set on the account.
        if (pwd != null) {
            assertEquals(0, call("/user/password/set", () -> UserEngine.singleton().getUserMgr().setNewPwd(pwd)));
        }
    }

    /** The view of the fragment (or dialog fragment) the activity shows now. */
    static View shown(androidx.fragment.app.FragmentActivity activity) {
        // Idles first so that pending fragment transactions are applied before the search.
        shadowOf(Looper.getMainLooper()).idle();
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // A dialog fragment with a live dialog returns its window's view; otherwise the first
            // visible fragment in list order wins. Returns null when no fragment qualifies.
            if (f instanceof androidx.fragment.app.DialogFragment && ((androidx.fragment.app.DialogFragment) f).getDialog() != null) {
                return ((androidx.fragment.app.DialogFragment) f).getDialog().getWindow().getDecorView();
            }
            if (f.isVisible()) {
                return f.getView();
            }
        }
        return null;
    }

    /** Waits for a BTDialogV2 (a dialog with a confirm button) and returns its view. */
    static View dialog() {
        final View[] found = new View[1];
        idleUntil(() -> {
            // Scans every dialog shown so far that is still showing and has a confirm_tv; the last
            // one in the list wins.
            for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d.getWindow().getDecorView().findViewById(com.dw.btime.module.uiframe.R.id.confirm_tv) != null) {
                    found[0] = d.getWindow().getDecorView();
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Logs out through the user module and waits until the device token is gone. */
    static void logout() {
        UserEngine.singleton().getLoginMgr().logout();
        idleUntil(() -> !BTEngine.singleton().isAuth());
    }

    /**
     * id may name the EditText itself or a container, in which case the first EditText found
     * depth-first gets the text. If neither, e is null and setText throws.
     */
    static void type(View root, int id, String text) {
        View v = root.findViewById(id);
        EditText e = v instanceof EditText ? (EditText) v : first(v, EditText.class);
        e.setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(View root, int id) {
        // performClick returns false when the view has no click listener, which fails the test
        // here.
        assertTrue(root.findViewById(id).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks row i of the RecyclerView rv. */
    static void clickRow(View root, int rv, int i) {
        // Rows exist only after layout runs on the looper. i counts attached children, not adapter
        // positions.
        idleUntil(() -> ((ViewGroup) root.findViewById(rv)).getChildCount() > i);
        assertTrue(((ViewGroup) root.findViewById(rv)).getChildAt(i).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the activity started next is of class c, and returns its intent. */
    static Intent started(Activity from, Class<?> c) {
        final Intent[] next = new Intent[1];
        idleUntil(() -> {
            // Checks the application's queue before the activity's; each call consumes the intent
            // it returns, so intents for other classes are dropped while waiting.
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (i == null) {
                i = shadowOf(from).getNextStartedActivity();
            }
            if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(c.getName())) {
                next[0] = i;
            }
            return next[0] != null;
        });
        return next[0];
    }

    /**
     * Depth-first pre-order: v itself first, then each child in order; null when nothing is an
     * instance of c.
     */
    static <T> T first(View v, Class<T> c) {
        if (c.isInstance(v)) {
            return c.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = first(((ViewGroup) v).getChildAt(i), c);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** The first view under root showing text, null when none does. */
    static android.widget.TextView findText(View root, String text) {
        // Requires an exact match of the whole text; Buttons are TextViews too, so they can match.
        if (root instanceof android.widget.TextView && text.equals(((android.widget.TextView) root).getText().toString())) {
            return (android.widget.TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                android.widget.TextView t = findText(((ViewGroup) root).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }
}
