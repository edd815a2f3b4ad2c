/*
 * Tests the launch paths of LauncherActivity against a BackendServer shared by the class. On a
 * first launch, declining privacy finishes the activity. Accepting it leads through the permission
 * popup and the system request to LoginActivity. A stored logged-in user goes to InitInfoActivity
 * while init is still required, and to MainActivity once it is not; there the health and mine tabs
 * switch fragments. setUp rebinds the engines to each test's application.
 */
package com.dw.beautyfit.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import com.dw.baseconfig.engine.BTEngine;
import com.dw.beauty.period.HomeFragment;
import com.dw.beauty.period.init.InitInfoActivity;
import com.dw.beauty.period.mgr.PeriodEngine;
import com.dw.beauty.user.engine.UserEngine;
import com.dw.beauty.user.login.LoginActivity;
import com.dw.beautyfit.MyApplication;
import com.dw.beautyfit.R;
import com.dw.beautyfit.dto.user.UserData;
import com.dw.beautyfit.main.MainActivity;
import com.dw.router.QbbRouter;
import com.dw.stub.server.BackendServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The launch as LauncherActivity runs it, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {
    private static BackendServer server;
    private Application app;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = BackendServer.start(0);
        // Set before any test runs, so it is in place when each test's application is created.
        System.setProperty(MyApplication.BACKEND_PROPERTY, server.baseUrl());
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
        // Cleared so that later classes do not inherit this server's URL.
        System.clearProperty(MyApplication.BACKEND_PROPERTY);
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The module engines are process singletons: bind them to this test's application.
        UserEngine.singleton().init(app);
        PeriodEngine.singleton().init(app);
    }

    /**
     * Uses the manifest's launcher intent; setup() takes the activity through create, start and
     * resume.
     */
    private LauncherActivity launch() {
        return Robolectric.buildActivity(LauncherActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
    }

    /**
     * Returns null when the view is missing or not shown, so a test that clicks an absent popup
     * fails with a NullPointerException.
     */
    private static View shown(LauncherActivity activity, int id) {
        View v = activity.getWindow().getDecorView().findViewById(id);
        return v != null && v.isShown() ? v : null;
    }

    @Test
    public void firstLaunchPrivacyDeclineFinishes() {
        LauncherActivity activity = launch();
        shown(activity, com.dw.beauty.user.R.id.tv_select_no).performClick();
        // Checked without idling: the decline click alone leaves the activity finishing.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void firstLaunchAcceptAsksPermissionsThenLogin() {
        LauncherActivity activity = launch();
        shown(activity, com.dw.beauty.user.R.id.tv_select_yes).performClick();
        // Idling after the accept click lets the permission popup appear before it is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        shown(activity, R.id.tv_permission_next).performClick();
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.getAction());
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        shadowOf(app).grantPermissions(asked);
        // A new int array is all zeros, which equals PERMISSION_GRANTED, so every permission is
        // reported as allowed.
        activity.onRequestPermissionsResult(65503, asked, new int[asked.length]);
        // Three seconds of looper time let the launcher's delayed move to login run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loggedInGoesToInitInfoThenToMainWithTabs() {
        // Granted up front, so this launch does not stop for a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        // The stored user, the logout flag and a token the server issued for the same uid 10001
        // together make the launch take the logged-in path.
        UserData user = new UserData();
        user.setUID(10001L);
        UserEngine.singleton().getUserSp().setUser(user);
        UserEngine.singleton().getUserSp().setLogout(false);
        BTEngine.singleton().getSpMgr().getLauncherSp().setToken(server.issueToken(10001));
        // What the login's /period/initial hands the period module.
        QbbRouter.with(app).setUrl("qbb6url://period/provider/period").forProvider()
                .callMethod(app, "setInitData", Void.class, 5, 28, 1);

        LauncherActivity first = launch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Init is still required at this point, so the first launch goes to InitInfoActivity.
        assertEquals(InitInfoActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());

        // Clearing the flag sends the second launch to MainActivity.
        UserEngine.singleton().getUserSp().setInitRequire(false);
        LauncherActivity second = launch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent main = shadowOf(second).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        // The tab fragments are found by their tags, "health" here and "mine" below.
        HomeFragment home = (HomeFragment) activity.getSupportFragmentManager().findFragmentByTag("health");
        assertNotNull(home);
        assertTrue(home.isVisible());
        activity.findViewById(R.id.main_tab_mine).performClick();
        // Applies the tab switch synchronously, so the visibility checks see the new state.
        activity.getSupportFragmentManager().executePendingTransactions();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("mine").isVisible());
        assertTrue(home.isHidden());
    }
}
