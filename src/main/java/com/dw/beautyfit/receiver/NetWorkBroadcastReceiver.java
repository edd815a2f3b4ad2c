/*
 * Handles connectivity-change broadcasts. When a network is available, it starts authentication if
 * needed and announces a move off wifi. When the network is lost, it shows a throttled tip. The
 * static mNetworkType, shared by all instances, holds the last seen type, with -1 meaning none or
 * unknown.
 */
package com.dw.beautyfit.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;

import com.dw.baseconfig.engine.BTEngine;
import com.dw.baseconfig.utils.BTNetWorkUtils;
import com.dw.baseconfig.utils.CommonUI;
import com.dw.beauty.user.engine.UserEngine;
import com.dw.beautyfit.R;
import com.dw.core.utils.AppUtils;

public class NetWorkBroadcastReceiver extends BroadcastReceiver {
    /**
     * Per-instance timestamp, so the one-minute throttle applies separately to each receiver
     * object.
     */
    private long lastTipTime = 0;
    public static int mNetworkType = -1;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            if (BTNetWorkUtils.networkIsAvailable(context.getApplicationContext())) {
                if (!BTEngine.singleton().isAuth()) {
                    UserEngine.singleton().doAuth(context);
                }
                int type = BTNetWorkUtils.getNetworkType(context);
                // type 1 is wifi
                if(mNetworkType == 1 && type != 1 ){
                    BTEngine.singleton().getBroadcastMgr().sendChangeTo4G();
                }else if(mNetworkType == -1 && type != 1){
                    BTEngine.singleton().getBroadcastMgr().sendChangeTo4G();
                }
                mNetworkType = type;
            } else {
                showNetworkUnavailableTip(context);
                // Resetting to -1 makes the next non-wifi connection count as a change.
                mNetworkType = -1;
            }
        }
    }

    private void showNetworkUnavailableTip(Context context) {
        // The tip is skipped unless the app is in the resumed state.
        if (!AppUtils.isAppResume(context)) {
            return;
        }
        // At most one tip per 60000 ms of elapsedRealtime, which is monotonic, so changes to the
        // wall clock do not affect the throttle.
        if(SystemClock.elapsedRealtime() - lastTipTime > 60 * 1000) {
            lastTipTime = SystemClock.elapsedRealtime();
            CommonUI.showTipInfo(context, R.string.err_network_unavaliable);
        }
    }
}
