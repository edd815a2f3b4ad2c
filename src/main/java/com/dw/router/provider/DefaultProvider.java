/*
 * All state lives in the shared DEFAULT_INSTANCE, which serves every caller because it holds no
 * fields. callMethod's null result must be handled by the caller whatever resultType is.
 */
package com.dw.router.provider;

import android.content.Context;

import com.dw.router.obj.RouteUrl;

/**
 * Stands in for an unknown provider URL: go does nothing and every call returns null.
 */
public class DefaultProvider implements IProvider {
    public static final DefaultProvider DEFAULT_INSTANCE = new DefaultProvider();

    @Override
    public void go(Context context, RouteUrl url) {
    }

    @Override
    public <T> T callMethod(Context context, String methodName, Class<T> resultType, Object... params) {
        return null;
    }
}
