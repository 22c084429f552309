package com.mukesh.permissions;

import android.app.Activity;
import android.content.pm.PackageManager;

/**
 * Stand-in for com.mukesh:permissions' AppPermissions (not served here):
 * the framework's runtime permission calls.
 */
public class AppPermissions {

    public boolean hasPermission(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void requestPermission(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
