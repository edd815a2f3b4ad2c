/*
 * Builds and caches one Gson instance that writes java.util.Date as its epoch-millisecond number
 * and byte[] as a single-line Base64 string, and reads both back the same way. HTML escaping is
 * turned off, so characters such as < and & stay literal. The four nested adapters are registered
 * in serializer/deserializer pairs so each type round-trips: Date(1000) becomes 1000 and back, and
 * bytes {1,2,3} become "AQID" and back.
 */
package com.dw.loghub;

import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Date;

public class GsonUtil {

    /**
     * Set on the first createGson call and returned by every later call, so settings added in the
     * builder reach every caller.
     */
    private static Gson gson;

    public static Gson createGson() {
        if (gson == null) {
            gson = new GsonBuilder().registerTypeAdapter(Date.class, new UtilDateSerialization())
                    .registerTypeAdapter(Date.class, new UtilDateDeserialization())
                    .registerTypeAdapter(byte[].class, new UtilByteSerialization())
                    .registerTypeAdapter(byte[].class, new UtilByteDeserialization())
                    .disableHtmlEscaping()
                    .create();
        }

        return gson;
    }

    public static class UtilByteSerialization implements JsonSerializer<byte[]> {
        @Override
        public JsonElement serialize(byte[] src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(Base64.encodeToString(src, Base64.NO_WRAP));
        }
    }

    public static class UtilByteDeserialization implements JsonDeserializer<byte[]> {
        @Override
        public byte[] deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // Expects a JSON string; Android's Base64.decode throws IllegalArgumentException on
            // bad padding.
            return Base64.decode(json.getAsString(), Base64.NO_WRAP);
        }
    }

    public static class UtilDateSerialization implements JsonSerializer<Date> {
        @Override
        public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src.getTime());
        }
    }

    public static class UtilDateDeserialization implements JsonDeserializer<Date> {
        @Override
        public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // getAsLong also accepts a numeric string such as "1000", not only a JSON number.
            return new Date(json.getAsLong());
        }
    }
}
