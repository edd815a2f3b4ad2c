/*
 * Connects the push SDK to the app. init registers one callback with BTPush, and each message
 * callback parses the JSON body into PushMessageData, tags it with a provider label and hands it
 * to NotifyMgr. Pass-through messages become local notifications, arrived notification messages
 * are only logged, and clicked ones are routed. On connect the token and provider type are stored,
 * and the token is registered again when push was never turned on or the token changed.
 */
package com.dw.beauty.user.engine;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.dw.baseconfig.engine.BTEngine;
import com.dw.baseconfig.utils.BTLog;
import com.dw.baseconfig.utils.GsonUtil;
import com.dw.beauty.user.model.PushMessageData;
import com.dw.push.BTPush;
import com.dw.push.PushCallback;
import com.dw.push.PushType;
import com.google.gson.Gson;

public class PushMessageHelper {
    /**
     * Volatile together with the double-checked lock in getInstance, so only one instance is built
     * across threads.
     */
    private static volatile PushMessageHelper instance;
    /**
     * Static but assigned in the private constructor, so it is ready only after getInstance has
     * run, which init and its callbacks rely on.
     */
    private static Gson gson;

    public static PushMessageHelper getInstance() {
        if (instance == null) {
            synchronized (PushMessageHelper.class) {
                if (instance == null) {
                    instance = new PushMessageHelper();
                }
            }
        }
        return instance;
    }

    private PushMessageHelper() {
        gson = GsonUtil.createSimpleGson();
    }

    public void init(Context context) {
        BTPush.init(context, new PushCallback() {
            @Override
            public void onPassThroughMsgArrived(PushType pushType, String msg) {
                getInstance().getPushMessage(pushType, msg);
                BTLog.i("sss", "onPassThroughMsgArrived:  pushType: " + pushType + " msg: " + msg);
            }

            @Override
            public void onNotificationMsgArrived(PushType pushType, String msgId, String title, String msg) {
                BTLog.i("sss", "onPassThroughMsgArrived:  pushType: " + pushType + " msgId: " + msgId + " title: " + title + " msg: " + msg);
                if (TextUtils.isEmpty(msg)) {
                    return;
                }
                // Pass-through messages with an empty body are dropped here. getPushMessage drops
                // them after parsing.
                PushMessageData data = gson.fromJson(msg, PushMessageData.class);
                setPushType(pushType, data);
                // Only the reach is logged; nothing is posted from this callback.
                UserEngine.singleton().getNotifyMgr().logPushReach(data);
            }

            @Override
            public void onNotificationMsgClicked(PushType pushType, String msgId, String title, String msg) {
                if (TextUtils.isEmpty(msg)) {
                    return;
                }
                PushMessageData data = gson.fromJson(msg, PushMessageData.class);
                setPushType(pushType, data);
                // Routing uses the engine's context, which is why buildRouteIntent adds NEW_TASK.
                UserEngine.singleton().getNotifyMgr().clickNotification(BTEngine.singleton().getContext(), data);
            }

            @Override
            public void onConnect(PushType pushType, String token) {
                // The token is kept in config because pushOn reads it from there.
                BTEngine.singleton().getConfig().setDeviceToken(token);
                BTEngine.singleton().getSpMgr().getPersistSp().setPushType(pushType.getType());
                // 未开启过推送或token已变化时重新开启
                if (BTEngine.singleton().getSpMgr().getCommonSp().getPushStatus() == 0 || !BTEngine.singleton().getSpMgr().getPersistSp().getPushToken().equals(token)) {
                    // pushOn sends nothing while no user is logged in, so the push status stays 0
                    // and the check passes again on a later connect.
                    UserEngine.singleton().getNotifyMgr().pushOn(pushType.getType());
                }
            }

            @Override
            public void onDisconnect(PushType pushType) {
                BTLog.i("sss", "onDisconnect: " + pushType);
            }

            @Override
            public void onConnectFail(PushType pushType, String token) {

            }

        });
    }

    //  获取到透传消息
    public void getPushMessage(PushType type, String content) {
        // Empty or malformed content can yield null or throw here, so it is dropped before
        // showNotification is reached.
        PushMessageData data;
        try {
            data = gson.fromJson(content, PushMessageData.class);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (data == null) {
            return;
        }
        setPushType(type, data);
        UserEngine.singleton().getNotifyMgr().showNotification(BTEngine.singleton().getContext(), data);
    }

    /**
     * Sets the app icon badge through a launcher content provider call. Where that provider is
     * missing the call throws, and the exception is printed and ignored.
     */
    public void setBadgeNum(Context context, int num) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("package", "com.dw.beautyfit");
            bundle.putString("class", "com.dw.beautyfit.launch.LauncherActivity");
            bundle.putInt("badgenumber", num);
            context.getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"), "change_badge", null, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps three provider types to the label that logPushReach checks. Any other type leaves
     * pushLogType as it was parsed.
     */
    public void setPushType(PushType type, PushMessageData data) {
        switch (type) {
            case GETUI:
                data.pushLogType = "Getui";
                break;
            case HUAWEI:
                data.pushLogType = "Huawei";
                break;
            case XIAOMI:
                data.pushLogType = "Xiaomi";
                break;
            default:
                break;

        }
    }
}
