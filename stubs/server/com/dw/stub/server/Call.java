package com.dw.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/** One request as a handler sees it: method, path, query fields, body and the caller's token/uid. */
public final class Call {
    public String method, path;
    final Map<String, String> query;
    final byte[] body;
    final String contentType;
    String token;
    long uid;

    Call(String method, String path, Map<String, String> query, byte[] body, String contentType) {
        this.method = method;
        this.path = path;
        this.query = query;
        this.body = body;
        this.contentType = contentType;
    }

    /** The uid the request's token is bound to, 0 when not logged in. */
    public long uid() {
        return uid;
    }

    public String token() {
        return token;
    }

    /** A query field, URL-decoded; null when absent. */
    public String q(String name) {
        return query.get(name);
    }

    public <T> T body(Class<T> c) {
        String text = bodyText();
        return text == null ? null : BackendServer.GSON.fromJson(text, c);
    }

    public JsonObject json() {
        String text = bodyText();
        if (text == null) {
            return null;
        }
        JsonElement e = JsonParser.parseString(text);
        return e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    public String bodyText() {
        return body == null || body.length == 0 ? null : new String(body, StandardCharsets.UTF_8);
    }

    public byte[] bodyBytes() {
        return body;
    }
}
