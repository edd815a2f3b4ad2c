/*
 * Sends a real request through the engine's CloudCommand to a local BackendServer and checks both
 * ends: the query the server received, and what came back to the listener and the message bus.
 * setUp points the engine at the server and stores a token, get() sends the request, and await()
 * pumps the main looper until the listener has logged three entries. The engine is a process-wide
 * singleton, so setUp sets the server address and token again for every test.
 */
package com.dw.baseconfig.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import com.dw.baseconfig.model.PeriodRes;
import com.dw.baseconfig.sp.LauncherSp;
import com.dw.stub.server.ApiException;
import com.dw.stub.server.BackendServer;
import com.dw.stub.server.Call;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's RPC client as BTEngine builds it, against the backend stand-in on loopback: URL,
 * common query fields and sign, the parsed reply to the listener and the bus, rc 1006 and a
 * missing token.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudCommandTest {
    private BackendServer server;
    private BTEngine engine;
    /**
     * Last call the echo route received. It is only set by that route, so it stays null in a test
     * that never reaches it, and the missing-token case relies on that.
     */
    private Call seen;
    /**
     * The listener fills this in order: rc, the parsed reply, then the request id from
     * afterResponse. Three entries therefore mean both callbacks have run.
     */
    private final List<Object> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start(0);
        server.get("/beauty/echo", c -> {
            seen = c;
            return BackendServer.data(Collections.singletonMap("q", c.q("q")));
        });
        // Fails every call with rc 1006 so the token-expiry path can be exercised.
        server.get("/beauty/expired", c -> {
            throw new ApiException(1006, "expired");
        });
        // MyApplication built the engine.
        engine = BTEngine.singleton();
        LauncherSp sp = engine.getSpMgr().getLauncherSp();
        sp.setCustomIpServer(server.baseUrl());
        // Token for uid 0. The missing-token test clears it, so it has to be set again before
        // every test.
        sp.setToken(server.issueToken(0));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private int get(String path) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("q", "v1");
        // Returns the request id the engine assigned, which the tests match against afterResponse
        // and the bus message.
        return engine.getCloudCommand().runGetHttps(path, params, PeriodRes.class, new CloudCommand.OnResponseListener() {
            @Override
            public void onResponse(int requestId, int rc, Object res) {
                events.add(rc);
                events.add(res);
            }

            @Override
            public void afterResponse(int requestId, int rc, Object res, Bundle data) {
                events.add(data.getInt("requestId"));
            }
        }, null);
    }

    private void await(int count) throws InterruptedException {
        // Waits at most 500 rounds of 10 ms, about 5 s, idling the main looper each round so
        // callbacks posted there can run. If the count is not reached, the assertions that follow
        // fail on missing entries.
        for (int i = 0; i < 500 && events.size() < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void signedRequestDeliversParsedReply() throws Exception {
        final List<Message> bus = new ArrayList<>();
        engine.getMessageLooper().registerReceiver("/beauty/echo", bus::add);
        int id = get("/beauty/echo");
        await(3);

        // rc 0 marks success, and the reply's model, read back as a Map, carries the q value the
        // route echoed.
        assertEquals(0, events.get(0));
        Map<?, ?> data = ((PeriodRes) events.get(1)).getModel(Map.class);
        assertEquals("v1", data.get("q"));
        assertEquals(id, events.get(2));
        assertEquals(id, bus.get(0).getData().getInt("requestId"));
        // The stand-in checked the sign; the common fields came along.
        assertEquals(engine.getSpMgr().getLauncherSp().getToken(), seen.q("token"));
        assertEquals(32, seen.q("nonce_str").length());
        assertEquals("1", seen.q("protocol"));
        assertNotNull(seen.q("versionCode"));
        assertNotNull(seen.q("timestamp"));
        assertNotNull(seen.q("sign"));
    }

    @Test
    public void expiredAndMissingToken() throws Exception {
        final List<Message> invalid = new ArrayList<>();
        engine.getMessageLooper().registerReceiver(CloudCommand.CMD_INVALID_TOKEN, invalid::add);
        get("/beauty/expired");
        await(3);
        assertEquals(1006, events.get(0));
        // The invalid-token message may arrive after the listener has run, so the looper is idled
        // up to 50 more times. It reports 1008 in arg1 although the server answered 1006.
        for (int i = 0; i < 50 && invalid.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1008, invalid.get(0).arg1);

        // Without a token nothing is sent: the listener hears 1009.
        events.clear();
        engine.getSpMgr().getLauncherSp().setToken(null);
        get("/beauty/echo");
        await(3);
        assertEquals(1009, events.get(0));
        // seen stays null because no request reached the echo route during this test.
        assertNull(seen);
    }
}
