/*
 * Checks two duties of LifeProcessorActivity screens under Robolectric, with LifeApplication as
 * the app. A receiver registered in onRegisterMessageReceiver hears only its own action on the
 * looper given to BTListenerMgr, and stops hearing it once the screen is destroyed. Every screen
 * that is set up joins ActivityStack, and clearActivity finishes those screens and empties the
 * stack. Bus messages are delivered by idling the main looper after each send.
 */
package com.dw.btime.module.uiframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;

import com.dw.core.utils.BTMessageLooper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Screens on LifeApplication: their bus receivers and the stack of live screens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LifeApplication.class)
public class LifeProcessorActivityTest {

    /**
     * A screen whose only receiver records the arg1 of each "/test/action" message, so a test can
     * see which sends reached it and in what order.
     */
    public static class ReceiverActivity extends LifeProcessorActivity {
        final List<Integer> received = new ArrayList<>();

        @Override
        public void onRegisterMessageReceiver() {
            registerMessageReceiver("/test/action", new BTMessageLooper.OnMessageListener() {
                @Override
                public void onMessage(Message msg) {
                    received.add(msg.arg1);
                }
            });
        }
    }

    private static void send(BTMessageLooper looper, String action, int arg1) {
        Message msg = Message.obtain();
        msg.arg1 = arg1;
        looper.sendMessage(action, msg);
        // Delivery waits for the main looper to run its queue, so idling here makes each send land
        // before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void receiverGetsItsActionUntilTheScreenIsDestroyed() {
        BTMessageLooper looper = new BTMessageLooper();
        // The looper is set before the screen is built, so the receiver registered while the
        // screen is set up goes on this looper.
        BTListenerMgr.setMessageLooper(looper);
        ActivityController<ReceiverActivity> controller = Robolectric.buildActivity(ReceiverActivity.class).setup();
        ReceiverActivity activity = controller.get();

        send(looper, "/test/action", 1);
        send(looper, "/test/other", 2);
        assertEquals(List.of(1), activity.received);

        // After destroy the receiver must be gone; otherwise message 3 would be appended to
        // received.
        controller.destroy();
        send(looper, "/test/action", 3);
        assertEquals(List.of(1), activity.received);
    }

    @Test
    public void clearActivityFinishesEveryStartedScreen() {
        ActivityStack.clearActivity(); // screens earlier tests of this run left on the stack
        ReceiverActivity first = Robolectric.buildActivity(ReceiverActivity.class).setup().get();
        ReceiverActivity second = Robolectric.buildActivity(ReceiverActivity.class).setup().get();
        // The count is two because the stack was emptied first, and the screen set up last is the
        // top.
        assertEquals(2, ActivityStack.getStackSize());
        assertSame(second, ActivityStack.getTopActivity());

        ActivityStack.clearActivity();
        assertTrue(first.isFinishing());
        assertTrue(second.isFinishing());
        assertEquals(0, ActivityStack.getStackSize());
        assertNull(ActivityStack.getTopActivity());
    }
}
