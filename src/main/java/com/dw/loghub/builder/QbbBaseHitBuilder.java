/*
 * Fluent builder for one event map: top-level keys go into map, while properties collect
 * separately and build() serializes them as one JSON string. Setters skip null values, so a later
 * null never removes an earlier value. build copies map, so the builder can be reused.
 */
package com.dw.loghub.builder;

import com.dw.loghub.GsonUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds one log event: its top-level fields in map, its properties packed as one JSON string
 * under "properties".
 */
public class QbbBaseHitBuilder {
    protected HashMap<String, String> map = new HashMap<>();
    private final HashMap<String, String> properties = new HashMap<>();

    public QbbBaseHitBuilder() {
        // Every event starts with event_id "2", and subclass constructors call eventId again to
        // overwrite it.
        eventId("2");
    }

    public QbbBaseHitBuilder eventId(String eventId) {
        map.put("event_id", eventId);
        return this;
    }

    public QbbBaseHitBuilder eventPage(String page) {
        if (page != null) {
            map.put("page", page);
        }
        return this;
    }

    public QbbBaseHitBuilder customLabel(String label) {
        if (label != null) {
            map.put("custom_label", label);
        }
        return this;
    }

    public QbbBaseHitBuilder properties(Map<String, String> props) {
        if (props != null) {
            for (Map.Entry<String, String> e : props.entrySet()) {
                property(e.getKey(), e.getValue());
            }
        }
        return this;
    }

    public QbbBaseHitBuilder property(String key, String value) {
        if (key != null && value != null) {
            properties.put(key, value);
        }
        return this;
    }

    public HashMap<String, String> build() {
        HashMap<String, String> event = new HashMap<>(map);
        // The properties key is added only when at least one property was set; for example,
        // property("a","1") yields properties = "{\"a\":\"1\"}".
        if (!properties.isEmpty()) {
            event.put("properties", GsonUtil.createGson().toJson(properties));
        }
        return event;
    }
}
