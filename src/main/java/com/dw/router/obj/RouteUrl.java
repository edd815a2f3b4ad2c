/*
 * Represents a route address split into scheme, host, path, query parameters and fragment, with
 * setters that normalise each part. The constructor is private, so instances come only from the
 * nested Builder. Callers either add typed parameters one by one or, through the deprecated String
 * constructor, parse a full address. Parsed query values are turned into int, long, float, boolean
 * or String. getUriPath gives scheme, host and path with the router's defaults filled in, while
 * toString renders every part as set.
 */
package com.dw.router.obj;

import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dw.router.Logger;
import com.dw.router.QbbRouter;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 路由规则对应类
 */

public class RouteUrl {
    //协议名
    private String scheme;
    //主机名
    private String host;
    //路径
    private String path;
    //参数
    private Map<String, Object> params;

    /**
     * Text after '#', kept apart from path and parameters.
     */
    private String fragment;


    private RouteUrl() {

    }

    public String getFragment() {
        return fragment;
    }

    public void setFragment(String fragment) {
        this.fragment = fragment;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
        if (this.scheme != null && this.scheme.endsWith("://")) {
            int i = this.scheme.indexOf("://");
            this.scheme = this.scheme.substring(0, i);
        }
    }

    public String getHost() {
        return host;
    }

    /**
     * Only one trailing '/' is removed: "webview//" becomes "webview/".
     */
    public void setHost(String host) {
        this.host = host;
        if (this.host != null && this.host.endsWith("/")) { //去掉最后的'/'
            this.host = this.host.substring(0, this.host.length() - 1);
        }
    }

    public String getPath() {
        return path;
    }

    /**
     * Adds a missing leading '/', so "home" becomes "/home"; null and empty stay unchanged.
     */
    public void setPath(String path) {
        this.path = path;
        if (!TextUtils.isEmpty(this.path) && !this.path.startsWith("/")) {
            this.path = "/" + this.path;
        }
    }

    /**
     * Built objects hold the Builder's own map, not a copy, so changes through either side are
     * shared.
     */
    public Map<String, Object> getParams() {
        return params;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }

    public String getUriPath() {
        String scheme = this.scheme;
        String host = this.host;
        String path = this.path;

        if (TextUtils.isEmpty(scheme)) scheme = QbbRouter.getDefaultScheme();
        if (TextUtils.isEmpty(host)) host = QbbRouter.getDefaultHost();

        StringBuilder sb = new StringBuilder();
        sb.append(scheme).append("://").append(host);
        if (!TextUtils.isEmpty(path)) {
            sb.append(path);
        }
        return sb.toString();
    }

    @NonNull
    @Override
    public String toString() {
        // Empty parts are left out rather than defaulted. Keys and values are appended unencoded
        // in the map's iteration order, which a HashMap does not define, and array values print as
        // their default object string.
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(scheme)) {
            sb.append(scheme).append("://");
        }
        if (!TextUtils.isEmpty(host)) {
            sb.append(host);
        }
        if (!TextUtils.isEmpty(path)) {
            sb.append(path);
        }
        if (params != null && !params.isEmpty()) {
            sb.append("?");
            Iterator<Map.Entry<String, Object>> iterator = params.entrySet().iterator();
            boolean isFirst = true;
            while (iterator.hasNext()) {
                if (!isFirst) {
                    sb.append("&");
                }
                isFirst = false;
                Map.Entry<String, Object> next = iterator.next();
                sb.append(next.getKey())
                        .append("=")
                        .append(next.getValue());
            }
        }
        if (!TextUtils.isEmpty(fragment)) {
            sb.append("#").append(fragment);
        }

        return sb.toString();
    }

    /**
     * Gathers parts and parameters before build. Parameters go into one HashMap created on first
     * use, and a later value for the same key replaces the earlier one.
     */
    public static class Builder {
        private String scheme;
        private String host;
        private String path;
        private HashMap<String, Object> params;
        private String fragment;


        public Builder() {

        }

        /**
         * Fills the builder by parsing a full address. A parse exception is only logged, so the
         * builder keeps whatever fields were set before the throw and stays usable.
         */
        @Deprecated
        public Builder(@NonNull String url) {
            try {
                parseUri(url);
            } catch (Exception e) {
                Logger.e("parse url error: " + url + "\r" + "errorInfo:" + e.getMessage());
            }
        }

        /**
         * Stored as given; build passes it through RouteUrl.setScheme, which strips a trailing
         * "://".
         */
        public Builder setScheme(String scheme) {
            this.scheme = scheme;
            return this;
        }

        public Builder setHost(String host) {
            this.host = host;
            return this;
        }

        /**
         * Adds the leading '/' here already, so "home" is stored as "/home".
         */
        public Builder setPath(String path) {
            if (!TextUtils.isEmpty(path) && !path.startsWith("/")) {
                path = "/" + path;
            }
            this.path = path;
            return this;
        }

        /**
         * The first call copies the given map, and later calls merge into it, overwriting equal
         * keys. A null map changes nothing.
         */
        public Builder setParams(Map<String, Object> arges) {
            if (arges == null) return this;
            if (params == null) {
                this.params = new HashMap<>(arges);
            } else {
                params.putAll(arges);
            }
            return this;
        }

        /**
         * Unlike the other setters this returns nothing, so it cannot be chained.
         */
        public void setFragment(String fragment) {
            this.fragment = fragment;
        }

        /**
         * Primitive values are boxed and always stored. The array and object variants below ignore
         * a null value and leave any earlier entry for that key in place.
         */
        public Builder withInt(String var, int value) {
            if (params == null) {
                params = new HashMap<>();
            }
            params.put(var, value);
            return this;
        }

        public Builder withInts(String var, int[] value) {
            if (value == null) return this;
            if (params == null) {
                params = new HashMap<>();
            }
            params.put(var, value);
            return this;
        }

        public Builder withLong(String var, long value) {
            if (params == null) {
                params = new HashMap<>();
            }
            params.put(var, value);
            return this;
        }

        public Builder withLongs(String var, long[] value) {
            if (value == null) return this;
            if (params == null) {
                params = new HashMap<>();
            }
            params.put(var, value);
            return this;
        }

        public Builder withShort(String var, short value) {
            if (params == null) {
                params = new HashMap<>();
            }
            params.put(var, value);
            return this;
        }

        public Builder withShorts(String var, short[] value) {
            if (value == null) return this;
            if (params == null) {
                params = new HashMap<>();
            }
            params.put(var, value);
            return this;
        }

        public Builder withByte(String var, byte value) {
            if (params == null) {
                params = new HashMap<>();
            }
            params.put(var, value);
            return this;
        }

        public Builder withBytes(String var, byte[] value) {
            if (value == null) return this;
            if (params == null) {
                params = new HashMap<>();
            }
            params.put(var, value);
            return this;
        }

        public Builder withBoolean(String var, boolean value) {
            if (params == null) {
                params = new HashMap<>();
            }
            params.put(var, value);
            return this;
        }

        public Builder withBooleans(String var, boolean[] value) {
            if (value == null) return this;
            if (params == null) {
                params = new HashMap<>();
            }
            params.put(var, value);
            return this;
        }

        public Builder withFloat(String var, float value) {
            if (params == null) {
                params = new HashMap<>();
            }
            params.put(var, value);
            return this;
        }

        public Builder withFloats(String var, float[] value) {
            if (value == null) return this;
            if (params == null) {
                params = new HashMap<>();
            }
            params.put(var, value);
            return this;
        }

        public Builder withDouble(String var, double value) {
            if (params == null) {
                params = new HashMap<>();
            }
            params.put(var, value);
            return this;
        }

        public Builder withDoubles(String var, double[] value) {
            if (value == null) return this;
            if (params == null) {
                params = new HashMap<>();
            }
            params.put(var, value);
            return this;
        }

        public Builder withCharSequence(String var, CharSequence value) {
            if (value == null) return this;
            if (params == null) {
                params = new HashMap<>();
            }
            params.put(var, value);
            return this;
        }

        public Builder withCharSequences(String var, CharSequence[] value) {
            if (value == null) return this;
            if (params == null) {
                params = new HashMap<>();
            }
            params.put(var, value);
            return this;
        }

        public Builder withString(String var, String value) {
            if (value == null) return this;
            if (params == null) {
                params = new HashMap<>();
            }
            params.put(var, value);
            return this;
        }

        public Builder withStrings(String var, String[] value) {
            if (value == null) return this;
            if (params == null) {
                params = new HashMap<>();
            }
            params.put(var, value);
            return this;
        }

        public Builder withBundle(String var, Bundle value) {
            if (value == null) return this;
            if (params == null) {
                params = new HashMap<>();
            }
            params.put(var, value);
            return this;
        }

        public Builder withSerializable(String var, Serializable value) {
            if (value == null) return this;
            if (params == null) {
                params = new HashMap<>();
            }
            params.put(var, value);
            return this;
        }

        public Builder withParcelable(String var, Parcelable value) {
            if (value == null) return this;
            if (params == null) {
                params = new HashMap<>();
            }
            params.put(var, value);
            return this;
        }

        public Builder withParcelables(String var, Parcelable[] value) {
            if (value == null) return this;
            if (params == null) {
                params = new HashMap<>();
            }
            params.put(var, value);
            return this;
        }

        public Builder withObject(String key, Object object) {
            if (object == null) return this;
            if (params == null) {
                params = new HashMap<>();
            }
            params.put(key, object);
            return this;
        }

        /**
         * Does nothing when no parameters have been added yet.
         */
        public Builder removeParam(String key) {
            if (params != null) {
                params.remove(key);
            }
            return this;
        }

        /**
         * The built RouteUrl receives this builder's parameter map itself, so with* or removeParam
         * calls after build also change the built object. Scheme, host and path pass through the
         * RouteUrl setters for normalisation.
         */
        public RouteUrl build() {
            RouteUrl routeUrl = new RouteUrl();
            routeUrl.setScheme(scheme);
            routeUrl.setHost(host);
            routeUrl.setPath(path);
            routeUrl.setParams(params);
            routeUrl.setFragment(fragment);
            Logger.d("has build a route: " + routeUrl.toString());
            return routeUrl;
        }

        /**
         * Splits the encoded query on '&' and each pair on '=', decoding key and value only after
         * splitting, so an encoded '&' or '=' inside a value survives. A pair without '=' or with
         * nothing after it is skipped, and in "a=b=c" only "b" is kept. Unless QbbRouter forces
         * strings, each value is tried in order as int, long, float, boolean and then String.
         */
        private void parseUri(String fullUrl) {
            if (!TextUtils.isEmpty(fullUrl)) {
                // getPath and getFragment return decoded text, while the query is read encoded so
                // it can be split before decoding.
                Uri uri = Uri.parse(fullUrl);
                this.scheme = uri.getScheme();
                this.host = uri.getHost();
                this.path = uri.getPath();
                this.fragment = uri.getFragment();
                String query = uri.getEncodedQuery();
                if (!TextUtils.isEmpty(query)) {
                    if (params == null) {
                        params = new HashMap<>();
                    }
                    String[] split = query.split("&");
                    if (split.length > 0) {
                        for (String arg : split) {
                            String[] vars = arg.split("=");
                            if (vars.length > 1) {
                                vars[0] = Uri.decode(vars[0]);
                                vars[1] = Uri.decode(vars[1]);
                                // Forced string mode keeps every value as text, including the
                                // empty value that a pair like "a==b" yields.
                                if (QbbRouter.isForceParamString()) {
                                    params.put(vars[0], vars[1]);
                                    continue;
                                }
                                // Outside forced string mode, an empty value such as the one from
                                // "a==b" adds no entry.
                                if (TextUtils.isEmpty(vars[1])) continue;
                                try {
                                    // A value ending in l, L, f or F skips the int attempt so the
                                    // suffix decides the type. For example, "12" becomes Integer
                                    // 12, "12L" Long 12 and "2f" Float 2.0.
                                    if (vars[1].endsWith("l") || vars[1].endsWith("L") || vars[1].endsWith("f") || vars[1].endsWith("F")) {
                                        throw new NumberFormatException();
                                    }
                                    int intVar = Integer.parseInt(vars[1]);
                                    params.put(vars[0], intVar);
                                    continue;
                                } catch (NumberFormatException e1) {
                                    try {
                                        // Reached also by values too large for int, such as
                                        // "3000000000", which become a Long; an f or F suffix goes
                                        // straight on to float.
                                        if (vars[1].endsWith("f") || vars[1].endsWith("F")) {
                                            throw new NumberFormatException();
                                        }
                                        String longStr = vars[1];
                                        if (longStr.endsWith("l") || longStr.endsWith("L")) {
                                            longStr = longStr.substring(0, longStr.length() - 1);
                                        }
                                        long longVar = Long.parseLong(longStr);
                                        params.put(vars[0], longVar);
                                        continue;
                                    } catch (NumberFormatException e2) {
                                        try {
                                            // Only an f or F suffix is stripped here, so "1.5"
                                            // becomes Float 1.5. "1.5L" fails both the long and
                                            // the float attempts and ends as a String.
                                            String floatStr = vars[1];
                                            if (floatStr.endsWith("f") || floatStr.endsWith("F")) {
                                                floatStr = floatStr.substring(0, floatStr.length() - 1);
                                            }
                                            float floatVar = Float.parseFloat(floatStr);
                                            params.put(vars[0], floatVar);
                                        } catch (NumberFormatException e3) {
                                            try {
                                                // only real boolean literals become booleans, anything else stays a string
                                                if (!"true".equalsIgnoreCase(vars[1]) && !"false".equalsIgnoreCase(vars[1])) {
                                                    throw new NumberFormatException();
                                                }
                                                boolean booleanVar = Boolean.parseBoolean(vars[1]);
                                                params.put(vars[0], booleanVar);
                                            } catch (NumberFormatException ee4) {
                                                // Anything not matched above, such as "abc", is kept
                                                // as the decoded String.
                                                params.put(vars[0], vars[1]);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                }
            }
        }
    }
}
