/*
 * Provider contract whose calls both take a Context; resultType fixes callMethod's return type,
 * and DefaultProvider is its no-op implementation.
 */
package com.dw.router.provider;

import android.content.Context;

import com.dw.router.obj.RouteUrl;

/**
 * A routed provider: go() hands it a URL, callMethod() calls one of its services by key.
 */
public interface IProvider {
    void go(Context context, RouteUrl url);

    <T> T callMethod(Context context, String methodName, Class<T> resultType, Object... params);
}
