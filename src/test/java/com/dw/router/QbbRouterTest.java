package com.dw.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.dw.beauty.period.mgr.PeriodEngine;
import com.dw.beauty.period.model.PeriodUserInfoData;
import com.dw.beautyfit.launch.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.dw.btime.module.uiframe.LifeApplication;

/** qbb6url:// addresses through QbbRouter, RouteUrl and the real route tables of RealRouteMap. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LifeApplication.class)
public class QbbRouterTest {

    @Test
    public void addressOpensItsScreenWithTheQueryAsExtras() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(QbbRouter.with(activity).setUrl("qbb6url://launch?url=abc&type=health").go());

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("qbb6url://launch", started.getStringExtra(QbbRouter.EXTRA_ROUTE_URL));
        assertEquals("abc", started.getStringExtra("url"));
        assertEquals("health", started.getStringExtra("type"));
    }

    @Test
    public void encodedValueKeepsItsAmpersandAndEquals() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String page = "http://h/p?a=1&b=2";
        // The encoded page is one parameter value; after decoding, its & and = must not be split
        // into more parameters.
        assertTrue(QbbRouter.with(activity).setUrl("qbb6url://launch?url=" + Uri.encode(page)).go());

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(page, started.getStringExtra("url"));
    }

    @Test
    public void applicationContextOpensItsScreenInANewTask() {
        Application app = RuntimeEnvironment.getApplication();
        // Android only allows a start from a non-activity context with FLAG_ACTIVITY_NEW_TASK; the
        // test itself checks only the target class.
        assertTrue(QbbRouter.with(app).setUrl("qbb6url://launch").go());

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void malformedOrUnknownAddressOpensNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A string that does not parse and a host with no route both return false and start
        // nothing.
        assertFalse(QbbRouter.with(activity).setUrl("::not an address").go());
        assertFalse(QbbRouter.with(activity).setUrl("qbb6url://nowhere?x=1").go());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Calling a method through an unknown provider address yields null.
        assertNull(QbbRouter.with(activity).setUrl("qbb6url://nowhere").forProvider()
                .callMethod(activity, "release", Void.class));
    }

    @Test
    public void providerServiceIsCalledByUrl() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // setInitData(30, 6, 2) reaches the period provider, and the test reads the three values
        // back from PeriodEngine as duration, interval time and state.
        QbbRouter.with(activity).setUrl("qbb6url://period/provider/period").forProvider()
                .callMethod(activity, "setInitData", Void.class, 30, 6, 2);

        PeriodUserInfoData info = PeriodEngine.singleton().getPeriodSp().getPeriodUserInfo();
        assertEquals(30, (int) info.getDuration());
        assertEquals(6, (int) info.getIntervalTime());
        assertEquals(2, (int) info.getState());
    }
}
