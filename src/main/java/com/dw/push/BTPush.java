/*
 * Chooses one push backend at init, routes control calls to it, and relays backend events to a
 * single app callback. On Huawei devices it uses HMS if its SDK class is present, else Getui. On
 * Xiaomi devices it uses MiPush, else Getui, and every other device uses Getui only. If nothing
 * fits, pushImpl stays null, the callback is not stored, and turnOnPush, turnOffPush and
 * onActivityResult do nothing.
 */
package com.dw.push;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;

import com.dw.push.getui.GetuiPush;
import com.dw.push.huawei.HWPush;
import com.dw.push.xiaomi.MIPush;

public class BTPush {

    /**
     * Static, so the chosen backend and callback are shared process-wide until init runs again.
     */
    private static IPush pushImpl;
    private static PushCallback callback;

    public static void init(@NonNull Context context, PushCallback callback) {
        // The manufacturer decides which SDK is tried first; Getui is the fallback in every
        // branch.
        if (Util.isHuawei()) {
            if (Util.supportHMS()) {
                pushImpl = new HWPush();
            } else if (Util.supportGetui()) {
                pushImpl = new GetuiPush();
            }
        } else if (Util.isXiaomi()) {
            if (Util.supportMiPush()) {
                pushImpl = new MIPush();
            } else if (Util.supportGetui()) {
                pushImpl = new GetuiPush();
            }
        } else {
            if (Util.supportGetui()) {
                pushImpl = new GetuiPush();
            }
        }

        if (pushImpl != null) {
            // The callback is stored only when a backend exists, so a failed init leaves every
            // notify method silent.
            BTPush.callback = callback;
            pushImpl.init(context);
        } else {
            Log.e(IPush.TAG, "init: can't init iPush.");
        }
    }

    public static void turnOnPush() {
        if (pushImpl != null) {
            pushImpl.turnOnPush();
        }
    }

    public static void turnOffPush() {
        if (pushImpl != null) {
            pushImpl.turnOffPush();
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (pushImpl != null) {
            pushImpl.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The notify methods forward events to the stored callback and drop them while none is stored.
     */
    public static void notifyOnConnect(PushType pt, String pushToken) {
        if (callback != null) {
            callback.onConnect(pt, pushToken);
        }
    }

    public static void notifyOnDisconnect(PushType pt) {
        if (callback != null) {
            callback.onDisconnect(pt);
        }
    }

    public static void notifyOnConnectFail(PushType pt, String error) {
        if (callback != null) {
            callback.onConnectFail(pt, error);
        }
    }

    public static void notifyNotificationMsgArrived(PushType pt, String title, String content, String payload) {
        if (callback != null) {
            callback.onNotificationMsgArrived(pt, title, content, payload);
        }
    }

    public static void notifyPassThroughMsgArrived(PushType pt, String payload) {
        if (callback != null) {
            callback.onPassThroughMsgArrived(pt, payload);
        }
    }

    public static void notifyNotificationMsgClick(PushType pt, String title, String content, String payload) {
        if (callback != null) {
            callback.onNotificationMsgClicked(pt, title, content, payload);
        }
    }
}
