/*
 * Creates the app's notification channels, posts and cancels notifications for push messages, and
 * registers the push device token with the server. On API 26+ init creates two channels: a normal
 * one with vibration and lights and a silent music one. Posting always uses the normal channel. A
 * pushed message goes through showNotification: its reach is logged, buildRouteIntent turns its
 * URL into a router intent, that intent is wrapped in a PendingIntent keyed by the message id, and
 * postNotification builds and shows it under the package-name tag. clickNotification reuses
 * buildRouteIntent and starts the activity directly.
 */
package com.dw.beauty.user.engine;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.dw.baseconfig.R;
import com.dw.baseconfig.engine.BTEngine;
import com.dw.baseconfig.engine.CloudCommand;
import com.dw.baseconfig.engine.Config;
import com.dw.baseconfig.utils.AliAnalytics;
import com.dw.beauty.user.model.PushMessageData;
import com.dw.beautyfit.dto.commons.CommonRes;
import com.dw.btime.engine.BaseMgr;
import com.dw.btime.module.qbb_fun.utils.BTUriUtils;
import com.dw.btime.module.uiframe.ActivityStack;
import com.dw.btime.module.uiframe.emoji.SmileyParser;
import com.dw.router.QbbRouter;

import java.util.HashMap;

/**
 * 统一管理Notification
 */
public class NotifyMgr extends BaseMgr {
    /**
     * Passed to NotificationCompat.Builder in postNotification. On API 26+ it must match the
     * channel id created in init, or the post has no channel to land in.
     */
    public static final String NORMAL_NOTIFICATION_CHANNEL = "normal_notification";
    public static final String MUSIC_NOTIFICATION_CHANNEL = "music_notification";

    private Context appContext;

    public static final int BAODOU_CHECK_IN_ID = 0xAABB;
    public static final int BBMUSIC_NOTIFY_ID = 0xFFAA;

    public NotifyMgr() {
        super("RPC-NotifyMgr");
    }

    @Override
    public void init(Context context) {
        super.init(context);
        this.appContext = context;
        // Channels exist only from API 26. Below that, sound and vibration come only from
        // setDefaults in postNotification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = context.getApplicationContext().getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                Resources resources = context.getResources();
                String normalChannelName = resources.getString(R.string.channel_normal_name);
                String normalChannelDesc = resources.getString(R.string.channel_normal_description);
                NotificationChannel notificationChannel = new NotificationChannel(NORMAL_NOTIFICATION_CHANNEL, normalChannelName, NotificationManager.IMPORTANCE_DEFAULT);
                notificationChannel.setDescription(normalChannelDesc);
                notificationChannel.enableVibration(true);
                // Pattern entries alternate wait and vibrate in milliseconds: wait 200, vibrate
                // 300, wait 200.
                notificationChannel.setVibrationPattern(new long[]{200, 300, 200});
                notificationChannel.enableLights(true);
                // Creating an id that already exists only updates its name and description, so the
                // vibration and light settings here take effect on first creation only.
                notificationManager.createNotificationChannel(notificationChannel);

                String musicChannelName = resources.getString(R.string.channel_music_name);
                String musicChannelDesc = resources.getString(R.string.channel_music_description);
                NotificationChannel musicNotificationChannel = new NotificationChannel(MUSIC_NOTIFICATION_CHANNEL, musicChannelName, NotificationManager.IMPORTANCE_DEFAULT);
                musicNotificationChannel.setDescription(musicChannelDesc);
                musicNotificationChannel.enableVibration(false);
                musicNotificationChannel.enableLights(false);
                // A null sound, together with the disabled vibration and lights, makes the music
                // channel fully silent.
                musicNotificationChannel.setSound(null, null);
                notificationManager.createNotificationChannel(musicNotificationChannel);
            }
        }

    }

    @Override
    public void unInit() {
        super.unInit();
        this.appContext = null;
    }

    /**
     * Opens the system settings page for one channel of this app. Below API 26, where channels do
     * not exist, it does nothing.
     */
    public static void jumpToNotificationChannelSetting(Context context, String notificationChannel) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent localIntent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
            localIntent.putExtra(Settings.EXTRA_CHANNEL_ID, notificationChannel);
            localIntent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
            context.startActivity(localIntent);
        }
    }

    private int getNotificationIcon() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return R.drawable.ic_launch;
        }
        return R.drawable.ic_launch;
    }

    /**
     * The message id is the PendingIntent request code, so each nid gets its own PendingIntent,
     * and FLAG_UPDATE_CURRENT refreshes the extras when the same nid comes again. Any exception is
     * printed and the notification is dropped.
     */
    public void showNotification(@NonNull Context context, PushMessageData data) {
        try {
            logPushReach(data);
            Intent resultIntent = buildRouteIntent(context, data);
            int requestCode = data.getNid();
            PendingIntent resultPendingIntent = PendingIntent.getActivity(context, requestCode, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            postNotification(context, data, resultPendingIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs only when pushLogType is set. For the label assigned from PushType.GETUI it also adds
     * Status "1" when any activity is on the stack, otherwise "0".
     */
    public void logPushReach(PushMessageData data) {
        if (!TextUtils.isEmpty(data.pushLogType)) {
            HashMap<String, String> extInfoMap = AliAnalytics.getPushLogExtInfo(data.pushLogType);
            if ("Getui".equalsIgnoreCase(data.pushLogType)) {
                extInfoMap.put("Status", ActivityStack.getStackSize() > 0 ? "1" : "0");
            }
            AliAnalytics.logPushV3("Beauty_System_Message", "Reach", data.getLogTrackInfo(), extInfoMap);
        }
    }

    /**
     * A null route intent means nothing is started.
     */
    public void clickNotification(@NonNull Context context, PushMessageData clickData) {
        Intent resultIntent = buildRouteIntent(context, clickData);
        if (resultIntent == null) {
            return;
        }
        context.startActivity(resultIntent);
    }

    /**
     * With a URL, the encoded URL becomes the url parameter of the launch route; without one, the
     * plain launch route is used. A null router result makes this return null.
     */
    private Intent buildRouteIntent(Context context, PushMessageData data) {
        Intent resultIntent;
        if (!TextUtils.isEmpty(data.getUrl())) {
            String url = data.getUrl();
            String encode = BTUriUtils.paramURIEncode(url);
            String route = "qbb6url://launch?url=" + encode;
            resultIntent = QbbRouter.with(context).setUrl(route).forIntent();
        } else {
            resultIntent = QbbRouter.with(context).setUrl("qbb6url://launch").forIntent();
        }
        if (resultIntent == null) {
            return null;
        }
        // The message's tracking info and provider label go to the pushLog and pushType extras.
        // NEW_TASK is added because callers may pass a non-activity context, such as the engine's,
        // and Android requires that flag to start an activity from one.
        resultIntent.putExtra("pushLog", data.getLogTrackInfo());
        resultIntent.putExtra("pushType", data.pushLogType);
        // Intent.FLAG_ACTIVITY_NEW_TASK：   activity不会运行在启动他的Activity任务栈中，但是这并不绝对，在某些情况下也会运行在相同的任务中。
        // 如服务或广播接收器（broadcast receiver）在启动activity时把FLAG_ACTIVITY_NEW_TASK标记加入Intent中，如果要启动的activity已经运行在一个任务栈中，则在此任务栈中启动，否则，创建新的任务。
        // 只有启动模式为singleTask或者singleInstance时，系统才会判断定要启动的Activity是否存在Task中，如果存在就直接返回，不会调用Activity的onCreate方法。
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return resultIntent;
    }

    private void postNotification(Context context, PushMessageData data, PendingIntent resultPendingIntent) {
        Config config = BTEngine.singleton().getConfig();
        boolean audioOn = config.isNotifyAudioOn();
        boolean vibrate = config.isNotifyVibrateOn();
        // Sound and vibration defaults need both the global config switch and the message's own
        // flag. For example, audio on with message sound on and vibrate off gives DEFAULT_SOUND
        // only, and 0 means no defaults. On API 26+ the channel settings take precedence.
        int notifyDefault = 0;
        if (audioOn && data.isSoundOn()) {
            notifyDefault |= Notification.DEFAULT_SOUND;
        }
        if (vibrate && data.isVibrateOn()) {
            notifyDefault |= Notification.DEFAULT_VIBRATE;
        }
        int icon = getNotificationIcon();
        SmileyParser parser = SmileyParser.getInstance();
        int maxWidth = context.getResources().getDimensionPixelSize(R.dimen.community_smile_msg_width);
        // Title and content become spanned text from SmileyParser, each bounded by the
        // community_smile_msg_width dimension.
        CharSequence title = parser.addSmileySpans(context, data.getTitle(), false, maxWidth);
        maxWidth = context.getResources().getDimensionPixelSize(R.dimen.community_smile_msg_width);
        CharSequence content = SmileyParser.getInstance().addSmileySpans(context, data.getContent(), false, maxWidth);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NORMAL_NOTIFICATION_CHANNEL);
        builder.setWhen(System.currentTimeMillis())
                .setSmallIcon(icon)
                .setContentTitle(title);
        // For empty content, a single space is set only when the message has a small bitmap;
        // otherwise no content text is set.
        if (TextUtils.isEmpty(content)) {
            if (data.getSmallBitmap() != null) {
                builder.setContentText(" ");
            }
        } else {
            builder.setContentText(content);
        }
        builder
                .setDefaults(notifyDefault)
                .setAutoCancel(true)
                .setContentIntent(resultPendingIntent);
        NotificationManager notifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notifyMgr != null) {
            // The tag is the package name and the id is nid, so a repeat nid replaces the earlier
            // notification, and a cancel has to pass the same tag and id.
            notifyMgr.notify(getAppPackageName(context), data.getNid(), builder.build());
        }
    }

    /**
     * Cancels two fixed ids under the package-name tag. Any other posted notification stays.
     * Exceptions are printed and ignored.
     */
    public void cancelAll(Context context) {
        try {
            NotificationManager nm = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm != null) {
                nm.cancel(getAppPackageName(context), 10001);
                nm.cancel(getAppPackageName(context), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void cancelAll(Context context, int nid) {
        try {
            NotificationManager nm = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm != null) {
                nm.cancel(nid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String getAppPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * 登录状态下开启统一推送服务
     */
    public int pushOn(int pushType) {
        // Registers the current device token for this sender only when a user is logged in.
        // Otherwise no request is sent and the method returns 0.
        if (UserEngine.singleton().getUserMgr().isLogin()) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("sender", pushType);
            params.put("deviceToken", BTEngine.singleton().getConfig().getDeviceToken());
            CloudCommand.OnResponseListener respListener = new CloudCommand.OnResponseListener() {
                @Override
                public void onResponse(int requestCode, int resultCode, Object listResponse) {
                    // On success the push status becomes 1 and the token is persisted before the
                    // config copy is cleared. onConnect compares this persisted token to decide
                    // whether to call pushOn again.
                    if (resultCode == 0) {
                        BTEngine.singleton().getSpMgr().getCommonSp().setPushStatus(1);
                        BTEngine.singleton().getSpMgr().getPersistSp().setPushToken(BTEngine.singleton().getConfig().getDeviceToken());
                        BTEngine.singleton().getConfig().setDeviceToken(null);
                    }
                }

                @Override
                public void afterResponse(int requestCode, int resultCode, Object listResponse, Bundle addParams) {

                }
            };
            String postUrl = "/push/union/on";
            return mRPCClient.runPostHttps(postUrl, params, null, CommonRes.class, respListener);
        }
        return 0;
    }


}
