/*
 * Treats a permission as refused when the runtime grant is missing or, from API 23, when its app
 * op is ignored or errored. checkPermissions marks each refused PermissionObj with the matching
 * type. requestPermissions asks the system for a list. onRequestPermissionsResult splits the reply
 * into granted and denied lists for PermissionCallbacks and flags denials that can no longer be
 * asked for. showRationalesDialog joins the rationales and offers the app's settings page.
 */
package com.dw.baseconfig.utils.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dw.baseconfig.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions: which are missing, asking for them, explaining them, and sorting the
 * system's answer into granted and denied for the callbacks.
 */
public class PermissionTool {

    /**
     * Exactly one of the first two methods is called for a non-empty reply with no denials.
     * onPermissionsGranted is followed by onPermissionsDenied in the same call.
     */
    public interface PermissionCallbacks {
        void onPermissionsAllGranted(int requestCode, List<String> perms);

        void onPermissionsGranted(int requestCode, List<String> perms);

        /**
         * permanentlyDenied: some denied permission can no longer be asked for ("don't ask
         * again"), so only the settings page can grant it.
         */
        void onPermissionsDenied(int requestCode, List<String> perms, boolean permanentlyDenied);
    }

    /**
     * The permissions of the list not granted yet (refuse type set), or null when all are.
     */
    public static List<PermissionObj> checkPermissions(Activity activity, List<PermissionObj> permissions) {
        // Null or empty input returns null, the same result as "all granted", so callers cannot
        // tell the two apart.
        if (permissions == null || permissions.isEmpty()) {
            return null;
        }
        List<PermissionObj> refused = new ArrayList<>();
        for (PermissionObj obj : permissions) {
            // The runtime check comes first. A permission is checked against its app op only when
            // the runtime grant is present, so each refused object gets exactly one type.
            if (ContextCompat.checkSelfPermission(activity, obj.getPermission()) != PackageManager.PERMISSION_GRANTED) {
                obj.setRefuseType(PermissionObj.REFUSE_TYPE_RUNTIME);
                refused.add(obj);
            } else if (isAppOpDenied(activity, obj.getPermission())) {
                obj.setRefuseType(PermissionObj.REFUSE_TYPE_APPOPS);
                refused.add(obj);
            }
        }
        // The returned objects are the caller's own instances, now changed by setRefuseType.
        return refused.isEmpty() ? null : refused;
    }

    private static boolean isAppOpDenied(Context context, String permission) {
        // Before API 23 there are no runtime permissions to map to ops, so the app op check is
        // skipped.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        // permissionToOp returns null for a permission with no app op; such a permission counts as
        // not blocked.
        String op = AppOpsManager.permissionToOp(permission);
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        if (op == null || appOps == null) {
            return false;
        }
        int mode = appOps.checkOpNoThrow(op, Process.myUid(), context.getPackageName());
        // MODE_DEFAULT, MODE_ALLOWED and MODE_FOREGROUND are not in this test, so they count as
        // allowed.
        return mode == AppOpsManager.MODE_IGNORED || mode == AppOpsManager.MODE_ERRORED;
    }

    public static void requestPermissions(Activity activity, int requestCode, List<PermissionObj> permissions) {
        if (permissions == null || permissions.isEmpty()) {
            return;
        }
        // The result comes back through the activity's onRequestPermissionsResult with this
        // requestCode.
        ActivityCompat.requestPermissions(activity, PermissionObj.getPermissions(permissions), requestCode);
    }

    /**
     * Lists why each permission is needed and offers the app's settings page (opened for result
     * with requestCode). finishOnCancel: cancelling closes the activity.
     */
    public static void showRationalesDialog(final Activity activity, final int requestCode, List<PermissionObj> permissions,
                                            final boolean finishOnCancel) {
        // Showing a dialog on a finishing activity can throw, so the method returns before
        // building one.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        StringBuilder message = new StringBuilder();
        if (permissions != null) {
            for (PermissionObj obj : permissions) {
                if (!TextUtils.isEmpty(obj.getRationale())) {
                    // Rationales are joined with a newline between them. Empty ones are skipped,
                    // so with none the dialog has only a title and buttons.
                    if (message.length() > 0) {
                        message.append('\n');
                    }
                    message.append(obj.getRationale());
                }
            }
        }
        // Because the dialog is not cancelable, back and outside taps do nothing; the user must
        // press one of the two buttons.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.permission_rationale_title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.permission_go_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                        // The settings page result arrives in the activity's onActivityResult
                        // under requestCode. The caller must check the permissions again there,
                        // because that result carries no grant data.
                        activity.startActivityForResult(intent, requestCode);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With finishOnCancel false, cancelling only closes the dialog.
                        if (finishOnCancel) {
                            activity.finish();
                        }
                    }
                })
                .show();
    }

    /**
     * Sorts the system's answer: all granted → onPermissionsAllGranted; otherwise the granted
     * ones (if any) to onPermissionsGranted and the denied ones to onPermissionsDenied.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
                                                  PermissionCallbacks callbacks) {
        if (callbacks == null || permissions == null || grantResults == null) {
            return;
        }
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        // Arrays of different length are paired only up to the shorter one. The extra permissions
        // are ignored.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        // Empty arrays, as the system may deliver when a request is interrupted, produce no
        // callback at all.
        if (granted.isEmpty() && denied.isEmpty()) {
            return;
        }
        if (denied.isEmpty()) {
            callbacks.onPermissionsAllGranted(requestCode, granted);
            return;
        }
        if (!granted.isEmpty()) {
            callbacks.onPermissionsGranted(requestCode, granted);
        }
        // shouldShowRequestPermissionRationale is false right after a denial only under "don't ask
        // again" or a policy block. One such permission marks the whole denial as permanent.
        boolean permanentlyDenied = false;
        // The check needs an Activity. When the callbacks object is not one, permanentlyDenied
        // stays false.
        if (callbacks instanceof Activity) {
            for (String perm : denied) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale((Activity) callbacks, perm)) {
                    permanentlyDenied = true;
                    break;
                }
            }
        }
        callbacks.onPermissionsDenied(requestCode, denied, permanentlyDenied);
    }
}
