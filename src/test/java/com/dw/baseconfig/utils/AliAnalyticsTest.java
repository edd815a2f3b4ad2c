/*
 * Checks that once launchInit has run, both logged events and an uncaught exception are posted to
 * the local BackendServer's log path. The test first puts a recording default handler in place,
 * then raises a crash through whatever handler is default after launchInit. It logs fifty events
 * and polls the server until at least fifty-one entries have arrived, and the original handler is
 * restored in finally.
 */
package com.dw.baseconfig.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dw.beautyfit.MyApplication;
import com.dw.stub.server.BackendServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Logs, once the start sets them going: events and a crash reach the backend's log path. */
@RunWith(RobolectricTestRunner.class)
public class AliAnalyticsTest {
    private static BackendServer server;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = BackendServer.start(0);
        System.setProperty(MyApplication.BACKEND_PROPERTY, server.baseUrl());
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
        System.clearProperty(MyApplication.BACKEND_PROPERTY);
    }

    @Test
    public void eventsAndACrashReachTheLogPath() throws Exception {
        List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Installed before launchInit so the test can see whether the crash still reaches the
        // handler that was in place before.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
        try {
            AliAnalytics.launchInit(RuntimeEnvironment.getApplication()); // as LauncherActivity does
            shadowOf(Looper.getMainLooper()).idle();
            // Calls the handler that is default after launchInit, the same one an uncaught
            // exception would reach. One recorded crash shows it passed the exception on exactly
            // once.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
            assertEquals(1, crashes.size());
            for (int i = 0; i < 50; i++) {
                AliAnalytics.logEventV3("Test", "Tap", null, null);
            }
            // Fifty events plus the crash make 51. The wait is at most 200 × 25 ms, about 5 s.
            for (int i = 0; i < 200 && server.loggedEvents().size() < 51; i++) {
                Thread.sleep(25);
            }
            List<String> events = server.loggedEvents();
            assertTrue(events.size() >= 51);
            assertTrue(events.stream().anyMatch(e -> e.contains("boom") && e.contains("\"event_id\":\"1\"")));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
