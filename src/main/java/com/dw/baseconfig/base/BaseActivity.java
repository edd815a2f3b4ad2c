/*
 * Base activity that sets up an edge-to-edge status bar, keeps an app-active flag across stop and
 * resume, and forwards permission results to PermissionTool with itself as the callback target.
 * Subclasses opt into a BTUrlHelper through needBTUrlHelper and choose the status icon shade by
 * overriding isDarkStatusFont. The static helpers read a handler Message's arg1 as an ErrorCode.
 * The getters pull text from a CommonRes carried in obj and return null when there is none.
 */
package com.dw.baseconfig.base;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dw.baseconfig.engine.ErrorCode;
import com.dw.baseconfig.utils.bturl.BTUrlHelper;
import com.dw.baseconfig.utils.permission.PermissionTool;
import com.dw.beautyfit.dto.commons.CommonRes;
import com.dw.btime.module.uiframe.LifeApplication;
import com.dw.btime.module.uiframe.LifeProcessorActivity;
import com.dw.router.QbbRouter;

import java.util.List;

public abstract class BaseActivity extends LifeProcessorActivity implements PermissionTool.PermissionCallbacks {

    private BTUrlHelper urlHelper;
    /**
     * Cleared in onStop once the whole app is no longer resumed, so the next onResume can tell the
     * app came back from the background.
     */
    protected boolean mIsAppActive = true;
    protected static final int REQUEST_CODE_REQUEST_ONCREATE_PERMISSION = 0xFFDF;

    @Override
    public void initWindow() {

        // setStatusBarColor and the system-bar flags need API 21; older devices keep the theme's
        // status bar.
        if (Build.VERSION.SDK_INT >= 21) {
            View decorView = getWindow().getDecorView();
            // The window draws the status bar color only with this flag set. The
            // translucent-status flag would override that color, so it is cleared.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int sysUInt = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists from API 23 and draws dark icons over the
                // fully transparent bar, while LAYOUT_FULLSCREEN lets content run under the bar.
                if (isDarkStatusFont()) {
                    sysUInt = sysUInt | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
                decorView.setSystemUiVisibility(sysUInt);
                getWindow().setStatusBarColor(Color.argb(0, 0, 0, 0));
            } else {
                // Before API 23 the icons are always light, so a partly opaque black bar (alpha 96
                // of 255) keeps them readable.
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                getWindow().setStatusBarColor(Color.argb(96, 0, 0, 0));
            }
        }
    }

    /**
     * 是否黑色状态字体
     */
    protected boolean isDarkStatusFont() {
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helper exists only when the subclass returns true; other activities keep urlHelper
        // null.
        if (needBTUrlHelper()) {
            urlHelper = new BTUrlHelper(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!mIsAppActive) {
            mIsAppActive = true;

            // On return from the background, asks the user provider through the router to refresh
            // the message count. The target method is matched by the string name getMessageNum.
            QbbRouter.with(this).setUrl("qbb6url://user/provider/user").forProvider()
                    .callMethod(this, "getMessageNum", Void.class);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (!LifeApplication.isAppResume(this)) {
            mIsAppActive = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (urlHelper != null) {
            urlHelper = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // PermissionTool reports back through the three callbacks below, which do nothing unless a
        // subclass overrides them.
        PermissionTool.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    public static boolean isMessageOK(Message msg) {
        return ErrorCode.isOK(msg.arg1);
    }

    public static boolean isMessageError(Message msg) {
        return ErrorCode.isError(msg.arg1);
    }

    protected String getMsgInfo(Message msg) {
        try {
            if (msg != null) {
                // A non-CommonRes obj throws ClassCastException, which is swallowed, so callers
                // get null for both a missing and a mismatched payload.
                CommonRes commonRes = (CommonRes) msg.obj;
                if (commonRes != null) {
                    return commonRes.getMsgInfo();
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    public String getErrorInfo(Message msg) {
        try {
            if (msg != null) {
                CommonRes commonRes = (CommonRes) msg.obj;
                if (commonRes != null) {
                    return commonRes.getErrorInfo();
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    public void generateCoverageFile() {
    }

    /**
     * 是否需要用到url跳转
     */
    protected boolean needBTUrlHelper() {
        return false;
    }

    @Override
    public void onPermissionsAllGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms, boolean isOrigin) {

    }
}
