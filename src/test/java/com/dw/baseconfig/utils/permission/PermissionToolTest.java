/*
 * Covers both halves of PermissionTool. checkPermissions filters a list down to the permissions
 * not yet granted and marks each as a runtime refusal. onRequestPermissionsResult splits the
 * system's grant array between the callbacks. Permissions are granted through Robolectric's shadow
 * application.
 */
package com.dw.baseconfig.utils.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** PermissionTool reports what is missing and sorts the system's answer for the callbacks. */
@RunWith(RobolectricTestRunner.class)
public class PermissionToolTest {

    @Test
    public void checkReportsOnlyMissingPermissions() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Shadows.shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        PermissionObj camera = new PermissionObj(Manifest.permission.CAMERA, "camera");
        List<PermissionObj> missing = PermissionTool.checkPermissions(activity, new ArrayList<>(Arrays.asList(
                new PermissionObj(Manifest.permission.READ_EXTERNAL_STORAGE, "read"), camera)));
        // The returned list holds the very camera object the test passed in, which is why its
        // refuse type can be read from camera afterwards.
        assertEquals(Arrays.asList(camera), missing);
        assertEquals(PermissionObj.REFUSE_TYPE_RUNTIME, camera.getRefuseType());

        Shadows.shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Once everything is granted the result is null rather than an empty list, so callers have
        // to check for null.
        assertNull(PermissionTool.checkPermissions(activity, missing));
    }

    @Test
    public void resultSortsGrantedAndDenied() {
        final List<String> calls = new ArrayList<>();
        PermissionTool.PermissionCallbacks callbacks = new PermissionTool.PermissionCallbacks() {
            public void onPermissionsAllGranted(int code, List<String> perms) { calls.add("all" + code + perms); }
            public void onPermissionsGranted(int code, List<String> perms) { calls.add("granted" + perms); }
            public void onPermissionsDenied(int code, List<String> perms, boolean permanently) { calls.add("denied" + perms); }
        };
        PermissionTool.onRequestPermissionsResult(5, new String[]{"a", "b"},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED}, callbacks);
        // A mixed answer calls onPermissionsGranted with the granted names, then
        // onPermissionsDenied with the rest, in that order, and never onPermissionsAllGranted.
        assertEquals(Arrays.asList("granted[a]", "denied[b]"), calls);

        calls.clear();
        PermissionTool.onRequestPermissionsResult(5, new String[]{"a"}, new int[]{PackageManager.PERMISSION_GRANTED}, callbacks);
        // When every permission is granted, only onPermissionsAllGranted runs, with request code
        // 5; the per-list callbacks are skipped.
        assertEquals(Arrays.asList("all5[a]"), calls);
    }
}
