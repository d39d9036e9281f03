/*
 * Checks several Android permissions at once and is true only when every one is granted.
 */
package com.veltevio.sdk.permission;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 权限检查
 */
public class PermissionsUtil {

    /**
     * 所有权限都已授予时返回 true
     */
    public static boolean checkPermission(Context context, String... permissions) {
        // Stops at the first denied permission; with no arguments the loop is skipped and the
        // result is true.
        for (String permission : permissions) {
            if (context.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
