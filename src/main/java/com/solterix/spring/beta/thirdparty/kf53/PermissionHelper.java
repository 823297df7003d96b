/*
 * Static helpers for runtime permissions. requestIfDenied passes the list through
 * getDeniedPermissions and asks only for what is missing, with the answer sent to the activity's
 * onRequestPermissionsResult. Below M no request is made and hasPermission reports true.
 */
package com.solterix.spring.beta.thirdparty.kf53;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {
    private static PermissionHelper instance;

    @TargetApi(Build.VERSION_CODES.M)
    public static final List<String> getDeniedPermissions(Activity activity, List<String> permissions) {
        // Null or empty input gives null rather than an empty list; requestIfDenied checks for
        // both.
        if(permissions == null || permissions.size() == 0) return null;
        List<String> deniedPermissions = new ArrayList<String>();
        for(String permission : permissions) {
            try {
                // Activity.checkSelfPermission exists only from API 23; TargetApi silences lint,
                // so callers must check the version first.
                int state = activity.checkSelfPermission(permission);
                if(state != PackageManager.PERMISSION_GRANTED){
                    deniedPermissions.add(permission);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return deniedPermissions;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static final void requestIfDenied(Activity activity, int requestCode, List<String> permissions) {
        if(permissions == null || permissions.size() == 0) return;
        if(!isMarshmallowOrAbove()) {
            return;
        }
        List<String> deniedPermissions = getDeniedPermissions(activity, permissions);
        // When everything is granted no request is made, so onRequestPermissionsResult is not
        // called.
        if(deniedPermissions != null && deniedPermissions.size() > 0) {
            activity.requestPermissions(deniedPermissions.toArray(new String[deniedPermissions.size()]), requestCode);
        }
    }

    public static final boolean isMarshmallowOrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Single permission check
     * @param activity
     * @param permission
     * @return
     */
    public static final boolean hasPermission(Activity activity, String permission) {
        try {
            // Below 23 permissions are granted at install, so they count as held.
            if (Build.VERSION.SDK_INT >= 23) {
                int state = ContextCompat.checkSelfPermission(activity, permission);
                if (state == PackageManager.PERMISSION_GRANTED) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return true;
            }
        } catch (Exception e) {
            // Any failure during the check counts as not granted.
            e.printStackTrace();
            return false;
        }
    }

}
