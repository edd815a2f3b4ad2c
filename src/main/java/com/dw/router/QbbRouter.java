/*
 * Static entry point for routing. It builds RouteRequest objects bound to a Context, Activity,
 * framework Fragment or AndroidX Fragment, optionally with a URL and request code, and lets the
 * request resolve and act on the target. It also holds process-wide settings exposed through
 * getters: default scheme and host, the forceParamString flag and the logging switch. A table of
 * Callback objects keyed by int lets a caller save a callback and pass its key in an Intent or
 * Bundle under EXTRA_CALLBACK_KEY. The receiving side reads the key with getCallbackKey and looks
 * the callback up with getCallback, and the entry stays until removeCallback.
 */
package com.dw.router;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.dw.router.callback.Callback;
import com.dw.router.obj.RouteRequest;

public class QbbRouter {
    /**
     * Extra key under which the callback id travels as a Serializable Integer.
     */
    public static final String EXTRA_CALLBACK_KEY = "Router_callback_key";
    public static final String EXTRA_ROUTE_URL = "QbbRoute_Url";

    private static String defaultScheme;
    private static String defaultHost;

    /**
     * Shared static table of callbacks; an entry keeps its callback referenced until
     * removeCallback is called for that key.
     */
    private static SparseArray<Callback> callbacks = new SparseArray<>();
    /**
     * Defaults to true; it is only stored here and read back through isForceParamString.
     */
    private static boolean forceParamString = true;

    public static void setForceParamString(boolean forceParamString) {
        QbbRouter.forceParamString = forceParamString;
    }

    public static boolean isForceParamString() {
        return QbbRouter.forceParamString;
    }

    public static String getDefaultScheme() {
        return defaultScheme;
    }

    public static void setDefaultScheme(String defaultScheme) {
        QbbRouter.defaultScheme = defaultScheme;
        if (QbbRouter.defaultScheme != null && QbbRouter.defaultScheme.endsWith("://")) {
            int end = QbbRouter.defaultScheme.indexOf("://");
            QbbRouter.defaultScheme = QbbRouter.defaultScheme.substring(0, end);
        }
    }

    public static String getDefaultHost() {
        return defaultHost;
    }

    public static void setDefaultHost(String defaultHost) {
        QbbRouter.defaultHost = defaultHost;
        // Drops a single trailing slash: "example/" becomes "example", while "a//" becomes "a/".
        if (QbbRouter.defaultHost != null && QbbRouter.defaultHost.endsWith("/")) {
            QbbRouter.defaultHost = QbbRouter.defaultHost.substring(0, QbbRouter.defaultHost.length() - 1);
        }
    }

    /** 是否开启日志输出开关 */
    public static void log(boolean enable) {
        Logger.ENABLE = enable;
    }

    public static void saveCallback(int key, Callback data) {
        // Saving under a key that is already present replaces the earlier callback.
        callbacks.put(key, data);
    }

    public static Callback getCallback(int key) {
        return callbacks.get(key);
    }

    public static void removeCallback(int key) {
        callbacks.remove(key);
    }

    /** 根据 Bundle 参数，获取对应的回调 Key，若参数为 null，结果为 0 */
    public static Integer getCallbackKey(Bundle data) {
        if (data != null) {
            // The cast expects an Integer; if the Bundle has no such entry, getSerializable
            // returns null and so does this method, unlike the 0 returned for a null Bundle.
            return (Integer) data.getSerializable(EXTRA_CALLBACK_KEY);
        }
        return 0;
    }

    /** 根据 Intent 参数，获取对应的回调 Key，若参数为 null，结果为 0 */
    public static Integer getCallbackKey(Intent data) {
        if (data != null) {
            // Same rule as the Bundle variant: a missing extra yields null, and a null Intent
            // yields 0.
            return (Integer) data.getSerializableExtra(EXTRA_CALLBACK_KEY);
        }
        return 0;
    }

    //region with(Context) | with(Activity) | with(Fragment) | with(FragmentV4)

    public static RouteRequest with(Context context) {
        // The with overloads only bind the caller; the returned request still needs a URL, for
        // example through build.
        RouteRequest request = new RouteRequest();
        request.setContext(context);
        return request;
    }

    public static RouteRequest with(Activity activity) {
        RouteRequest request = new RouteRequest();
        request.setActivity(activity);
        return request;
    }

    public static RouteRequest with(Fragment fragment) {
        RouteRequest request = new RouteRequest();
        request.setFragment(fragment);
        return request;
    }

    /**
     * Separate overload for AndroidX fragments, matching RouteRequest's setFragment for that type.
     */
    public static RouteRequest with(androidx.fragment.app.Fragment fragment) {
        RouteRequest request = new RouteRequest();
        request.setFragment(fragment);
        return request;
    }

    //endregion

    //region forXXX

    public static Intent forIntent(@NonNull String routeUrl) {
        // No context, activity or fragment is set on these requests; each resolves the URL through
        // build and returns what forIntent, forFragment or forFragmentV4 produces.
        return new RouteRequest().build(routeUrl).forIntent();
    }

    public static Fragment forFragment(@NonNull String routeUrl) {
        return new RouteRequest().build(routeUrl).forFragment();
    }

    public static androidx.fragment.app.Fragment forFragmentV4(@NonNull String routeUrl) {
        return new RouteRequest().build(routeUrl).forFragmentV4();
    }

    //endregion

    //region goXXX

    public static boolean go(Fragment fragment, @NonNull String routeUrl) {
        // Each go overload sets the caller and URL, plus a request code when one is given, and
        // returns the boolean result of request.go().
        RouteRequest request = new RouteRequest();
        request.setFragment(fragment);
        request.setUrl(routeUrl);
        return request.go();
    }

    public static boolean go(Fragment fragment, @NonNull String routeUrl, int requestCode) {
        RouteRequest request = new RouteRequest();
        request.setFragment(fragment);
        request.setUrl(routeUrl);
        // Overloads without a request code never call setRequestCode, so RouteRequest keeps its
        // own default.
        request.setRequestCode(requestCode);
        return request.go();
    }

    public static boolean go(androidx.fragment.app.Fragment fragment, @NonNull String routeUrl) {
        RouteRequest request = new RouteRequest();
        request.setFragment(fragment);
        request.setUrl(routeUrl);
        return request.go();
    }

    public static boolean go(androidx.fragment.app.Fragment fragment, @NonNull String routeUrl, int requestCode) {
        RouteRequest request = new RouteRequest();
        request.setFragment(fragment);
        request.setUrl(routeUrl);
        request.setRequestCode(requestCode);
        return request.go();
    }

    /**
     * There is no request-code overload for a plain Context, only for activities and fragments.
     */
    public static boolean go(Context context, @NonNull String routeUrl) {
        RouteRequest request = new RouteRequest();
        request.setContext(context);
        request.setUrl(routeUrl);
        return request.go();
    }

    public static boolean go(Activity activity, @NonNull String routeUrl) {
        RouteRequest request = new RouteRequest();
        request.setActivity(activity);
        request.setUrl(routeUrl);
        return request.go();
    }

    public static boolean go(Activity activity, @NonNull String routeUrl, int requestCode) {
        RouteRequest request = new RouteRequest();
        request.setActivity(activity);
        request.setUrl(routeUrl);
        request.setRequestCode(requestCode);
        return request.go();
    }

    //endregion
}
