/*
 * Holds a URL until a main activity is registered, then routes it through QbbRouter toward the
 * health tab. setQbbUrl opens it at once when a live activity is registered and otherwise parks it
 * in pendingUrl, which setMainActivity opens and clears.
 */
package com.dw.baseconfig.helper;

import android.os.Message;
import android.text.TextUtils;

import com.dw.baseconfig.base.BaseActivity;
import com.dw.baseconfig.engine.BTEngine;
import com.dw.baseconfig.utils.AliAnalytics;
import com.dw.btime.module.qbb_fun.utils.BTUriUtils;
import com.dw.btime.module.uiframe.ActivityStack;
import com.dw.router.QbbRouter;

import java.lang.ref.WeakReference;

public class MessageHandler {

    /**
     * Weak, so a registered activity can still be collected; a cleared referent counts as
     * unregistered in setQbbUrl.
     */
    private WeakReference<BaseActivity> mainActivityRef;

    private String pendingUrl;

    public void setMainActivity(BaseActivity mainActivity) {
        if (mainActivity == null) {
            if (mainActivityRef!=null&&mainActivityRef.get() != null) {
                mainActivityRef.clear();
                mainActivityRef = null;
            }
        } else {
            mainActivityRef = new WeakReference<>(mainActivity);
            if (!TextUtils.isEmpty(pendingUrl)) {
                openUrlInTopActivity(pendingUrl);
                pendingUrl = null;
            }
        }
    }

    public void setQbbUrl(String qbbUrl) {
        if (TextUtils.isEmpty(qbbUrl) || mainActivityRef == null || mainActivityRef.get() == null) {
            pendingUrl = qbbUrl;
        } else {
            openUrlInTopActivity(qbbUrl);
        }
    }

    private void openUrlInTopActivity(String url) {
        String tempUrl = BTUriUtils.paramURIDecode(url);
        if (ActivityStack.getTopActivity() != null) {
            // Matched by simple class name. In MainActivity the looper is told to switch to the
            // health tab and the decoded URL is opened directly; elsewhere the URL is re-encoded
            // and wrapped as PUSH_URL inside a main_tab link with type health.
            String topActivity = ActivityStack.getTopActivity().getClass().getSimpleName();
            if ("MainActivity".equals(topActivity)) {
                Message message = Message.obtain();
                message.obj = "health";
                BTEngine.singleton().getMessageLooper().sendMessage("SWITCH_TAB", message);
            } else {
                String childUrl = BTUriUtils.paramURIEncode(tempUrl);
                tempUrl = "qbb6url://main_tab?type=health&PUSH_URL=" + childUrl;
            }
        }
        QbbRouter.with(ActivityStack.getTopActivity()).setUrl(tempUrl).go();
    }

    public void addLog(String url, String action) {
        // Logs only when both url and action are non-empty.
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(action)) {
            String systemMessage = "Beauty_System_Message";
            AliAnalytics.logPushV3(systemMessage, "Click", action, AliAnalytics.getPushLogExtInfo(url));
        }
    }
}
