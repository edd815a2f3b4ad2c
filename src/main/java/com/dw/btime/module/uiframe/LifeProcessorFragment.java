/*
 * Fragment version of the activity base. onRegisterMessageReceiver runs in onCreate, listeners
 * filed under the fragment through BTListenerMgr are dropped in onDestroy, and one wait dialog is
 * made on first use.
 */
package com.dw.btime.module.uiframe;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dw.btime.module.uiframe.dialog.BTWaittingDialog;
import com.dw.core.utils.BTMessageLooper;

/**
 * Base of the app's fragments: message receivers registered at create and dropped at destroy,
 * the wait dialog, the page name.
 */
public class LifeProcessorFragment extends Fragment {
    private BTWaittingDialog waittingDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onRegisterMessageReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hiding the dialog at destroy keeps it from staying on screen after the fragment is gone.
        BTListenerMgr.onUnregisterMessageReceiver(this);
        if (waittingDialog != null) {
            waittingDialog.hideWaittingDialog();
        }
    }

    /**
     * The page name in the app's logs; null leaves the page out.
     */
    public String getPageName() {
        return null;
    }

    public void onRegisterMessageReceiver() {
    }

    public void registerMessageReceiver(String action, BTMessageLooper.OnMessageListener listener) {
        BTListenerMgr.registerMessageReceiver(this, action, listener);
    }

    public void showWaitDialog() {
        // Shows no dialog without a live host activity. The dialog is built once, with the host
        // activity it first sees as its context.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (waittingDialog == null) {
            waittingDialog = new BTWaittingDialog(getActivity());
        }
        waittingDialog.showWaittingDialog(false);
    }

    public void hideWaitDialog() {
        if (waittingDialog != null) {
            waittingDialog.hideWaittingDialog();
        }
    }
}
