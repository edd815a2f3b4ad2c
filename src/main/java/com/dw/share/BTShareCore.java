/*
 * Maps a platform code to a new share target and, on the first call, caches the application label
 * that the targets read from appName.
 */
package com.dw.share;

import android.content.Context;

import com.dw.share.impl.ShareTarget;
import com.dw.share.qq.QQShare;
import com.dw.share.wechat.WXShare;
import com.dw.share.weibo.WbShare;

/**
 * Picks the target for a platform code, and holds the app name the targets send along.
 */
public class BTShareCore {
    /**
     * The app's name as QQ shows it under a share: the application label.
     */
    public static String appName;

    /**
     * A new target for the platform (16/17 WeChat, 256/257 QQ, 4096 Weibo); null for any other code.
     * Each target class also implements ShareLifecycle.
     */
    static ShareTarget getTarget(Context context, int platform) {
        // Filled once per process from the first Context passed in, and reused after that.
        if (appName == null) {
            appName = String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
        }
        // Both codes of a platform share one target class, so 17 gives a WXShare just as 16 does;
        // 0 or 4097 gives null.
        switch (platform) {
            case 16:
            case 17:
                return new WXShare();
            case 256:
            case 257:
                return new QQShare();
            case 4096:
                return new WbShare();
            default:
                return null;
        }
    }
}
