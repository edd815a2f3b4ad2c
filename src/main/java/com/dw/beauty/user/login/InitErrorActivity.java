/*
 * Shows a network-error page whose reload button asks the user manager for the init status and
 * shows a wait dialog. The reply comes back through the "/period/initial" message receiver,
 * matched to the stored request id. On success the page routes to the initial-setup page or the
 * main tab, depending on whether init is still needed, and closes itself; on failure it just hides
 * the dialog so the user can retry.
 */
package com.dw.beauty.user.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import androidx.annotation.Nullable;

import com.dw.aoplog.AopLog;
import com.dw.baseconfig.base.BaseActivity;
import com.dw.beauty.user.R;
import com.dw.beauty.user.engine.UserEngine;
import com.dw.core.utils.BTMessageLooper;
import com.dw.router.QbbRouter;

public class InitErrorActivity  extends BaseActivity implements View.OnClickListener {

    /**
     * Id of the pending init-status request; 0 means none is pending.
     */
    private int requestId = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_init_error);
        View view  = findViewById(R.id.ll_net_error_view);
        findViewById(R.id.tv_reload).setOnClickListener(this);
        view.setVisibility(View.VISIBLE);
    }


    /**
     * Despite its name, this also sends the request; the id it returns is what the receiver
     * matches against.
     */
    private void initWaittingDialog() {
        showWaitDialog();
        requestId  = UserEngine.singleton().getUserMgr().initStatus();
    }

    @Override
    public void onClick(View v) {
        AopLog.autoLog(v);
        if (v.getId() == R.id.tv_reload) {
            initWaittingDialog();
        }
    }

    @Override
    public void onRegisterMessageReceiver() {
        super.onRegisterMessageReceiver();
        registerMessageReceiver("/period/initial", new BTMessageLooper.OnMessageListener() {
            @Override
            public void onMessage(Message msg) {
                int sourceId = msg.getData().getInt("requestId", 0);
                // Replies from other requests are ignored; clearing the id ensures one reply is
                // handled only once.
                if(sourceId != 0 && sourceId == requestId){
                    requestId  = 0 ;
                    hideWaitDialog();
                    if(isMessageOK(msg)){
                        // The user-settings flag, read after a successful reply, picks the route.
                        if (UserEngine.singleton().getUserSp().isNeedInit()) {
                            QbbRouter.with(InitErrorActivity.this).setUrl("qbb6url://user/initial").go();
                        } else {
                            QbbRouter.with(InitErrorActivity.this).setUrl("qbb6url://main_tab").go();
                        }
                        finish();
                    }
                }
            }
        });
    }

    public static Intent buildIntent(Context from) {
        return new Intent(from, InitErrorActivity.class);
    }



    @Override
    public String getPageName() {
        return "Beauty_InitError";
    }
}
