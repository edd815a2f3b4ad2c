/*
 * Helps an activity regain runtime permissions by either showing the system permission prompt or
 * sending the user to the app's system settings page. requestPermission maps a code to
 * permissions, requestSystemPermissions picks between prompt and settings, and
 * onRequestPermissionsResult, fed the prompt's answers, opens settings once a permission was
 * denied without the prompt being allowed again.
 */
package com.dw.baseconfig.helper;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;

import com.dw.baseconfig.utils.permission.PermissionObj;
import com.dw.baseconfig.utils.permission.PermissionTool;

import java.util.ArrayList;
import java.util.List;

/**Android 6.0权限设置视图*/
public class SystemPermissionSettingMgr {


    /**开启权限*/
    public static void requestPermission(final Activity activity, int authority){
        if(activity == null)
            return;
        // Codes: 1 storage write, 2 camera, 3 microphone, 4 fine and coarse location; any other
        // value does nothing.
        switch (authority){
            //存储
            case 1:
                requestSystemPermissions(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                break;
            //摄像机
            case 2:
                requestSystemPermissions(activity, Manifest.permission.CAMERA);
                break;
            //麦克风
            case 3:
                requestSystemPermissions(activity, Manifest.permission.RECORD_AUDIO);
                break;
            //地理位置
            case 4:
                requestSystemPermissions(activity, Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION);
                break;
        }
    }


    /**系统授权*/
    private static void requestSystemPermissions(Activity activity, String ...permissions){
        //6.0以下，直接跳转到权限设置（此时无可设置）
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            // Before Android 6.0 (API 23) permissions are granted at install, so there is nothing
            // to prompt for and the settings page opens directly.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
            activity.startActivity(intent);
        } else {
            ArrayList<PermissionObj> permissionList = new ArrayList<>();

            for (String permission : permissions){
                permissionList.add(new PermissionObj(permission, ""));
            }

            // A null or empty result goes to settings rather than the prompt.
            List<PermissionObj> resultList = PermissionTool.checkPermissions(activity, permissionList);
            if(resultList == null || resultList.isEmpty()){
                openAppDetailSettings(activity);
            } else {
                boolean isOpenAppOpsPermission = false;
                // One entry with REFUSE_TYPE_APPOPS is enough to open settings instead of
                // prompting.
                for (PermissionObj obj : resultList){
                    if(obj.getRefuseType() == PermissionObj.REFUSE_TYPE_APPOPS){
                        isOpenAppOpsPermission = true;
                        break;
                    }
                }

                if(isOpenAppOpsPermission){
                    openAppDetailSettings(activity);
                } else {
                    // Answers arrive in the activity's onRequestPermissionsResult with request
                    // code 4082, which may pass them to onRequestPermissionsResult here.
                    ActivityCompat.requestPermissions(activity, PermissionObj.getPermissions(resultList), 4082);
                }
            }
        }
    }


    private static void openAppDetailSettings(Activity activity){
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }


    /**
     * Walks the paired arrays up to the shorter one. shouldShowRequestPermissionRationale is false
     * for a permission denied with do-not-ask-again, and then settings open once and the method
     * stops; plain denials are left alone.
     */
    public static void onRequestPermissionsResult(Activity activity, String[] permissions, int[] grantResults){
        //遍历判断是否有权限被拒绝，并且勾选了不再提醒
        for(int i = 0; i < permissions.length; i++){
            if(i >= grantResults.length)
                break;

            //当前权限有被用户拒绝的
            if(grantResults[i] != PackageManager.PERMISSION_GRANTED){
                //true:拒绝权限 (点击弹出的权限提示框的选项“拒绝”) false:拒绝权限并且勾选“以后不再提示” (权限被拒绝，且勾选了不再提示)
                if(!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])){
                    openAppDetailSettings(activity);
                    return;
                }
            }
        }
    }
}
