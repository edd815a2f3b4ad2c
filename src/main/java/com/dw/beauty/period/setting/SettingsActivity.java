/*
 * Settings screen built from three lists and a logout row. A user list is shown only when the
 * stored user state is 1, alongside a settings list and an about list. The about adapter reports a
 * chosen server code into serverType. Tapping the logout row asks for confirmation, and the
 * positive button shows a wait dialog and calls logout. When a LOGOUT message with a non-zero
 * request id arrives, the saved code picks which launcher server setting to write; the dialog is
 * then hidden, the login page opened and the activity stack cleared.
 */
package com.dw.beauty.period.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import androidx.annotation.Nullable;

import com.dw.aoplog.AopLog;
import com.dw.baseconfig.adapter.delegate.DividerItemDecoration;
import com.dw.baseconfig.base.BaseTitleBarActivity;
import com.dw.baseconfig.engine.BTEngine;
import com.dw.baseconfig.utils.BTViewUtils;
import com.dw.baseconfig.view.CustomToolbar;
import com.dw.beauty.period.R;
import com.dw.beauty.period.adapter.SettingsAboutAdapter;
import com.dw.beauty.period.adapter.SettingsInfoAdapter;
import com.dw.beauty.period.adapter.SettingsSwitchAdapter;
import com.dw.beauty.period.mgr.PeriodEngine;
import com.dw.btime.module.uiframe.ActivityStack;
import com.dw.btime.module.uiframe.dialog.BTDialogV2;
import com.dw.btime.module.uiframe.recyclerview.RecyclerListView;
import com.dw.core.utils.BTMessageLooper;
import com.dw.router.QbbRouter;

public class SettingsActivity extends BaseTitleBarActivity {

    /**
     * Stays -1 until the about list reports a choice; any value other than 2048 to 2051 leaves the
     * server setting untouched at logout.
     */
    private int serverType = -1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        CustomToolbar toolbar = findViewById(R.id.title_bar);
        setupToolbar(toolbar, getString(R.string.setting));

        RecyclerListView userView = findViewById(R.id.rv_user_info);
        RecyclerListView settingsView = findViewById(R.id.rv_settings_info);
        RecyclerListView aboutView = findViewById(R.id.rv_about_info);
        // All three lists get the same setup: nested scrolling off and a 0.5f divider decoration.
        userView.setNestedScrollingEnabled(false);
        userView.addItemDecoration(new DividerItemDecoration(0.5f));

        aboutView.setNestedScrollingEnabled(false);
        aboutView.addItemDecoration(new DividerItemDecoration(0.5f));

        settingsView.setNestedScrollingEnabled(false);
        settingsView.addItemDecoration(new DividerItemDecoration(0.5f));
        SettingsSwitchAdapter userAdapter = new SettingsSwitchAdapter();
        userView.setAdapter(userAdapter);

        // Only this adapter receives the activity; the other two are built with no arguments.
        SettingsInfoAdapter settingsAdapter = new SettingsInfoAdapter(this);
        settingsView.setAdapter(settingsAdapter);


        SettingsAboutAdapter aboutAdapter = new SettingsAboutAdapter();
        // Within this class the reported code is only stored, and it is acted on solely in the
        // LOGOUT receiver.
        aboutAdapter.setServerChangedListener(new SettingsAboutAdapter.OnServerChangedListener() {
            @Override
            public void onServerChanged(int url) {
                serverType = url;
            }
        });
        aboutView.setAdapter(aboutAdapter);

        findViewById(R.id.item_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AopLog.autoLog(v);
                BTDialogV2.showCommonDialog(v.getContext(), R.string.str_prompt,
                        R.string.str_set_log_out_tip, R.layout.bt_custom_hdialog, true,
                        R.string.str_good, R.string.str_cancel, new BTDialogV2.OnDlgClickListener() {
                            @Override
                            public void onPositiveClick() {
                                showWaitDialog();
                                // The wait dialog shown just before stays up until the LOGOUT
                                // receiver hides it.
                                BTEngine.singleton().logout();
                            }

                            @Override
                            public void onNegativeClick() {

                            }
                        });
            }
        });


        // getPeriodUserInfo() and its state must be non-null here, since intValue() is called on
        // the result.
        if (PeriodEngine.singleton().getPeriodSp().getPeriodUserInfo().getState().intValue() == 1) {
            //频道用户
            BTViewUtils.setViewVisible(userView);
        } else {
            BTViewUtils.setViewGone(userView);
        }
    }

    @Override
    public void initWindow() {
        super.initWindow();
    }

    @Override
    public void onRegisterMessageReceiver() {
        super.onRegisterMessageReceiver();
        registerMessageReceiver("LOGOUT", new BTMessageLooper.OnMessageListener() {
            @Override
            public void onMessage(Message msg) {
                int requestId = msg.getData().getInt("requestId", 0);
                // Any non-zero requestId is accepted; unlike the feedback screen, the id is not
                // compared with a stored one.
                if (requestId != 0) {
                    // switch to the server chosen in the about list before logging out
                    switch (serverType) {
                        // Example: a serverType of 2049 from the about list calls setTestServer
                        // before the login page opens.
                        case 2048:
                            BTEngine.singleton().getSpMgr().getLauncherSp().setOfficialServer();
                            break;
                        case 2049:
                            BTEngine.singleton().getSpMgr().getLauncherSp().setTestServer();
                            break;
                        case 2050:
                            BTEngine.singleton().getSpMgr().getLauncherSp().setDevServer();
                            break;
                        case 2051:
                            BTEngine.singleton().getSpMgr().getLauncherSp().setPreServer();
                            break;
                    }
                    // The server setting is written before the login page opens and the activity
                    // stack is cleared.
                    hideWaitDialog();
                    QbbRouter.with(SettingsActivity.this).setUrl("qbb6url://login").go();
                    ActivityStack.clearActivity();
                }
            }
        });
    }

    @Override
    public String getPageName() {
        return "Beauty_Setting";
    }

    /**
     * Builds an explicit Intent with no extras for opening this screen.
     */
    public static Intent buildIntent(Context context) {
        Intent intent = new Intent(context, SettingsActivity.class);
        return intent;
    }
}
