/*
 * Follows the app from its manifest launch intent through at most eight activities. Each activity
 * is built with Robolectric, then polled until it starts another activity or finishes. The polling
 * loop answers popups and system permission requests in place. After each screen settles, its
 * window is drawn into a bitmap and written as a PNG, so the run leaves pictures of each screen
 * behind.
 */
package com.dw.beautyfit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.dw.baseconfig.window.BasePopupView;
import com.dw.stub.server.BackendServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;

/**
 * The host's part of a start (README, Start): starts the backend stand-in, sends the launcher
 * intent from the manifest, lets Robolectric create MyApplication, follows each activity the app
 * starts and saves each screen to target/screens/<Activity>.png. As a first-run user it agrees to
 * the privacy popup, goes on from the permission popup and allows what the system asks.
 * Run with: mvn -B -q test -Dtest=AppHost (README, Start; not one of the tests: its name ends in no "Test").
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppHost {
    private static BackendServer server;

    @BeforeClass
    public static void startBackend() throws Exception {
        // Port 0 picks a free port; the property carries the resulting URL to the app before the
        // launch test runs.
        server = BackendServer.start(0);
        System.setProperty(MyApplication.BACKEND_PROPERTY, server.baseUrl());
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
    }

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // null when the manifest declares no launcher activity, and then the loop below never
        // runs.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        File dir = new File("target/screens");
        dir.mkdirs();
        // The cap of eight stops a chain of activities that keep starting one another.
        for (int screen = 0; intent != null && screen < 8; screen++) {
            // asSubclass throws ClassCastException when the started component is not an Activity.
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            // Cleared so that the inner loop waits for the next intent this activity starts.
            intent = null;
            // At most 40 rounds, each with 100 ms of real sleep and 250 ms of looper time, which
            // is about 4 s real and 10 s simulated. The loop ends early on a new intent or when
            // the activity finishes.
            for (int t = 0; t < 40 && intent == null && !activity.isFinishing(); t++) {
                settle();
                tapPopups(activity);
                intent = shadowOf(activity).getNextStartedActivity();
                // Permission requests are answered in place rather than followed, and polling goes
                // on.
                if (intent != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
                    allowPermissions(activity);
                    intent = null;
                }
            }
            // A last settle and check catch an intent started as the activity finished.
            settle();
            if (intent == null) {
                intent = shadowOf(activity).getNextStartedActivity();
            }
            // Named by the class's simple name, so a class seen twice overwrites its earlier
            // picture.
            save(activity, new File(dir, cls.getSimpleName() + ".png"));
        }
    }

    /** Runs what is due on the main thread, and lets replies of the backend arrive. */
    private static void settle() throws InterruptedException {
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
    }

    /** Agrees to the privacy popup and goes on from the permission popup. */
    private static void tapPopups(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // Walks the decor's children from the last-added one down.
        for (int i = decor.getChildCount() - 1; i >= 0; i--) {
            if (decor.getChildAt(i) instanceof BasePopupView) {
                // Tries both ids on every popup and clicks whichever is visible.
                for (int id : new int[]{com.dw.beauty.user.R.id.tv_select_yes, R.id.tv_permission_next}) {
                    View v = decor.getChildAt(i).findViewById(id);
                    if (v != null && v.isShown()) {
                        v.performClick();
                    }
                }
            }
        }
    }

    /** The system's permission dialog, answered "allow". */
    private static void allowPermissions(Activity activity) {
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // Grants first, so the application's permission state matches the results passed below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        int[] granted = new int[asked.requestedPermissions.length];
        // Every requested permission is reported as granted.
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
    }

    private static void save(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView().getRootView();
        // Sized from the laid-out root; with w360dp-h640dp at xhdpi (density 2) that is 720 by
        // 1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The printed path tells which screen files the run wrote.
        System.out.println("screen: " + file.getPath());
    }
}
