/*
 * One-method contract whose go takes no Context, unlike IProvider.go.
 */
package com.dw.router.provider;

import com.dw.router.obj.RouteUrl;

/**
 * Implemented by the module providers; the router calls go() with the URL it was opened with.
 */
public interface IBaseProvider {
    void go(RouteUrl url);
}
