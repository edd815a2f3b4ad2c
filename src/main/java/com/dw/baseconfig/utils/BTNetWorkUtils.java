package com.dw.baseconfig.utils;

import android.content.Context;

import com.dw.core.utils.NetWorkUtils;

/**
 * The app's network checks: core's, plus whether the connection is a mobile one.
 */
public class BTNetWorkUtils extends NetWorkUtils {

    public static boolean isMobileNetwork(Context context) {
        return getNetworkType(context) == 0;
    }
}
