/*
 * Shows a permission settings screen: onCreate inflates the layout, titles the toolbar, and fills
 * the user permission list with a SettingsPermissionAdapter and a GridItemDecoration(10). Callers
 * open the screen through buildIntent.
 */
package com.dw.beauty.period.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.dw.baseconfig.adapter.delegate.GridItemDecoration
import com.dw.baseconfig.base.BaseTitleBarActivity
import com.dw.baseconfig.view.CustomToolbar
import com.dw.beauty.period.R
import com.dw.beauty.period.adapter.SettingsPermissionAdapter
import com.dw.btime.module.uiframe.recyclerview.RecyclerListView

/**
 * 权限设置
 */
class PermissionSettingActivity: BaseTitleBarActivity() {

    /**
     * This fixed string is this screen's page name, returned to the base activity.
     */
    override fun getPageName(): String? = "Beauty_System_Permission"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_permission_settings)
        val toolbar = findViewById<CustomToolbar>(R.id.title_bar)
        setupToolbar(toolbar, getString(R.string.mine_setting_permission))
        val userPermissionRv = findViewById<RecyclerListView>(R.id.rv_user_permission)
        userPermissionRv.adapter = SettingsPermissionAdapter()
        // This looks up the same list view again by id, so the decoration goes on the list that
        // already holds the adapter.
        findViewById<RecyclerListView>(R.id.rv_user_permission).addItemDecoration(GridItemDecoration(10))
    }

    companion object {
        /**
         * This builds an explicit intent with no extras; the caller has to start it.
         */
        fun buildIntent(context: Context): Intent {
            return Intent(context, PermissionSettingActivity::class.java)
        }
    }
}
