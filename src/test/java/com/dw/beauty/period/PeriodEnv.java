/*
 * Sets up each test's program state. The constructor points the launcher settings at a newly
 * started BackendServer with a token for uid 7, re-initialises PeriodEngine with this test's
 * application, and marks the user as set up. open() and close() track the activities a test starts
 * so they can all be destroyed. watch() and await() gather the replies BTEngine's message looper
 * posts under each path. Build one in @Before and close it in @After.
 */
package com.dw.beauty.period;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;

import com.dw.baseconfig.engine.BTEngine;
import com.dw.beauty.period.mgr.PeriodEngine;
import com.dw.btime.module.uiframe.dialog.BTDialogV2;
import com.dw.router.QbbRouter;
import com.dw.stub.server.BackendServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The program (MyApplication has started it) pointed at the backend stand-in, for a logged-in
 * user who is set up; await runs the main looper until a reply to a path is delivered.
 */
final class PeriodEnv {
    /**
     * Milliseconds in one day; tests add whole multiples of it to DateUtils.getTodayTime().
     */
    static final long DAY = 24 * 60 * 60 * 1000L;
    final BackendServer server;
    final Context context = RuntimeEnvironment.getApplication();

    PeriodEnv() throws Exception {
        server = BackendServer.start(0);
        BTEngine.singleton().getSpMgr().getLauncherSp().setCustomIpServer(server.baseUrl());
        // Every request then goes to this test's server with a token that server issued for uid 7.
        BTEngine.singleton().getSpMgr().getLauncherSp().setToken(server.issueToken(7));
        // The engine was set up with the first test's application; its store is this test's own.
        PeriodEngine.singleton().init(context);
        // what the login does with /period/initial's reply for a user who is set up
        QbbRouter.with(context).setUrl("qbb6url://period/provider/period").forProvider()
                .callMethod(context, "setInitData", Void.class, 5, 28, 1);
    }

    /**
     * Maps each watched path to its replies not yet taken by await(). Receivers are added once per
     * path and never removed here.
     */
    private final Map<String, List<Message>> seen = new HashMap<>();
    private final List<ActivityController<?>> screens = new ArrayList<>();

    /** Starts a screen, to be destroyed by close(). */
    <T extends Activity> T open(Class<T> c, Intent intent) {
        // visible() makes the window visible so lists lay out their rows, which tests then look up
        // by position.
        ActivityController<T> screen = Robolectric.buildActivity(c, intent).setup().visible();
        screens.add(screen);
        return screen.get();
    }

    /** Destroys the screens (other tests count the activities alive) and stops the stand-in. */
    void close() {
        for (ActivityController<?> screen : screens) {
            // Takes each screen down in lifecycle order so its teardown runs before the engine is
            // released.
            screen.pause().stop().destroy();
        }
        // The user module's calls (uid 7 has no account there) end in the login-invalid dialog,
        // whose static showing flag would keep later tests' dialogs away.
        BTDialogV2.setIsShowing(false);
        PeriodEngine.singleton().release();
        server.stop();
    }

    /** Keeps the replies posted under these paths from now on. */
    void watch(String... paths) {
        for (String path : paths) {
            if (!seen.containsKey(path)) {
                final List<Message> got = new ArrayList<>();
                seen.put(path, got);
                // Each posted Message is appended to this path's list; replies posted before this
                // line are not kept.
                BTEngine.singleton().getMessageLooper().registerReceiver(path, got::add);
            }
        }
    }

    /** The next reply posted under path (its Message), after the main looper ran it. */
    Message await(String path) throws InterruptedException {
        // A path not watched before is registered only now, which is why tests watch paths ahead
        // of the action that sends them.
        watch(path);
        List<Message> got = seen.get(path);
        // Up to 500 rounds of a 10 ms sleep and a main looper idle give about five seconds. The
        // sleep lets the server answer, and the idle delivers what was posted.
        for (int i = 0; i < 500 && got.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (got.isEmpty()) throw new AssertionError("no reply to " + path);
        // Removing the oldest reply lets successive awaits on one path take successive replies;
        // any others stay queued.
        return got.remove(0);
    }
}
