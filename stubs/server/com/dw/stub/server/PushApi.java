package com.dw.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the push vendors' services (Getui, Huawei, Xiaomi), which can't be had: the
 * app's push SDK stand-ins register here for a client id (the device token the app then sends to
 * /push/union/on; the same device and package get the same id again) and fetch the messages sent
 * to it; /push/stub/send queues a pass-through message (the body, as the app receives it) for a
 * client id, as the backend does through a vendor.
 */
public final class PushApi {
    static final int RC_NO_CLIENT = 2000;
    static final int RC_NO_MESSAGE = 2001;

    private final SecureRandom random = new SecureRandom();
    /** client id -> messages not fetched yet. */
    private final Map<String, List<String>> queues = new HashMap<>();
    /** vendor, device and package -> the client id they were given, kept across registers. */
    private final Map<String, String> clients = new HashMap<>();

    private PushApi() {
    }

    public static void register(BackendServer s) {
        PushApi api = new PushApi();
        s.postPublic("/push/stub/register", api::registerClient);
        s.getPublic("/push/stub/pull", api::pull);
        s.postPublic("/push/stub/send", c -> {
            if (c.bodyText() == null) {
                throw new ApiException(RC_NO_MESSAGE, "empty message");
            }
            api.queue(c.q("clientId")).add(c.bodyText());
            s.log("push to " + c.q("clientId") + ": " + c.bodyText());
            return null;
        });
    }

    private Object registerClient(Call c) {
        String device = c.q("vendor") + "/" + c.q("device") + "/" + c.q("pkg");
        String clientId = clients.get(device);
        if (clientId == null) {
            clientId = c.q("vendor") + "-" + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
            clients.put(device, clientId);
            queues.put(clientId, new ArrayList<>());
        }
        JsonObject o = new JsonObject();
        o.addProperty("clientId", clientId);
        return o;
    }

    private Object pull(Call c) {
        List<String> q = queue(c.q("clientId"));
        JsonArray messages = new JsonArray();
        for (String m : q) {
            messages.add(m);
        }
        q.clear();
        JsonObject o = new JsonObject();
        o.add("messages", messages);
        return o;
    }

    private List<String> queue(String clientId) {
        List<String> q = queues.get(clientId);
        if (q == null) {
            throw new ApiException(RC_NO_CLIENT, "no such push client");
        }
        return q;
    }
}
