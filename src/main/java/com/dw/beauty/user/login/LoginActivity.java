/*
 * Hosts the login flow in one container, showing one of three fragments at a time: phone input,
 * password login or check code. Each show method hides the others in a single transaction, creates
 * or reuses its target, and records it in currentFragment, which back navigation then reads. After
 * recreation the fragment manager's existing fragments are picked up again, so they are reused
 * instead of being added a second time. The activity also keeps the phone number and
 * privacy-policy flag while fragments are swapped.
 */
package com.dw.beauty.user.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dw.baseconfig.base.BaseActivity;
import com.dw.baseconfig.base.BaseFragment;
import com.dw.baseconfig.engine.BTEngine;
import com.dw.beauty.user.R;
import com.dw.beauty.user.engine.UserEngine;
import com.dw.core.utils.KeyBoardUtils;

public class LoginActivity extends BaseActivity {
    private boolean privacyPolicyStatus;
    private PhoneInputFragment phoneInputFragment;
    private BaseFragment currentFragment;
    /**
     * Blank view that takes focus when the user touches outside an input, so the keyboard can be
     * hidden.
     */
    private View focusView;
    private String phone;
    private PasswordLoginFragment passwordLoginFragment;
    private CheckCodeFragment checkCodeFragment;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        this.focusView = findViewById(R.id.focus_view);
        if (savedInstanceState != null) {
            // The restored fragments are still attached; keeping references to them stops the show
            // methods from adding duplicates on top.
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof PhoneInputFragment) {
                    phoneInputFragment = (PhoneInputFragment) fragment;
                } else if (fragment instanceof PasswordLoginFragment) {
                    passwordLoginFragment = (PasswordLoginFragment) fragment;
                } else if (fragment instanceof CheckCodeFragment) {
                    checkCodeFragment = (CheckCodeFragment) fragment;
                }
            }
        }
        showPhoneInputFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Authentication is retried on every resume until the engine reports it has succeeded.
        if(!BTEngine.singleton().isAuth()){
            UserEngine.singleton().doAuth(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the login manager's timer listener, which would otherwise outlive this activity.
        UserEngine.singleton().getLoginMgr().unRegisterTimerListener();
    }

    @Override
    public void onBackPressed() {
        // From check code, back clears the entered code and returns to phone input; from password
        // retrieval it returns to password login; anywhere else it closes the screen.
        if (currentFragment instanceof CheckCodeFragment) {
            CheckCodeFragment checkCodeFragment = (CheckCodeFragment) currentFragment;
            checkCodeFragment.clearCode();
            showPhoneInputFragment();
        } else if (currentFragment instanceof RetrievePasswordFragment) {
            showPasswdLoginFragment();
        } else {
            finish();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that reach the activity, meaning no child consumed them, move focus off the
        // inputs and hide the keyboard.
        this.focusView.requestFocus();
        KeyBoardUtils.hideSoftKeyBoard(this.focusView);
        return super.onTouchEvent(event);
    }

    /**
     * Hides phone input and check code and shows password login, creating and adding it the first
     * time.
     */
    public void showPasswdLoginFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (phoneInputFragment != null && phoneInputFragment.isAdded()) {
            fragmentTransaction.hide(phoneInputFragment);
        }
        if (checkCodeFragment != null && checkCodeFragment.isAdded()) {
            fragmentTransaction.hide(checkCodeFragment);
        }
        if (passwordLoginFragment == null) {
            passwordLoginFragment = PasswordLoginFragment.newInstance();
        }
        if (passwordLoginFragment.isAdded()) {
            fragmentTransaction.show(passwordLoginFragment);
        } else {
            fragmentTransaction.add(R.id.login_container, passwordLoginFragment);
        }
        // commitAllowingStateLoss lets the switch happen even after state has been saved, at the
        // cost of possibly losing it on recreation.
        fragmentTransaction.commitAllowingStateLoss();
        currentFragment = passwordLoginFragment;
    }

    public void showPhoneInputFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (passwordLoginFragment != null && passwordLoginFragment.isAdded()) {
            fragmentTransaction.hide(passwordLoginFragment);
        }
        if (checkCodeFragment != null && checkCodeFragment.isAdded()) {
            fragmentTransaction.hide(checkCodeFragment);
        }
        if (phoneInputFragment == null) {
            phoneInputFragment = PhoneInputFragment.newInstance();
        }
        if (phoneInputFragment.isAdded()) {
            fragmentTransaction.show(phoneInputFragment);
        } else {
            fragmentTransaction.add(R.id.login_container, phoneInputFragment);
        }
        fragmentTransaction.commitAllowingStateLoss();
        currentFragment = phoneInputFragment;
    }

    /**
     * Switches to check code; an existing instance is only given the new phone, code and login
     * flag via setData.
     */
    public void showCheckCodeFragment(String phone, String phoneCode, boolean isLogin, int from) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (passwordLoginFragment != null && passwordLoginFragment.isAdded()) {
            fragmentTransaction.hide(passwordLoginFragment);
        }
        if (phoneInputFragment != null && phoneInputFragment.isAdded()) {
            fragmentTransaction.hide(phoneInputFragment);
        }
        if (checkCodeFragment == null) {
            checkCodeFragment = CheckCodeFragment.newInstance(phone, phoneCode, isLogin, from);
        } else {
            checkCodeFragment.setData(phone, phoneCode, isLogin);
        }
        if (checkCodeFragment.isAdded()) {
            fragmentTransaction.show(checkCodeFragment);
        } else {
            fragmentTransaction.add(R.id.login_container, checkCodeFragment);
        }
        fragmentTransaction.commitAllowingStateLoss();
        currentFragment = checkCodeFragment;
    }

    public static Intent buildIntent(Context from) {
        return new Intent(from, LoginActivity.class);
    }

    /**
     * Kept on the activity so the value survives switching between fragments.
     */
    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public boolean isPrivacyPolicyStatus() {
        return privacyPolicyStatus;
    }

    public void setPrivacyPolicyStatus(boolean privacyPolicyStatus) {
        this.privacyPolicyStatus = privacyPolicyStatus;
    }

    @Override
    public String getPageName() {
        return "Beauty_Login";
    }
}
