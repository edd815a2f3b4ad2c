/*
 * Shows a centered privacy policy prompt that cannot be closed with back or an outside touch, so
 * the user has to pick a button. initPopupContent fills the title, text and buttons from
 * policyData when it is set, and otherwise from string resources, with a clickable span on a key
 * phrase. policyData therefore has to be assigned before the content is initialized. Links in the
 * text go through a BTMovementMethod listener, and each button dismisses the popup, logs, then
 * calls its optional listener.
 */
package com.dw.beauty.user.dialog

import android.content.Context
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.dw.baseconfig.model.PrivacypolicyData
import com.dw.baseconfig.utils.AliAnalytics
import com.dw.baseconfig.utils.Utils
import com.dw.baseconfig.view.BTClickableSpan
import com.dw.baseconfig.view.BTMovementMethod
import com.dw.baseconfig.web.Help
import com.dw.baseconfig.window.CenterPopupView
import com.dw.baseconfig.window.PopupInfo
import com.dw.baseconfig.window.PopupType
import com.dw.beauty.user.R
import com.dw.btime.module.qbb_fun.utils.BTScreenUtils

class PrivacyPopupView : CenterPopupView {
    /**
     * These optional callbacks run after dismissal for the matching button; if one is null, that
     * button only dismisses and logs.
     */
    var yesClickListener: View.OnClickListener? = null
    var noClickListener: View.OnClickListener? = null
    /**
     * This is read only in initPopupContent; if it is null, the resource title, text and button
     * labels stay.
     */
    var policyData: PrivacypolicyData? = null

    constructor(context: Context) : super(context) {
        popupInfo = PopupInfo()
        popupInfo.isDismissOnBackPressed = false
        popupInfo.isDismissOnTouchOutside = false
        popupInfo.popupType = PopupType.Center
    }

    override fun getImplLayoutId(): Int = R.layout.popup_view_privacy

    override fun initPopupContent() {
        super.initPopupContent()
        // pageView is logged each time the window gains focus, so it can be logged more than once.
        viewTreeObserver.addOnWindowFocusChangeListener {
            if (it) {
                logEvent("pageView")
            }
        }

        // This key phrase is searched for in the default content to place the clickable span.
        val DETAIL_KEY = resources.getString(R.string.privacy_key)
        val detailMessage = resources.getString(R.string.privacy_content)
        val title: TextView = findViewById(R.id.tv_title)
        title.text = resources.getString(R.string.privacy_title)

        val privacyContentTv: TextView = findViewById(R.id.tv_privacy_content)
        privacyContentTv.text = detailMessage

        // This stays null in the resource fallback, so the movement listener below opens nothing
        // in that case.
        var privacyLink: String? = null
        policyData?.let {
            val title: TextView = findViewById(R.id.tv_title)
            title.text = it.title
            // Only the first entry is read; an empty list gives no link.
            privacyLink = it.urls?.let { listUrl ->
                listUrl.firstOrNull()?.url
            }
            val privacyContentTv: TextView = findViewById(R.id.tv_privacy_content)
            // The server content is parsed as HTML, so its links become URL spans for the movement
            // method to handle.
            privacyContentTv.text = Html.fromHtml(it.content)
            findViewById<TextView>(R.id.tv_select_no).text = it.quitBtnTitle
            findViewById<TextView>(R.id.tv_select_yes).text = it.confirmBtnTitle
        } ?: run {
            val ssb =
                SpannableString(detailMessage) //将需要显示到TextView上的内容传入SpannableString中
            // indexOf gives -1 when the key is missing. For example, a 4-character key at index 12
            // gives a span from 12 to 16.
            val start = detailMessage.indexOf(DETAIL_KEY)
            val end = detailMessage.indexOf(DETAIL_KEY) + DETAIL_KEY.length
            //设置点击范围，这种方式可以设置有特定意义的范围
            if (start > 0) {
                ssb.setSpan(
                    BTClickableSpan(
                        resources.getColor(R.color.linkColor),
                        object : BTClickableSpan.OnBTClickListener {
                            override fun onClick() {
                                logEvent("Click_Link")
                                // The fallback opens this fixed page and also passes it as the
                                // "url" extra.
                                val url = "https://docs.example/clause/privacy.html"
                                val intent = Help.buildPrivacyPolicyIntent(context, "", url)
                                intent.putExtra("url", url)
                                context.startActivity(intent)
                            }
                        }), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE
                )
            }
            findViewById<TextView>(R.id.tv_privacy_content).text = ssb

        }
        val movementMethod = BTMovementMethod.getInstance()
        movementMethod.addOnBTMovementListener(object : BTMovementMethod.OnBTMovementListener {
            override fun onLinkClicked(text: String?, type: BTMovementMethod.LinkType, url: String?) {
                // This opens only when policyData supplied a first URL; any link clicked opens
                // that same URL.
                if (!TextUtils.isEmpty(privacyLink)) {
                    logEvent("Click_Link")
                    val intent = Help.buildPrivacyPolicyIntent(context, "", privacyLink)
                    context.startActivity(intent)
                }
            }
        })
        // This runs after the text is final, so it acts on whichever content branch was used.
        Utils.replaceWithBTURLSpan(
            findViewById<TextView>(R.id.tv_privacy_content),
            resources.getColor(R.color.linkColor)
        )
        findViewById<TextView>(R.id.tv_privacy_content).movementMethod = movementMethod

        val layoutParams = findViewById<TextView>(R.id.tv_select_no).layoutParams
        if (layoutParams is ConstraintLayout.LayoutParams) {
            // The top margin is 44dp with policyData and 24dp without it.
            layoutParams.topMargin =
                policyData?.let { BTScreenUtils.dp2px(context, 44f) }
                    ?: run { BTScreenUtils.dp2px(context, 24f) }
        }

        // The popup is dismissed before logging and before the caller's callback runs.
        findViewById<TextView>(R.id.tv_select_no).setOnClickListener {
            dismiss()
            logEvent("Click_Disagree")
            noClickListener?.onClick(it)
        }

        findViewById<TextView>(R.id.tv_select_yes).setOnClickListener {
            dismiss()
            logEvent("Click_Agree")
            yesClickListener?.onClick(it)
        }
    }

    /**
     * Every event goes under the "Privacy_Policy" page, with bhvType as the action and no extra
     * fields.
     */
    fun logEvent(bhvType: String) {
        AliAnalytics.logEventV3("Privacy_Policy", bhvType, null, null)
    }
}
