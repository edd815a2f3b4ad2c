/*
 * Shows the account-security list built from a copy of the stored user; tapping any row opens the
 * phone screen with the user's current phone. initWindow makes the first copy for the adapter
 * created in onCreate. Each time the screen resumes, onResume makes a new copy and a new adapter.
 */
package com.dw.beauty.user.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.dw.baseconfig.adapter.delegate.DividerItemDecoration;
import com.dw.baseconfig.base.BaseTitleBarActivity;
import com.dw.baseconfig.utils.GsonUtil;
import com.dw.baseconfig.view.CustomToolbar;
import com.dw.beauty.user.R;
import com.dw.beauty.user.adapter.UserSafeAdapter;
import com.dw.beauty.user.engine.UserEngine;
import com.dw.beautyfit.dto.user.UserData;

/**
 * @description: <账号安全页>
 */
public class UserSafeActivity extends BaseTitleBarActivity {
    private UserData userData;
    private UserSafeAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_setting);
        CustomToolbar titleBar = findViewById(R.id.title_bar);
        setupToolbar(titleBar, getString(R.string.account_safe_title));
        RecyclerView recyclerView = findViewById(R.id.rv_content);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.addItemDecoration(new DividerItemDecoration(0.5f));
        // userData must already hold the copy from initWindow here. The click handler reads the
        // field only when a row is tapped, so it passes the phone from whichever copy is current.
        adapter = new UserSafeAdapter(userData);
        adapter.setOnItemClickListener((view, position) -> startActivity(PhoneModifyActivity.buildIntent(this, userData.getPhone())));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initWindow() {
        super.initWindow();
        // Round-tripping the stored user through JSON yields a separate UserData object, so the
        // list never holds the stored instance itself.
        String userJson = GsonUtil.createSimpleGson().toJson(UserEngine.singleton().getUserSp().getUser());
        userData = GsonUtil.createSimpleGson().fromJson(userJson, UserData.class);
    }

    @Override
    public void onRegisterMessageReceiver() {
        super.onRegisterMessageReceiver();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the list when returning, for example from the password or phone screens; the
        // stored user is read again so the rows show its current data.
        String userJson = GsonUtil.createSimpleGson().toJson(UserEngine.singleton().getUserSp().getUser());
        userData = GsonUtil.createSimpleGson().fromJson(userJson, UserData.class);
        adapter = new UserSafeAdapter(userData);
        adapter.setOnItemClickListener((view, position) -> startActivity(PhoneModifyActivity.buildIntent(this, userData.getPhone())));
        // The RecyclerView is looked up again because onCreate kept it only in a local variable.
        RecyclerView recyclerView = findViewById(R.id.rv_content);
        recyclerView.setAdapter(adapter);
    }

    public static Intent buildIntent(Context context) {
        Intent intent = new Intent(context, UserSafeActivity.class);
        return intent;
    }

    @Override
    public String getPageName() {
        return "Beauty_Account_Safe";
    }
}
