/*
 * Two app-level helpers. One checks whether the app's own process is in the foreground by scanning
 * the running processes; the other starts the system installer for an APK file, choosing a content
 * or file URI by platform level.
 */
package com.dw.core.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.List;

public class AppUtils {

    /** True when this app's process is in the foreground. */
    public static boolean isAppResume(Context context) {
        if (context == null) {
            return false;
        }
        // A null manager or a null process list answers false rather than throwing.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        String name = context.getApplicationInfo().processName;
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            // The first entry whose name equals the app's main process name decides; the app's
            // other processes are not checked.
            if (info.processName.equals(name)) {
                return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /** Hands the APK to the package installer, through the FileProvider of the authority from N on. */
    public static void installApk(Context context, File apk, String authority) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Needed because the context passed in may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, authority, apk);
            // Lets the installer read the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
