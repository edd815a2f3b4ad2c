/*
 * Hosts three tab fragments in one container. Each fragment is created on its first visit; after
 * that it is only hidden and shown. currentTab tracks the visible tab, and ideaTabStatus decides
 * whether the middle tab exists. onCreate wires the buttons, picks the start tab from the type
 * extra, and registers receivers for tab switches, the update check, the client config and the
 * privacy check. It then registers itself with the message handler and opens any pending push URL.
 * The update and privacy offers run at start and again when their replies arrive. onDestroy
 * detaches the activity from the handler.
 */
package com.dw.beautyfit.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dw.baseconfig.base.BaseActivity;
import com.dw.baseconfig.engine.BTEngine;
import com.dw.baseconfig.helper.UpgradeHelper;
import com.dw.baseconfig.model.PrivacypolicyData;
import com.dw.baseconfig.model.UpdateVersionItem;
import com.dw.baseconfig.sp.CommonSp;
import com.dw.baseconfig.utils.Utils;
import com.dw.beauty.period.HomeFragment;
import com.dw.beauty.period.MineFragment;
import com.dw.beauty.question.QAFragment;
import com.dw.beauty.user.dialog.PrivacyPopupView;
import com.dw.beauty.user.engine.UserEngine;
import com.dw.beautyfit.R;
import com.dw.btime.module.qbb_fun.utils.BTUriUtils;
import com.dw.core.utils.BTMessageLooper;
import com.dw.router.QbbRouter;

/**
 * The main screen: the health, idea and mine tabs, switched by show/hide. Opens the URL a push or
 * link parked for it, and offers the app update and the privacy-policy upgrade the launch found.
 */
public class MainActivity extends BaseActivity {
    /**
     * Key of the tab to open: "health", "idea" or "mine". A missing or empty value opens health in
     * onCreate.
     */
    public static final String EXTRA_TYPE = "type";
    /**
     * A URI-encoded router URL. It is removed from the intent after use, so the kept intent does
     * not open it again.
     */
    public static final String EXTRA_PUSH_URL = "PUSH_URL";
    private static final String TAB_HEALTH = "health";
    private static final String TAB_IDEA = "idea";
    private static final String TAB_MINE = "mine";

    /**
     * 0 hides the idea button and sends requests for that tab to health; any other value shows it.
     * The value is read from CommonSp at start and again when the client config reply arrives.
     */
    private int ideaTabStatus;
    /**
     * Null until the first switch. It is compared against the requested key so that re-selecting
     * the visible tab does nothing.
     */
    private String currentTab;
    private TextView[] tabViews;
    /**
     * Non-null once a policy popup has been created, which blocks any second popup for the life of
     * this activity.
     */
    private PrivacyPopupView policyPopup;

    public static Intent buildIntent(Context context) {
        return new Intent(context, MainActivity.class);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ideaTabStatus = BTEngine.singleton().getSpMgr().getCommonSp().getShowIdeaTabStatus();
        // The order must match the keys arrays below and in switchTab; index 1 is the idea tab.
        tabViews = new TextView[]{findViewById(R.id.main_tab_health), findViewById(R.id.main_tab_idea), findViewById(R.id.main_tab_mine)};
        final String[] keys = {TAB_HEALTH, TAB_IDEA, TAB_MINE};
        for (int i = 0; i < tabViews.length; i++) {
            final String key = keys[i];
            tabViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchTab(key);
                }
            });
        }
        tabViews[1].setVisibility(ideaTabStatus != 0 ? View.VISIBLE : View.GONE);
        String type = getIntent().getStringExtra(EXTRA_TYPE);
        // The idea redirect in switchTab also applies to this first tab. With ideaTabStatus 0,
        // type "idea" opens health.
        switchTab(TextUtils.isEmpty(type) ? TAB_HEALTH : type);

        registerMessageReceiver("SWITCH_TAB", new BTMessageLooper.OnMessageListener() {
            @Override
            public void onMessage(Message msg) {
                // Payloads that are not strings are ignored.
                if (msg.obj instanceof String) {
                    switchTab((String) msg.obj);
                }
            }
        });
        registerMessageReceiver("/commons/check/app/update/v2", new BTMessageLooper.OnMessageListener() {
            @Override
            public void onMessage(Message msg) {
                if (isMessageOK(msg)) {
                    showUpgradeIfNew();
                }
            }
        });
        registerMessageReceiver("/beauty/client/config/get", new BTMessageLooper.OnMessageListener() {
            @Override
            public void onMessage(Message msg) {
                if (isMessageOK(msg)) {
                    // Only the button's visibility is refreshed here; the tab currently shown is
                    // left as it is.
                    ideaTabStatus = BTEngine.singleton().getSpMgr().getCommonSp().getShowIdeaTabStatus();
                    tabViews[1].setVisibility(ideaTabStatus != 0 ? View.VISIBLE : View.GONE);
                }
            }
        });
        registerMessageReceiver("/beauty/privacy/policy/check", new BTMessageLooper.OnMessageListener() {
            @Override
            public void onMessage(Message msg) {
                if (isMessageOK(msg)) {
                    showPolicyUpgrade();
                }
            }
        });
        // After SWITCH_TAB is registered: a parked URL switches the tab synchronously.
        BTEngine.singleton().getMessageHandler().setMainActivity(this);
        openPushUrl(getIntent());

        // Asks for the current user's data; nothing here waits for the result.
        UserEngine.singleton().getUserMgr().getUserDataNew(BTEngine.singleton().getUID());
        // the Mine tab's badge: BaseActivity asks only on coming back from the background
        QbbRouter.with(this).setUrl("qbb6url://user/provider/user").forProvider().callMethod(this, "getMessageNum", Void.class);
        // Both offers also run now from stored state, which covers replies that arrived before
        // these receivers existed.
        showUpgradeIfNew();
        showPolicyUpgrade();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls, and the extra removal in
        // openPushUrl, act on the new one.
        setIntent(intent);
        String type = intent.getStringExtra(EXTRA_TYPE);
        // Unlike onCreate, a missing type keeps the current tab instead of falling back to health.
        if (!TextUtils.isEmpty(type)) {
            switchTab(type);
        }
        openPushUrl(intent);
    }

    private void openPushUrl(Intent intent) {
        // The URL is decoded first, and the extra is then removed, so a later call with the same
        // intent finds nothing to open.
        String url = BTUriUtils.paramURIDecode(intent.getStringExtra(EXTRA_PUSH_URL));
        if (!TextUtils.isEmpty(url)) {
            intent.removeExtra(EXTRA_PUSH_URL);
            QbbRouter.with(this).setUrl(url).go();
        }
    }

    private void switchTab(String key) {
        // While ideaTabStatus is 0, the idea tab redirects to health, so the key may differ from
        // what the caller asked for.
        if (TAB_IDEA.equals(key) && ideaTabStatus == 0) {
            key = TAB_HEALTH;
        }
        // key is never null here: callers pass a constant, an extra already checked non-empty, or
        // a String message.
        if (key.equals(currentTab)) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Hides every other tab's fragment that already exists. The target is skipped so it is not
        // hidden and shown in the same transaction.
        for (String tag : new String[]{TAB_HEALTH, TAB_IDEA, TAB_MINE}) {
            Fragment current = tag.equals(key) ? null : fm.findFragmentByTag(tag);
            if (current != null) {
                ft.hide(current);
            }
        }
        Fragment target = fm.findFragmentByTag(key);
        // A fragment is created only on the first visit and tagged with its key, so later visits
        // find it by tag.
        if (target == null) {
            if (TAB_IDEA.equals(key)) {
                target = QAFragment.newInstance();
            } else if (TAB_MINE.equals(key)) {
                target = MineFragment.newInstance(ideaTabStatus);
            } else {
                // Any key other than idea or mine is created as a HomeFragment, and key is
                // rewritten to health so the tag, currentTab and the colours agree.
                key = TAB_HEALTH;
                HomeFragment home = HomeFragment.newInstance();
                home.setGetUserInfo(true);
                target = home;
            }
            ft.add(R.id.main_tab_container, target, key);
        } else {
            ft.show(target);
        }
        // commitAllowingStateLoss does not throw if the activity state was already saved, for
        // example when a SWITCH_TAB message arrives after onSaveInstanceState. The switch may then
        // be missing after a restore.
        ft.commitAllowingStateLoss();
        currentTab = key;
        String[] keys = {TAB_HEALTH, TAB_IDEA, TAB_MINE};
        for (int i = 0; i < tabViews.length; i++) {
            // Example: key "mine" gives index 2 the selected colour and indexes 0 and 1 the normal
            // colour.
            tabViews[i].setTextColor(getResources().getColor(keys[i].equals(key) ? R.color.app_tab_selected : R.color.app_tab_normal));
        }
    }

    /** Offers once a newer version the update check stored. */
    private void showUpgradeIfNew() {
        CommonSp commonSp = BTEngine.singleton().getSpMgr().getCommonSp();
        UpdateVersionItem item = commonSp.getUpdateVersionItem();
        int versionCode = BTEngine.singleton().getSpMgr().getPersistSp().getVersionCode();
        // A forced dialog shows again on each check; the close button only when it may be cancelled.
        if (item.isHasNewVersion() && (!item.isShown() || item.isForceShowDialog()) && item.getLastVersionCode() > versionCode) {
            // Marked and saved before the dialog opens, so the next call skips it unless the
            // update is forced.
            item.setShown(true);
            commonSp.setUpdateVersionItem(item);
            new UpgradeHelper().showUpgradeDialog(this, item.getDownloadUrl(), item.getUpgradeTitle(), item.getDes(),
                    item.getVersion(), item.getEncryptionCode(), getPageName(), String.valueOf(item.getLastVersionCode()), null, item.isCanCancel());
        }
    }

    /** Shows a changed privacy policy: agreeing confirms it, declining leaves the app. */
    private void showPolicyUpgrade() {
        final PrivacypolicyData data = BTEngine.singleton().getCommonMgr().getPrivacyPolicyData();
        // A popup needs a pid and at least one URL. A non-null policyPopup means this activity
        // already showed one, so repeated check replies do not stack popups.
        if (data == null || data.getPid() == null || data.getUrls() == null || data.getUrls().isEmpty() || policyPopup != null) {
            return;
        }
        policyPopup = new PrivacyPopupView(this);
        policyPopup.setPolicyData(data);
        policyPopup.setNoClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining finishes only this activity.
                finish();
            }
        });
        policyPopup.setYesClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored data is cleared first, so later calls to showPolicyUpgrade find
                // nothing. The pid is then confirmed with the backend.
                BTEngine.singleton().getCommonMgr().setPrivacyPolicyData(null);
                BTEngine.singleton().getCommonMgr().requestConfirmPrivacyPolicy(data.getPid());
            }
        });
        policyPopup.show();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the back button never finishes this activity through the default
        // path; Utils.backHome handles it instead.
        Utils.backHome(this);
    }

    @Override
    public void onDestroy() {
        // Cleared before super, so the message handler stops holding this activity once it is
        // destroyed.
        BTEngine.singleton().getMessageHandler().setMainActivity(null);
        super.onDestroy();
    }

    @Override
    public String getPageName() {
        // Also passed to the upgrade dialog in showUpgradeIfNew.
        return "Beauty_Main";
    }
}
