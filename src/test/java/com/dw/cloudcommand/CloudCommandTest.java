/*
 * Runs CloudCommand's GET and POST against a JDK HttpServer on a free loopback port, with
 * TestCommand acting as its own ICloudCommandHelper for the URL, token and return code. Each reply
 * is seen twice. First the OnResponseListener logs onResponse and afterResponse into calls. Then a
 * Message goes to the helper's looper under the request path, with rc in arg1, the parsed Res in
 * obj and the Bundle that afterResponse wrote to. The server picks rc from the request: 0 for an
 * empty body, 2005 otherwise.
 */
package com.dw.cloudcommand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import com.dw.core.utils.BTMessageLooper;
import com.sun.net.httpserver.HttpServer;

import org.apache.http.conn.ssl.SSLSocketFactory;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Dns;

/**
 * The RPC base against a loopback server, through a small subclass that plays the app's helper
 * (com.dw.baseconfig.engine.CloudCommand needs BTEngine, which is not here yet).
 */
@RunWith(RobolectricTestRunner.class)
public class CloudCommandTest {

    public static class Res {
        int rc;
        String echo;
    }

    /** The helper part: URL = base + path + query; rc = the reply's rc, 100 without one. */
    static class TestCommand extends CloudCommand implements ICloudCommandHelper {
        /**
         * Returned by getMessageLooper, so each command's bus messages land on its own looper,
         * where the tests register receivers.
         */
        final BTMessageLooper looper = new BTMessageLooper();
        /**
         * Setting token to null makes getApiUrl return null, and the failure test relies on that
         * to get onTokenException's 1009.
         */
        String token = "t1";
        final String baseUrl;

        TestCommand(String baseUrl) {
            super(baseUrl);
            this.baseUrl = baseUrl;
            // Registered on the CommandHelper singleton, so CloudCommand reaches these overrides
            // through it; the network log listener is set to null.
            CommandHelper.getInstance().initCloudCommandHelper(this);
            CommandHelper.getInstance().initAliNetworkLogListener(null);
        }

        @Override
        public String getApiUrl(Request r, String path, boolean https, HashMap<String, Object> params, int eventId) {
            // Example: path "/x/get", token "t1" and params {q=1} give base +
            // "/x/get?token=t1&q=1"; with null params the q part is left off.
            return token == null ? null : baseUrl + path + "?token=" + token + (params == null ? "" : "&q=" + params.get("q"));
        }
        /**
         * Anything that isn't a Res, including null when no reply was parsed, maps to 100; the
         * failure test sees this when the server is down.
         */
        @Override public int handleResponse(Object obj) { return obj instanceof Res ? ((Res) obj).rc : 100; }
        @Override public int handleSycResponse(Object obj) { return handleResponse(obj); }
        @Override public int onTokenException() { return 1009; }
        @Override public BTMessageLooper getMessageLooper() { return looper; }
        @Override public String decodeRequestStr(String s) { return s; }
        @Override public String getFileApiUrl(Request r, String p, boolean h, HashMap<String, Object> m, int e) { return null; }
        @Override public String getFileApiUrl(Request r, String c, String p, boolean h, HashMap<String, Object> m, int e, boolean b) { return null; }
        @Override public boolean isTestCustomIp() { return false; }
        @Override public void onSSLException(Exception e) { }
        @Override public boolean isNewHttp() { return true; }
        @Override public Dns initOkHttpDns() { return null; }
        @Override public boolean allowHttpsFailedTrust() { return false; }
        @Override public void customRequestHeaders(Request request) { }
        @Override public SSLSocketFactory initBTSSLSocketFactory(boolean inited) { return null; }
    }

    private HttpServer server;
    private final List<String> calls = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String echo = ex.getRequestMethod() + " " + ex.getRequestURI() + " " + body;
            // The reply echoes method, URI and body, with double quotes turned into single ones so
            // the JSON stays valid. For example, a POST body {"k":"v"} comes back as {'k':'v'}
            // with rc 2005.
            byte[] out = ("{\"rc\":" + (body.isEmpty() ? 0 : 2005) + ",\"echo\":\"" + echo.replace("\"", "'") + "\"}").getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Runs the main looper until count deliveries reached the listener. */
    private void await(int count) throws InterruptedException {
        // Polls at most 500 times, 10 ms apart (about five seconds), idling the main looper each
        // round, because the reply arrives from elsewhere and its delivery is queued there. It
        // returns early once count entries exist; on timeout it returns silently and leaves the
        // assertions to fail.
        for (int i = 0; i < 500 && calls.size() < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private CloudCommand.OnResponseListener listener() {
        return new CloudCommand.OnResponseListener() {
            @Override
            public void onResponse(int requestId, int rc, Object res) {
                calls.add("response " + requestId + " " + rc);
            }

            @Override
            public void afterResponse(int requestId, int rc, Object res, Bundle data) {
                // Written into the Bundle that later rides on the bus message, where the test
                // reads extra back.
                data.putString("extra", "x");
                calls.add("after " + requestId + " " + rc);
            }
        };
    }

    @Test
    public void getAndPostReachListenerThenBus() throws Exception {
        TestCommand cmd = new TestCommand(url());
        final List<Message> bus = new ArrayList<>();
        cmd.looper.registerReceiver("/x/get", bus::add);
        cmd.looper.registerReceiver("/x/post", bus::add);
        HashMap<String, Object> params = new HashMap<>();
        params.put("q", "1");

        int get = cmd.runGetHttps("/x/get", params, Res.class, listener(), null);
        // Waiting for two entries (onResponse, then afterResponse) before sending the POST keeps
        // the order in calls fixed.
        await(2);
        HashMap<String, String> body = new HashMap<>();
        body.put("k", "v");
        int post = cmd.runPostHttps("/x/post", null, body, Res.class, listener());
        await(4);

        assertTrue(get != 0 && post != get);
        assertEquals(List.of("response " + get + " 0", "after " + get + " 0",
                "response " + post + " 2005", "after " + post + " 2005"), calls);
        assertEquals(2, bus.size());
        Message m = bus.get(0);
        assertEquals(0, m.arg1);
        assertEquals(get, m.getData().getInt("requestId"));
        assertEquals("x", m.getData().getString("extra"));
        // The GET had no body, so the echo ends in a space and rc was 0.
        assertEquals("GET /x/get?token=t1&q=1 ", ((Res) m.obj).echo);
        assertEquals(2005, bus.get(1).arg1);
        assertEquals("POST /x/post?token=t1 {'k':'v'}", ((Res) bus.get(1).obj).echo);
    }

    @Test
    public void failuresTakeTheHelpersRcAndCancelDrops() throws Exception {
        TestCommand cmd = new TestCommand(url());
        // With the server stopped, the first request cannot connect, no Res is parsed, and the
        // helper's 100 is used.
        server.stop(0); // nothing listens there now
        final List<Message> bus = new ArrayList<>();
        cmd.looper.registerReceiver("/x/get", bus::add);
        int down = cmd.runGetHttps("/x/get", null, Res.class, listener(), null);
        await(2);
        cmd.token = null;
        int noToken = cmd.runGetHttps("/x/get", null, Res.class, listener(), null);
        await(4);
        int canceled = cmd.runGetHttps("/x/get", null, Res.class, listener(), null);
        // A request canceled right after it is queued must reach neither the listener nor the bus;
        // the sleep and idle give it time to show up if it were delivered anyway.
        cmd.cancel(canceled);
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("response " + down + " 100", "after " + down + " 100",
                "response " + noToken + " 1009", "after " + noToken + " 1009"), calls);
        // Only the two failed requests reach the bus: the first with a null obj, the second with
        // rc 1009.
        assertEquals(2, bus.size());
        assertNull(bus.get(0).obj);
        assertEquals(1009, bus.get(1).arg1);
    }
}
