/*
 * Shows the user's health info in a list handed to HealthInfoAdapter, which renders and edits the
 * rows. The data comes from the intent when a caller passes it, and otherwise from the period
 * preferences, so the screen can be opened either way.
 */
package com.dw.beauty.period.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.dw.baseconfig.base.BaseTitleBarActivity;
import com.dw.baseconfig.view.CustomToolbar;
import com.dw.beauty.period.R;
import com.dw.beauty.period.adapter.HealthInfoAdapter;
import com.dw.beauty.period.mgr.PeriodEngine;
import com.dw.beauty.period.model.PeriodUserInfoData;
import com.dw.btime.module.uiframe.recyclerview.RecyclerListView;

/**
 * Health info: weight, height, age, cycle and period length, each row edited in its dialog.
 */
public class HealthInfoActivity extends BaseTitleBarActivity {
    private static final String EXTRA_USER_INFO = "USER_INFO";

    /**
     * A null userInfo is allowed here, because onCreate then falls back to the stored info.
     */
    public static Intent buildIntent(Context context, PeriodUserInfoData userInfo) {
        Intent intent = new Intent(context, HealthInfoActivity.class);
        intent.putExtra(EXTRA_USER_INFO, userInfo);
        return intent;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_info);
        CustomToolbar toolbar = findViewById(R.id.title_bar);
        setupToolbar(toolbar, getString(R.string.mine_health_info));
        PeriodUserInfoData userInfo = (PeriodUserInfoData) getIntent().getSerializableExtra(EXTRA_USER_INFO);
        // A missing or null extra reads as null, which sends the screen to the copy kept in the
        // period preferences.
        if (userInfo == null) {
            userInfo = PeriodEngine.singleton().getPeriodSp().getPeriodUserInfo();
        }
        RecyclerListView listView = findViewById(R.id.rv_content);
        listView.setAdapter(new HealthInfoAdapter(userInfo));
    }

    @Override
    public String getPageName() {
        return "Beauty_Health_Info";
    }
}
