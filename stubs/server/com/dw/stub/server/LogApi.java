package com.dw.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * The backend's log path (the app's HostConfig.LOGHUB_API): the log hub posts its saved events
 * as a JSON array; the server keeps them and writes one line per batch to its log.
 */
final class LogApi {
    final List<JsonElement> events = new ArrayList<>();

    static void register(BackendServer s) {
        LogApi api = new LogApi();
        s.logs = api;
        s.postPublic("/logtrack/log/upload/v5", c -> {
            JsonArray batch = JsonParser.parseString(c.bodyText()).getAsJsonArray();
            synchronized (api.events) {
                batch.forEach(api.events::add);
            }
            s.log("loghub: " + batch.size() + " events");
            return null;
        });
    }
}
