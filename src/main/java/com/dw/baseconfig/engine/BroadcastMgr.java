/*
 * Sends the network-change broadcast through the context the engine supplies. Only code in this
 * package can build it.
 */
package com.dw.baseconfig.engine;

import android.content.Context;
import android.content.Intent;

/**
 * App-wide broadcasts about the device state, sent inside this app's package only.
 */
public class BroadcastMgr {
    /**
     * The connection moved from Wi-Fi (or none) to a mobile network.
     */
    public static final String ACTION_CHANGE_TO_4G = "com.dw.baseconfig.action.CHANGE_TO_4G";

    private final Context context;

    BroadcastMgr(Context context) {
        this.context = context;
    }

    public void sendChangeTo4G() {
        Intent intent = new Intent(ACTION_CHANGE_TO_4G);
        // Receivers must register for ACTION_CHANGE_TO_4G; the intent carries no extras.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
