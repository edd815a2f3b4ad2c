/*
 * Registers two listeners with the engine's message looper when constructed, so an instance only
 * needs to be created once to take effect. Results on the "/auth" channel show an error message
 * for failing codes. A "cmd_invalid_token" message shows a prompt on the top activity, and
 * confirming it logs the user out and opens the login screen. The auth listener is kept in a
 * field, while the token listener is registered inline.
 */
package com.dw.beautyfit.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.dw.baseconfig.engine.BTEngine;
import com.dw.baseconfig.engine.ErrorCode;
import com.dw.baseconfig.utils.CommonUI;
import com.dw.beauty.user.engine.UserEngine;
import com.dw.beautyfit.R;
import com.dw.btime.engine.BTExecutorService;
import com.dw.btime.module.qbb_fun.farm.FarmMgr;
import com.dw.btime.module.uiframe.ActivityStack;
import com.dw.btime.module.uiframe.dialog.BTDialogV2;
import com.dw.core.utils.BTMessageLooper;
import com.dw.router.QbbRouter;

public class GlobalApiReceiver {
    private BTMessageLooper.OnMessageListener messageListener;
    private Context appContext;
    public GlobalApiReceiver(Context context) {
        // Keeps the application context, which the auth listener uses later to show errors without
        // depending on the lifetime of the context passed in.
        appContext = context.getApplicationContext();
        final BTMessageLooper messageLooper = BTEngine.singleton().getMessageLooper();
        messageListener = new BTMessageLooper.OnMessageListener() {
            @Override
            public void onMessage(Message msg) {
                try {
                    if (msg == null) {
                        return;
                    }
                    int ret = msg.arg1;
                    // Codes that are neither OK nor classified by isError fall through with no
                    // message shown.
                    if (!ErrorCode.isOK(ret)) {
                        if (ErrorCode.isError(ret)) {
                            CommonUI.showError(appContext, ret);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        messageLooper.registerReceiver("/auth", messageListener);
        messageLooper.registerReceiver("cmd_invalid_token", new BTMessageLooper.OnMessageListener() {
            @Override
            public void onMessage(Message msg) {
                // With no activity on top, the message is dropped: no dialog is shown and no
                // logout happens.
                if (ActivityStack.getTopActivity() != null) {
                    // The looper may deliver off the UI thread, and Android dialogs must be shown
                    // on it, so the dialog is posted to the top activity's UI thread.
                    ActivityStack.getTopActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            BTDialogV2.showCommonDialog(ActivityStack.getTopActivity(),
                                    R.string.str_prompt, R.string.err_login_invalid, R.layout.bt_custom_hdialog, false, R.string.str_good, 0, new BTDialogV2.OnDlgClickListener() {
                                @Override
                                public void onPositiveClick() {
                                    // Logout runs in this order: stop background executors, clear
                                    // login records, mark the user as logged out, wipe and release
                                    // engine data, drop the stored token, then clear farm data.
                                    // Navigation to login runs before the activity stack is
                                    // cleared because it still reads the top activity.
                                    BTExecutorService.shutDown();
                                    UserEngine.singleton().getLoginMgr().deleteAll();
                                    UserEngine.singleton().getUserSp().setLogout(true);
                                    BTEngine.singleton().deleteAll();
                                    BTEngine.singleton().release();
                                    BTEngine.singleton().getSpMgr().getLauncherSp().setToken(null);
                                    FarmMgr.getInstance().deleteAll();
                                    QbbRouter.with(ActivityStack.getTopActivity()).setUrl("qbb6url://login").withFlags(Intent.FLAG_ACTIVITY_NEW_TASK).go();
                                    ActivityStack.clearActivity();
                                }

                                @Override
                                public void onNegativeClick() {
                                }
                            });
                        }
                    });
                }
            }
        });
    }
}
