/*
 * Shows one notification setting row whose switch mirrors and edits the stored period reminder
 * flag. onCreate hides the row's content text, shows the switch, and sets it from the value stored
 * in periodSp on the PeriodEngine singleton. When the user flips the switch, the listener logs an
 * analytics click, saves the new flag, and then asks periodMgr to update the user switch config.
 */
package com.dw.beauty.period.setting

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Switch
import android.widget.TextView

import com.dw.baseconfig.base.BaseTitleBarActivity
import com.dw.baseconfig.utils.AliAnalytics
import com.dw.baseconfig.utils.BTViewUtils
import com.dw.baseconfig.view.CustomToolbar
import com.dw.beauty.period.R
import com.dw.beauty.period.mgr.PeriodEngine

/**
 * 通知设置
 */
class UserPushActivity : BaseTitleBarActivity() {

    override fun getPageName(): String? = "Beauty_Msg_Notification"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_push)
        val toolbar = findViewById<CustomToolbar>(R.id.title_bar)
        setupToolbar(toolbar, getString(R.string.setting_push_title))

        val itemView = findViewById<View>(R.id.item_view)
        val itemTitleTv = findViewById<TextView>(R.id.tv_item_title)
        val contentTv = findViewById<View>(R.id.tv_content)
        val sw = findViewById<Switch>(R.id.sw_switch)
        BTViewUtils.setViewGone(contentTv)
        BTViewUtils.setViewVisible(sw)
        // The initial state is set before the listener is attached, so this assignment triggers no
        // tracking or save.
        sw.isChecked = PeriodEngine.singleton().periodSp.isOpenPeriodPush()
        itemTitleTv.text = resources.getString(R.string.setting_push_period_title)
        // View.foreground can only be set from API 23 (M) onward, so older devices keep the row's
        // default foreground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            itemView.foreground = null
        }
        sw.setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView.isPressed) {
                val trackInfo: HashMap<String, String> = HashMap()
                trackInfo["Type"] = "Beauty_Period_Remind"
                // For example, switching the reminder on sends State "1" and switching it off
                // sends "0".
                trackInfo["State"] = if (isChecked) "1" else "0"
                AliAnalytics.logEventV3(pageName, "Click", null, trackInfo)
                // The flag is saved first, and only then is the manager's switch config updated.
                PeriodEngine.singleton().periodSp.setPeriodPushSwitch(isChecked)
                PeriodEngine.singleton().periodMgr.updateUserSwitchConfig()
            }
        }
    }

    companion object {
        fun buildIntent(context: Context): Intent {
            return Intent(context, UserPushActivity::class.java)
        }
    }
}
