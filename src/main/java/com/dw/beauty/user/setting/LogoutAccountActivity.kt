/*
 * Runs the account deletion flow. A tap on the next button posts to the cancellation path, and
 * requestId blocks a second post while one is pending. The result arrives as a message on the same
 * path. On success, logout starts; the separate LOGOUT message then hides the dialog, opens login
 * and clears the activity stack. On failure, the dialog is hidden and either the error text or the
 * code in arg1 is shown.
 */
package com.dw.beauty.user.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import com.dw.baseconfig.base.BaseTitleBarActivity
import com.dw.baseconfig.engine.BTEngine
import com.dw.baseconfig.engine.CloudCommand
import com.dw.baseconfig.utils.CommonUI
import com.dw.baseconfig.view.CustomToolbar
import com.dw.beauty.user.R
import com.dw.beauty.user.engine.UserEngine
import com.dw.beautyfit.dto.commons.CommonRes
import com.dw.btime.module.uiframe.ActivityStack
import com.dw.core.utils.BTMessageLooper
import com.dw.router.QbbRouter

/**
 * Account deletion: asks the server to delete the account (after its cool-off date), then logs out
 * and opens the login screen.
 */
class LogoutAccountActivity : BaseTitleBarActivity() {
    /**
     * Id of the pending cancellation request, or 0 when none is pending. It blocks repeat taps and
     * also filters messages so only this screen's own request is handled.
     */
    private var requestId = 0

    override fun getPageName(): String? = "Beauty_Logout_Account"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_logout_account)
        setupToolbar(findViewById<CustomToolbar>(R.id.title_bar), getString(R.string.mine_user_logout_account))
        findViewById<View>(R.id.tv_next).setOnClickListener {
            if (requestId == 0) {
                showWaitDialog()
                requestId = BTEngine.singleton().cloudCommand.runPostHttps(CANCELLATION, null, null,
                    CommonRes::class.java, object : CloudCommand.OnResponseListener {
                        // Both callbacks are empty; the outcome is handled by the message receiver
                        // registered for the same path.
                        override fun onResponse(requestId: Int, resCode: Int, res: Any?) {}
                        override fun afterResponse(requestId: Int, resCode: Int, res: Any?, param: Bundle?) {}
                    })
            }
        }
    }

    override fun onRegisterMessageReceiver() {
        super.onRegisterMessageReceiver()
        registerMessageReceiver(CANCELLATION, BTMessageLooper.OnMessageListener { msg ->
            if (requestId != 0 && requestId == msg.data.getInt("requestId", 0)) {
                // Cleared before the result is handled, so after a failure the button can post
                // again.
                requestId = 0
                if (isMessageOK(msg)) {
                    // The wait dialog stays up on this path; it is hidden by the LOGOUT receiver.
                    UserEngine.singleton().loginMgr.logout()
                } else {
                    hideWaitDialog()
                    if (!TextUtils.isEmpty(getErrorInfo(msg))) {
                        CommonUI.showError(this, getErrorInfo(msg))
                    } else {
                        // arg1 carries the result code, shown when the message has no error text.
                        CommonUI.showError(this, msg.arg1)
                    }
                }
            }
        })
        registerMessageReceiver("LOGOUT", BTMessageLooper.OnMessageListener {
            hideWaitDialog()
            QbbRouter.with(this).setUrl("qbb6url://login").go()
            ActivityStack.clearActivity()
        })
    }

    companion object {
        private const val CANCELLATION = "/user/cancellation"

        fun buildIntent(context: Context): Intent {
            return Intent(context, LogoutAccountActivity::class.java)
        }
    }
}
