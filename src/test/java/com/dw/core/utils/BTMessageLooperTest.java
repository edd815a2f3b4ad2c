/*
 * Registers two receivers for "/a" and one for "/b" on a new BTMessageLooper, removes one of the
 * "/a" ones, then sends to "/a" and idles the main looper to see who was called and with which
 * Message.
 */
package com.dw.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The bus hands a message to the receivers of its action only, on the main looper. */
@RunWith(RobolectricTestRunner.class)
public class BTMessageLooperTest {

    @Test
    public void deliversToReceiversOfTheActionOnly() {
        BTMessageLooper looper = new BTMessageLooper();
        final List<String> got = new ArrayList<>();
        final Message[] seen = new Message[1];
        looper.registerReceiver("/a", msg -> { got.add("a"); seen[0] = msg; });
        looper.registerReceiver("/b", msg -> got.add("b"));
        BTMessageLooper.OnMessageListener gone = msg -> got.add("gone");
        looper.registerReceiver("/a", gone);
        // Unregistering by listener instance removes it from "/a", so "gone" must never appear in
        // got.
        looper.unregisterReceiver(gone);

        Message msg = Message.obtain();
        msg.arg1 = 7;
        looper.sendMessage("/a", msg);
        assertEquals(0, got.size()); // posted, not called in place
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("a"), got);
        // The receiver gets the same Message object that was sent, not a copy.
        assertSame(msg, seen[0]);
    }
}
