package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.WeiboMultiMessage;

/**
 * Stands in for the Weibo SDK 4.x's WbShareHandler (com.sina.weibo.sdk, not served by Maven
 * Central): shareMessage takes the message as Weibo does, checks it, and answers as Weibo does when
 * it returns: it starts the sharing screen again (a new intent for a singleTop screen) with the
 * result, which the screen hands to doResultIntent with its callback.
 */
public class WbShareHandler {
    static final String EXTRA_ERRCODE = "_weibo_resp_errcode";
    static final String EXTRA_ERRSTR = "_weibo_resp_errstr";
    static final int ERR_OK = 0;
    /**
     * shareMessage here never sends this code, while Weibo sends it when the user backs out of
     * sharing.
     */
    static final int ERR_CANCEL = 1;
    static final int ERR_FAIL = 2;

    private final Activity activity;
    private boolean registered;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    public boolean registerApp() {
        WbSdk.checkInit();
        registered = true;
        return true;
    }

    /**
     * clientOnly: share only through the Weibo app, failing when it is not installed.
     */
    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        String error;
        if (!registered) {
            error = "app not registered";
        } else if (clientOnly && !WbSdk.isWbInstall(activity)) {
            error = "Weibo is not installed";
        } else {
            error = message.checkArgs();
        }
        Intent back = new Intent(activity, activity.getClass())
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .putExtra(EXTRA_ERRCODE, error == null ? ERR_OK : ERR_FAIL)
                .putExtra(EXTRA_ERRSTR, error);
        activity.startActivity(back);
    }

    public void doResultIntent(Intent intent, WbShareCallback callback) {
        if (intent == null || callback == null || !intent.hasExtra(EXTRA_ERRCODE)) {
            return;
        }
        switch (intent.getIntExtra(EXTRA_ERRCODE, ERR_FAIL)) {
            case ERR_OK:
                callback.onWbShareSuccess();
                break;
            case ERR_CANCEL:
                callback.onWbShareCancel();
                break;
            default:
                callback.onWbShareFail();
                break;
        }
    }
}
