package com.dw.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.dw.stub.server.BackendServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

/** BTPush takes the device maker's push service and hears its token through the app's receiver. */
@RunWith(RobolectricTestRunner.class)
public class PushProviderTest {
    private static BackendServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = BackendServer.start(0);
        // PushChannel reads this property to find its push service, so it is set before any test
        // runs and cleared at the end so it does not leak into other classes.
        System.setProperty("beautyfit.backend", server.baseUrl());
    }

    @AfterClass
    public static void stop() {
        server.stop();
        System.clearProperty("beautyfit.backend");
    }

    private static PushType connect(String maker) throws InterruptedException {
        // Set before init, so that init sees this maker when it chooses the provider.
        ShadowBuild.setManufacturer(maker);
        final PushType[] connected = new PushType[1];
        BTPush.init(RuntimeEnvironment.getApplication(), new PushCallback() {
            @Override
            public void onConnect(PushType pt, String pushToken) {
                connected[0] = pt;
            }

            @Override
            public void onDisconnect(PushType pt) {
            }

            @Override
            public void onConnectFail(PushType pt, String error) {
            }

            @Override
            public void onNotificationMsgArrived(PushType pt, String title, String content, String payload) {
            }

            @Override
            public void onPassThroughMsgArrived(PushType pt, String payload) {
            }

            @Override
            public void onNotificationMsgClicked(PushType pt, String title, String content, String payload) {
            }
        });
        // HMS connects once an activity is there.
        Robolectric.buildActivity(Activity.class).setup();
        // Waits up to ten seconds, idling the main looper each round because the callbacks are
        // posted there; on timeout null is returned and the assertion fails.
        long end = System.currentTimeMillis() + 10000;
        while (connected[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return connected[0];
    }

    @Test
    public void huaweiGetsHms() throws Exception {
        assertEquals(PushType.HUAWEI, connect("HUAWEI"));
    }

    @Test
    public void xiaomiGetsMiPush() throws Exception {
        assertEquals(PushType.XIAOMI, connect("Xiaomi"));
    }

    @Test
    public void othersGetGetui() throws Exception {
        assertEquals(PushType.GETUI, connect("OPPO"));
    }
}
