/*
 * Hosts the password-recovery flow as three fragments that swap inside one container: the recovery
 * screen, the code check and the set-password screen. The boolean extra read in initWaittingDialog
 * chooses the first screen and changes what Back does. When the extra is set and no password is
 * stored, the flow opens directly on set-password for the stored user. Each show method hides or
 * removes the other fragments, reuses existing instances where it can, and records
 * currentFragment. onBackPressed uses that field to step back to the recovery screen or to finish.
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
import com.dw.beauty.user.R;
import com.dw.beauty.user.engine.UserEngine;
import com.dw.beautyfit.dto.user.UserData;
import com.dw.core.utils.KeyBoardUtils;

public class RetrievePasswordActivity extends BaseActivity {

    /**
     * Read from the intent extra that buildIntent writes.
     */
    private boolean setNewPwd = false;
    /**
     * Tracks the visible fragment for onBackPressed; each show method sets it.
     */
    private BaseFragment currentFragment;
    private RetrievePasswordFragment retrievePasswordFragment;
    private CheckCodeFragment checkCodeFragment;
    private SetPasswordFragment setPasswordFragment;
    private View focusView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retrieve_password);

        // After recreation the fragment manager already holds the added fragments, so the fields
        // are re-linked to them. Without this, the show methods would add second copies.
        if (savedInstanceState != null) {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof RetrievePasswordFragment) {
                    retrievePasswordFragment = (RetrievePasswordFragment) fragment;
                } else if (fragment instanceof CheckCodeFragment) {
                    checkCodeFragment = (CheckCodeFragment) fragment;
                } else if (fragment instanceof SetPasswordFragment) {
                    setPasswordFragment = (SetPasswordFragment) fragment;
                }
            }
        }

        // Runs after setContentView, because it looks up focus_view.
        initWaittingDialog();
    }

    @Override
    public void onBackPressed() {

        // From set-password in new-password mode, Back returns to the recovery screen only when a
        // password is already stored, and otherwise finishes. In recovery mode it always returns
        // to the recovery screen.
        if (currentFragment instanceof SetPasswordFragment) {

            if (setNewPwd) {
                if (UserEngine.singleton().getUserSp().getUserSetPwd()){
                    showRetrievePasswordFragment();

                }else {
                    finish();
                }

            } else {
                showRetrievePasswordFragment();
            }

        } else if (currentFragment instanceof CheckCodeFragment) {

            // Both branches return to the recovery screen.
            if (setNewPwd) {

                showRetrievePasswordFragment();

            } else {

                showRetrievePasswordFragment();
            }


        } else {
            finish();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch that no child consumes moves focus to focusView and hides the keyboard.
        // focusView must already have been set by initWaittingDialog.
        focusView.requestFocus();
        KeyBoardUtils.hideSoftKeyBoard(focusView);
        return super.onTouchEvent(event);
    }

    public void showRetrievePasswordFragment() {

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        // Set-password is removed rather than hidden, so showSetPwdFragment always builds it again
        // with current data.
        if (setPasswordFragment != null && setPasswordFragment.isAdded()) {
            transaction.remove(setPasswordFragment);
        }

        if (checkCodeFragment != null && checkCodeFragment.isAdded()) {
            transaction.hide(checkCodeFragment);
        }

        if (retrievePasswordFragment == null) {
            // Created once with the mode at that moment; later calls reuse the same instance.
            retrievePasswordFragment = RetrievePasswordFragment.newInstance(setNewPwd);
        }

        if (retrievePasswordFragment.isAdded()) {
            transaction.show(retrievePasswordFragment);
        } else {
            transaction.add(R.id.fragment_container, retrievePasswordFragment);
        }

        // commitAllowingStateLoss lets the switch run even after state is saved, at the cost of
        // the change not being kept if the activity is restored.
        transaction.commitAllowingStateLoss();

        currentFragment = retrievePasswordFragment;
    }

    public void showCheckCodeFragment(String phone, String areaCode, boolean hasPassword) {

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        if (setPasswordFragment != null && setPasswordFragment.isAdded()) {
            transaction.remove(setPasswordFragment);
        }

        if (retrievePasswordFragment != null && retrievePasswordFragment.isAdded()) {
            transaction.hide(retrievePasswordFragment);
        }

        // An existing check-code fragment is updated through setData instead of being rebuilt, so
        // one instance is kept between visits.
        if (checkCodeFragment == null) {
            checkCodeFragment = CheckCodeFragment.newInstance(areaCode, phone, hasPassword, 1);
        } else {
            checkCodeFragment.setData(areaCode, phone, hasPassword);
        }

        if (checkCodeFragment.isAdded()) {
            transaction.show(checkCodeFragment);
        } else {
            transaction.add(R.id.fragment_container, checkCodeFragment);
        }

        transaction.commitAllowingStateLoss();
        currentFragment = checkCodeFragment;

    }


    public void showSetPwdFragment(String phone, String vCode, String areaCode) {

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        if (retrievePasswordFragment != null && retrievePasswordFragment.isAdded()) {
            transaction.hide(retrievePasswordFragment);
        }

        if (checkCodeFragment != null && checkCodeFragment.isAdded()) {
            transaction.hide(checkCodeFragment);
        }

        if (setPasswordFragment != null && setPasswordFragment.isAdded()) {
            transaction.remove(setPasswordFragment);
        }
        // A new instance is created each time so the current phone and code are used.
        setPasswordFragment = SetPasswordFragment.newInstance(phone, vCode, areaCode, setNewPwd);
        transaction.add(R.id.fragment_container, setPasswordFragment);

        transaction.commitAllowingStateLoss();
        currentFragment = setPasswordFragment;
    }


    private void initWaittingDialog() {

        focusView = findViewById(R.id.focus_view);

        Intent intent = getIntent();
        if (intent != null) {
            setNewPwd = intent.getBooleanExtra("extra_if_set_new_pwd", false);
        }

        boolean hasPWd = UserEngine.singleton().getUserSp().getUserSetPwd();
        if (setNewPwd) {

            if (hasPWd) {
                showRetrievePasswordFragment();
            } else {
                UserData user = UserEngine.singleton().getUserSp().getUser();
                // With no stored password, set-password opens for the stored user's phone and area
                // code, with a null verification code.
                showSetPwdFragment(user.getPhone(), null, user.getAreaCode());
            }

        } else {
            showRetrievePasswordFragment();
        }

    }


    /**
     * Passing true opens the activity in set-new-password mode; false opens plain recovery.
     */
    public static Intent buildIntent(Context context, boolean isSetNewPwd) {

        Intent intent = new Intent(context, RetrievePasswordActivity.class);
        intent.putExtra("extra_if_set_new_pwd", isSetNewPwd);
        return intent;
    }

    @Override
    public String getPageName() {
        return "Beauty_ForgetPwd";
    }
}
