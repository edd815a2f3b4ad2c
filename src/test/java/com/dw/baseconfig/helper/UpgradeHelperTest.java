/*
 * Runs the app update flow end to end against a local BackendServer. checkAppUpdate fetches the
 * offer into the common SP, UpgradeHelper shows the dialog, and a click downloads the file and
 * starts an install activity only when its MD5 matches. The server and the property holding its
 * address live for the whole class, and after each test the helper's threads and the activity
 * stack are cleared. The installed version is always passed as 20, so every release published here
 * counts as newer.
 */
package com.dw.baseconfig.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.dw.baseconfig.R;
import com.dw.baseconfig.engine.BTEngine;
import com.dw.baseconfig.engine.Config;
import com.dw.baseconfig.engine.FileConfig;
import com.dw.baseconfig.model.UpdateVersionItem;
import com.dw.baseconfig.web.Help;
import com.dw.beauty.user.engine.UserEngine;
import com.dw.beautyfit.MyApplication;
import com.dw.beautyfit.dto.user.UserData;
import com.dw.beautyfit.main.MainActivity;
import com.dw.btime.module.uiframe.ActivityStack;
import com.dw.router.QbbRouter;
import com.dw.stub.server.BackendServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.util.function.BooleanSupplier;

/** The update the backend offers: checked, downloaded, verified by MD5, installed through the FileProvider. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeHelperTest {
    private static BackendServer server;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = BackendServer.start(0);
        // Set before any test builds the application, and cleared in stopBackend so the address
        // does not leak into later test classes.
        System.setProperty(MyApplication.BACKEND_PROPERTY, server.baseUrl());
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
        System.clearProperty(MyApplication.BACKEND_PROPERTY);
    }

    @After
    public void release() {
        // Runs after every test so work the helper started does not carry over into the next one.
        UpgradeHelper.releaseThreads();
        ActivityStack.clearActivity(); // the stack is process-wide
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 200 rounds of 25 ms, about 5 s. The final idle runs whatever the last background
        // step posted to the main thread, even when the condition turned true between rounds.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent offerAndAccept(Help host, UpdateVersionItem item, String md5) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        new UpgradeHelper().showUpgradeDialog(host, item.getDownloadUrl(), item.getUpgradeTitle(), item.getDes(),
                item.getVersion(), md5, "Test", String.valueOf(item.getLastVersionCode()), null, false);
        // Lets the dialog fragment's transaction run so the fragment can be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) host.getSupportFragmentManager().findFragmentByTag("upgrade");
        dialog.getDialog().findViewById(R.id.tv_upgrade_now).performClick();
        // Ends either when an activity start was recorded or when the dialog went away. The second
        // condition lets a run that closes the dialog without starting anything finish before the
        // full timeout.
        await(() -> shadowOf(app).peekNextStartedActivity() != null || !dialog.isAdded());
        // Null when nothing was started. getNextStartedActivity also removes the intent it
        // returns, so a later call sees only later starts.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void offeredUpdateInstallsOnlyWithTheRightMd5() throws Exception {
        byte[] apk = "a new release".getBytes("UTF-8");
        // Version code 21 is above the 20 passed to checkAppUpdate below, so the check finds a new
        // version.
        server.publishRelease(21, "1.1.0", apk, false, true);
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // An active, connected Wi-Fi network for the check and the download.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // A mounted card with room for the download.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        FileConfig.init(app); // as LauncherActivity's start does
        BTEngine engine = BTEngine.singleton();
        engine.getSpMgr().getLauncherSp().setToken(server.issueToken(0));
        engine.getCommonMgr().checkAppUpdate(Config.APP_NAME, 20, false);
        // Polls the stored offer until it reports a new version; the item read next is what both
        // dialogs are built from.
        await(() -> engine.getSpMgr().getCommonSp().getUpdateVersionItem().isHasNewVersion());
        UpdateVersionItem item = engine.getSpMgr().getCommonSp().getUpdateVersionItem();
        assertEquals(21, item.getLastVersionCode());

        // The Help screen serves only as a host activity whose fragment manager holds the dialog.
        Help host = Robolectric.buildActivity(Help.class, Help.buildIntent(app, "", "about:blank")).setup().get();
        // Drops activities started while the host was built, so only starts caused by the dialog
        // are seen.
        shadowOf(app).clearNextStartedActivities();
        // A digest other than the release's encryption code, and the test expects no install
        // activity to be started.
        assertNull(offerAndAccept(host, item, "00000000000000000000000000000000"));

        // With the published digest the same flow ends in an install intent. It is a view action
        // on the APK MIME type through the FileProvider authority, with read permission granted on
        // the file URI.
        Intent install = offerAndAccept(host, item, item.getEncryptionCode());
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.dw.beautyfit.FileProvider", install.getData().getAuthority());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void mainScreenOffersAForcedReleaseWithoutCloseAndACancellableOneWithIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UserData user = new UserData();
        user.setUID(10002L);
        UserEngine.singleton().getUserSp().setUser(user);
        // The token is issued for the same uid as the stored user, so the main screen starts as
        // that user.
        BTEngine.singleton().getSpMgr().getLauncherSp().setToken(server.issueToken(10002));
        // what /period/initial hands the period module before the main screen opens
        QbbRouter.with(app).setUrl("qbb6url://period/provider/period").forProvider().callMethod(app, "setInitData", Void.class, 5, 28, 1);
        // Built once; both releases below are offered on this same screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        server.publishRelease(22, "1.2.0", "forced".getBytes("UTF-8"), true, false);
        // The dialog for release 22, published with a true first flag, keeps its close button
        // invisible. The dialog for 23 shows it.
        assertEquals(View.INVISIBLE, offered(main).findViewById(R.id.iv_upgrade_close).getVisibility());
        server.publishRelease(23, "1.3.0", "optional".getBytes("UTF-8"), false, true);
        assertEquals(View.VISIBLE, offered(main).findViewById(R.id.iv_upgrade_close).getVisibility());
    }

    /** Checks for an update as the launch does and returns the dialog the main screen then shows. */
    private static View offered(MainActivity main) throws InterruptedException {
        // Fragment count before the check; a larger count afterwards means the main screen added
        // the upgrade dialog.
        int before = main.getSupportFragmentManager().getFragments().size();
        BTEngine.singleton().getCommonMgr().checkAppUpdate(Config.APP_NAME, 20, false);
        await(() -> main.getSupportFragmentManager().getFragments().size() > before);
        java.util.List<androidx.fragment.app.Fragment> shown = main.getSupportFragmentManager().getFragments();
        // The newest fragment is taken as the dialog, and its window's decor view holds the close
        // button the test looks up.
        return ((DialogFragment) shown.get(shown.size() - 1)).getDialog().getWindow().getDecorView();
    }
}
