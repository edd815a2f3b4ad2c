/*
 * Runs the app's launch screen. On create it finishes duplicate launches, records the incoming
 * link and push log, collects nine guide views and builds the list of permissions that are still
 * missing. Control then passes through the privacy prompt (only while the stored flag is 0 and no
 * user is logged in), the permission popup and the system request, and the granting paths lead to
 * startLaunchSequence. That method sets up the SDKs and the engine, animates the guide views, and
 * after two seconds routes to setup, main or login. The permissions field is shared by every step:
 * each check rebuilds or filters it, and null means nothing is left to grant.
 */
package com.dw.beautyfit.launch;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.dw.baseconfig.base.BaseActivity;
import com.dw.baseconfig.engine.BTEngine;
import com.dw.baseconfig.engine.Config;
import com.dw.baseconfig.engine.FileConfig;
import com.dw.baseconfig.helper.BeaytySwitcher;
import com.dw.baseconfig.utils.AliAnalytics;
import com.dw.baseconfig.utils.CommonUI;
import com.dw.baseconfig.utils.PerformanceVariable;
import com.dw.baseconfig.utils.permission.PermissionObj;
import com.dw.baseconfig.utils.permission.PermissionTool;
import com.dw.beauty.period.init.InitInfoActivity;
import com.dw.beauty.user.dialog.PrivacyPopupView;
import com.dw.beauty.user.engine.PushMessageHelper;
import com.dw.beauty.user.engine.UserEngine;
import com.dw.beauty.user.login.LoginActivity;
import com.dw.beautyfit.MyApplication;
import com.dw.beautyfit.R;
import com.dw.beautyfit.dialog.PermissionPopupView;
import com.dw.beautyfit.main.MainActivity;
import com.dw.btime.module.qbb_fun.utils.BTUriUtils;
import com.dw.core.utils.ScreenUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LauncherActivity extends BaseActivity {

    /**
     * Filled in onCreate in layout order; each view's index sets its animation delay and duration.
     */
    private List<View> guideViews = new ArrayList<>(9);
    /**
     * Distance in pixels (26dp converted in onCreate) that each guide view slides down.
     */
    private int slideOffset;
    /**
     * Holds only the permissions not yet granted once checkPermissions has run; null means none
     * are missing, and every launch path tests for that.
     */
    private List<PermissionObj> permissions = new ArrayList<>();

    /**
     * Set after the first denial that shows the rationale dialog, so that a second denial exits
     * instead of asking again.
     */
    private boolean rationaleShown = false;
    /**
     * Non-null only when phone state is asked for on this launch, so the denial and
     * settings-return handlers can recognise it or add it back.
     */
    private PermissionObj phonePermission;

    /**
     * Used for the runtime request and matched again in onActivityResult.
     */
    private static final int REQUEST_PERMISSION_SETTING_CODE = 65503;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears the launcher badge count on every start.
        PushMessageHelper.getInstance().setBadgeNum(this, 0);

        // The start time is kept globally, and the local copy is used to measure how long onCreate
        // takes, stored at its end.
        PerformanceVariable.launch_resume_start_time = SystemClock.elapsedRealtime();
        long launchTime = SystemClock.elapsedRealtime();

        Intent intent = getIntent();
        if (intent != null) {
            //url参数
            String qbbUrl = BTUriUtils
                    .paramURIDecode(intent.getStringExtra("url"));
            //push信息log
            String pushLog = intent.getStringExtra("pushLog");
            //push类型
            String pushType = intent.getStringExtra("pushType");
            BTEngine.singleton().getMessageHandler().addLog(pushType, pushLog);


            // If this activity is not the task root, the app is already running, for example after
            // a second launch. The link is kept only for a logged-in user who needs no setup, and
            // the page closes before any layout is set.
            if (!isTaskRoot()) {
                //重复启动时直接结束本页面
                if (UserEngine.singleton().getUserMgr().isLogin() && !UserEngine.singleton().getUserSp().isNeedInit()) {
                    //已经登录且无需初始化，记录跳转链接
                    BTEngine.singleton().getMessageHandler().setQbbUrl(qbbUrl);
                }
                finish();
                return;
            } else {
                //进入入口页面，相当于是进入程序的启动页面，则需要重置后台界面
                BTEngine.singleton().getMessageHandler().setMainActivity(null);
                BTEngine.singleton().getMessageHandler().setQbbUrl(qbbUrl);
            }
        }

        // An inflation failure is only printed, and onCreate carries on.
        try {
            setContentView(R.layout.launcher_guide);
        }catch (Exception e){
            e.printStackTrace();
        }

        slideOffset = ScreenUtils.dp2px(this, 26);
        guideViews.add(findViewById(R.id.tv_guide_1));
        guideViews.add(findViewById(R.id.tv_guide_2));
        guideViews.add(findViewById(R.id.tv_guide_3));
        guideViews.add(findViewById(R.id.tv_guide_4));
        guideViews.add(findViewById(R.id.tv_guide_5));
        guideViews.add(findViewById(R.id.tv_guide_6));
        guideViews.add(findViewById(R.id.tv_guide_7));
        guideViews.add(findViewById(R.id.tv_guide_8));
        guideViews.add(findViewById(R.id.tv_guide_9));

        //检查权限
        if (permissions == null) {
            permissions = new ArrayList<>();
        } else {
            permissions.clear();
        }
        // Both storage permissions are always checked; the description strings are shown in the
        // permission popup.
        permissions.add(new PermissionObj(Manifest.permission.WRITE_EXTERNAL_STORAGE, getString(R.string.write_storage_des)));
        permissions.add(new PermissionObj(Manifest.permission.READ_EXTERNAL_STORAGE, getString(R.string.read_storage_des)));
        // Phone state is asked for only until startLaunchSequence sets the launcher flag, so after
        // one launch sequence it is left out.
        if (!BTEngine.singleton().getSpMgr().getLauncherSp().hasAskPhoneStatePermission()) {
            phonePermission = new PermissionObj(Manifest.permission.READ_PHONE_STATE, getString(R.string.phone_state_des));
            permissions.add(phonePermission);
        }
        permissions = PermissionTool.checkPermissions(this, permissions);

        // A stored value of 0 means the privacy terms have not been answered yet; any other value
        // goes straight to the permission popup.
        if (BTEngine.singleton().getSpMgr().getPersistSp().getIsShowPrivacyDialog() == 0) {
            initWaittingDialog();
        }else{
            showPermissionPopup();
        }

        PerformanceVariable.launch_resume_time = SystemClock.elapsedRealtime() - launchTime;
    }

    private void initWaittingDialog() {
        // Logged-in users skip the privacy dialog; storing 2 makes later launches skip it as well.
        if (UserEngine.singleton().getUserMgr().isLogin()) {
            BTEngine.singleton().getSpMgr().getPersistSp().setShowPrivacyDialog(2);
            showPermissionPopup();
            return;
        }

        PrivacyPopupView dlg = new PrivacyPopupView(this);
        dlg.setNoClickListener(this::onPrivacyDeclined);
        dlg.setYesClickListener(this::onPrivacyAccepted);
        dlg.show();
    }

    private void onPrivacyDeclined(View view) {
        // Declining leaves the flag at 0, so the dialog appears again on the next launch.
        finish();
    }

    private void onPrivacyAccepted(View view) {
        BTEngine.singleton().getSpMgr().getPersistSp().setShowPrivacyDialog(1);
        showPermissionPopup();
    }

    private void showPermissionPopup() {
        // Nothing left to grant, so the launch continues without any prompt.
        if (permissions == null) {
            startLaunchSequence(false);
        } else {
            PermissionPopupView dlg = new PermissionPopupView(this);
            dlg.setNeedPermissions(permissions);
            dlg.setNextClickListener(this::onPermissionNextClick);
            dlg.show();
        }
    }

    private void onPermissionNextClick(View view) {
        // The popup's Next button triggers the system permission request.
        requestPermissions();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRegisterMessageReceiver() {
        super.onRegisterMessageReceiver();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // On return, the list is rebuilt without descriptions, the phone permission is added back
        // if it was asked for, and the list is checked again. Only a fully granted list launches;
        // anything still missing closes the page.
        if (requestCode == REQUEST_PERMISSION_SETTING_CODE) {
            if (permissions == null) {
                permissions = new ArrayList<>();
            } else {
                permissions.clear();
            }

            permissions.add(new PermissionObj(Manifest.permission.WRITE_EXTERNAL_STORAGE, ""));
            permissions.add(new PermissionObj(Manifest.permission.READ_EXTERNAL_STORAGE, ""));
            if (phonePermission != null) {
                permissions.add(phonePermission);
            }
            permissions = PermissionTool.checkPermissions(this, permissions);
            if (permissions == null) {
                startLaunchSequence(true);
            } else {
                finish();
            }
        }
    }

    @Override
    public void onPermissionsAllGranted(int requestCode, List<String> perms) {
        super.onPermissionsAllGranted(requestCode, perms);
        // Every requested permission was granted.
        startLaunchSequence(true);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms, boolean isPermanentlyDenied) {
        super.onPermissionsDenied(requestCode, perms, isPermanentlyDenied);
        // Nothing was pending, so the denial is ignored.
        if (permissions ==null || permissions.isEmpty()) {
            return;
        }

        // 检查一下完整的权限列表的授予情况，剔除已经授予的
        permissions = PermissionTool.checkPermissions(this, permissions);
        if (permissions == null) {
            // 权限都已经授予
            return;
        } else if ((permissions.size() == 1) && permissions.contains(phonePermission)) {
            // 排除电话权限外，其他都授予了，进行下一步
            startLaunchSequence(true);
        } else {
            // A permanent denial, or a second denial after the rationale, ends the app; a first
            // denial shows the rationale dialog for the remaining permissions.
            if (isPermanentlyDenied || rationaleShown) {
                // 仍然有权限未授予，提示错误并退出
                rationaleShown = true;
                exitWithPermissionError();
            } else {
                // 弹框提示用户如何授予权限
                PermissionTool.showRationalesDialog(this, requestCode, permissions,true);
                rationaleShown = true;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed, so the launch screen cannot be left during its prompts or
        // animation.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void requestPermissions() {
        PermissionTool.requestPermissions(this, REQUEST_PERMISSION_SETTING_CODE, permissions);
    }

    private void exitWithPermissionError() {
        // The activity finishes first, and the error message is then shown with this context.
        finish();
        CommonUI.showError(this, getString(R.string.no_necessary_permission_to_run_app));
    }

    private void startLaunchSequence(boolean needCheckNetwork) {
        // SDKs and file config are set up before authentication. The phone-state flag is then
        // marked as asked whether or not it was granted.
        initSdks();
        FileConfig.init(this);
        BTEngine engine = BTEngine.singleton();
        if (!engine.isAuth()) {
            UserEngine.singleton().doAuth(this);
        }
        engine.getSpMgr().getLauncherSp().setAskPhoneStatePermission(true);

        if (UserEngine.singleton().getUserMgr().isLogin()) {
            requestPolicyUpgradeIfNeeded();

            // Runs the update check at most once a day: 24*60*60*1000 = 86,400,000 ms since the
            // stored update time.
            if (System.currentTimeMillis() - engine.getSpMgr().getCommonSp().getUpdateVersionItem().getUpdateTime() >= 24 * 60 * 60 * 1000) {
                engine.getCommonMgr().checkAppUpdate(Config.APP_NAME, engine.getSpMgr().getPersistSp().getVersionCode(), false);
            }
        }

        // With nine views, view 0 starts at 200+120 = 320 ms and runs 190+100*8 = 990 ms, ending
        // at 1310 ms. View 8 starts at 200+9*120 = 1280 ms and runs 190 ms, ending at 1470 ms.
        // Later views start later but finish faster.
        for (int i = 0; i < guideViews.size(); ++i) {
            ViewCompat.animate(guideViews.get(i))
                    .setStartDelay(200 + (i + 1) * 120)
                    .setDuration(190 + 100 * (guideViews.size() - 1 - i))
                    .translationY(slideOffset)
                    .setInterpolator(new OvershootInterpolator(3))
                    .start();
            // Fades the same view to full opacity with the same delay and duration, using a
            // decelerating curve instead of an overshoot.
            ViewCompat.animate(guideViews.get(i))
                    .setStartDelay(200 + (i + 1) * 120)
                    .setDuration(190 + 100 * (guideViews.size() - 1 - i))
                    .setInterpolator(new DecelerateInterpolator())
                    .alpha(1)
                    .start();
        }

        // The 2000 ms delay is longer than the last animation, which ends at 1470 ms, so all views
        // have settled before navigation.
        MyApplication.mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 延迟跳转到下一页面
                navigateToNextScreen();
            }
        }, 2000);
    }

    private void navigateToNextScreen() {
        // A logged-in user who still needs setup goes to the init screen, any other logged-in user
        // goes to main, and everyone else goes to login. The launcher finishes in every branch.
        if (UserEngine.singleton().getUserMgr().isLogin()) {
            if(UserEngine.singleton().getUserSp().isNeedInit()){
                startActivity(InitInfoActivity.buildIntent(this));
            } else {
                startActivity(MainActivity.buildIntent(this));
            }
            finish();
        } else {
            startActivity(LoginActivity.buildIntent(this));
            finish();
        }
    }

    private void initSdks() {
        // Push, crash reporting on the release channel, analytics and the network-change receiver
        // are all started only once permissions have been handled.
        PushMessageHelper.getInstance().init(this);

        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(getApplicationContext());
        strategy.setAppChannel("release");
        strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
            @Override
            public Map<String, String> onCrashHandleStart(int i, String s, String s1, String s2) {
                // The user ID is read when a crash happens, so the report carries whichever user
                // is logged in at that moment.
                CrashReport.setUserId(String.valueOf(UserEngine.singleton().getUserMgr().getUID()));
                return null; //返回null时，日志只会显示SDK中预置的项
            }
        });
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false,strategy);
        AliAnalytics.launchInit(MyApplication.instance.getApplicationContext());
        MyApplication.instance.registerNetWorkChangeReceiver();
    }

    private void requestPolicyUpgradeIfNeeded() {
        // The privacy-policy check is sent only when the switcher asks for it.
        if (BeaytySwitcher.isNeedRequestPolicyUpgrade()) {
            BTEngine.singleton().getCommonMgr().requestCheckPrivacyPolicy();
        }
    }

    @Override
    public String getPageName() {
        // Fixed page name that this screen supplies to BaseActivity.
        return "Beauty_Launcher";
    }
}
