/*
 * Gives screens two hooks that run in onCreate after the platform's setup: initWindow, then
 * onRegisterMessageReceiver. Listeners added through registerMessageReceiver are filed under the
 * activity so that onDestroy can drop them all. One wait dialog is made on first use and closed at
 * destroy.
 */
package com.dw.btime.module.uiframe;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.dw.btime.module.uiframe.dialog.BTWaittingDialog;
import com.dw.core.utils.BTMessageLooper;

/**
 * Base of the app's screens: window setup and message receivers at create (initWindow,
 * onRegisterMessageReceiver), receivers dropped at destroy, the wait dialog, the page name.
 */
public class LifeProcessorActivity extends AppCompatActivity {
    private BTWaittingDialog waittingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
        onRegisterMessageReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BTListenerMgr.onUnregisterMessageReceiver(this);
        // Closing the dialog here keeps it from outliving the activity's window.
        if (waittingDialog != null) {
            waittingDialog.hideWaittingDialog();
        }
    }

    public void initWindow() {
    }

    /**
     * The page name in the app's logs; null leaves the page out.
     */
    public String getPageName() {
        return null;
    }

    public String getPageNameWithId() {
        // Falls back to the plain page name; subclasses may add an id.
        return getPageName();
    }

    public void onRegisterMessageReceiver() {
    }

    public void registerMessageReceiver(String action, BTMessageLooper.OnMessageListener listener) {
        BTListenerMgr.registerMessageReceiver(this, action, listener);
    }

    public void showBTWaittingDialog(boolean cancelable) {
        // Does nothing on a finishing screen. Otherwise the one dialog is reused, so repeated
        // calls only change whether it can be cancelled.
        if (isFinishing()) {
            return;
        }
        if (waittingDialog == null) {
            waittingDialog = new BTWaittingDialog(this);
        }
        waittingDialog.showWaittingDialog(cancelable);
    }

    public void hideBTWaittingDialog() {
        if (waittingDialog != null) {
            waittingDialog.hideWaittingDialog();
        }
    }

    /**
     * The user cannot cancel the dialog shown by this method.
     */
    public void showWaitDialog() {
        showBTWaittingDialog(false);
    }

    public void hideWaitDialog() {
        hideBTWaittingDialog();
    }
}
