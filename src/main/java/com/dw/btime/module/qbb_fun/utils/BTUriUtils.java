package com.dw.btime.module.qbb_fun.utils;

/**
 * URI parameter coding of the app: the router's paramURIEncode / paramURIDecode.
 */
public class BTUriUtils extends com.dw.router.Util {
}
