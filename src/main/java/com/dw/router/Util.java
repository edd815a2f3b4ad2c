/*
 * Helpers for the router. create calls a static method reflectively, passing the Context only when
 * one is given. The paramURI functions apply URL encoding or decoding twice with UTF-8.
 */
package com.dw.router;

import android.content.Context;

import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class Util {
    public static Object create(Method method, Context context) {
        if (method == null) {
            return null;
        }

        try {
            if (context != null) {
                // invoke with a null target needs a static method; any failure, such as a wrong
                // parameter count, is printed and turned into null.
                return method.invoke(null, context);
            } else {
                return method.invoke(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String paramURIEncode(String str) {
        try {
            // Encodes twice: a space becomes "+" and then "%2B", and paramURIDecode reverses both
            // passes. A null input throws inside, and the result is null.
            return URLEncoder.encode(URLEncoder.encode(str, "utf-8"), "utf-8");
        } catch (Exception e) {
            return null;
        }
    }

    public static String paramURIDecode(String str) {
        try {
            return URLDecoder.decode(URLDecoder.decode(str, "utf-8"), "utf-8");
        } catch (Exception e) {
            return null;
        }
    }
}
