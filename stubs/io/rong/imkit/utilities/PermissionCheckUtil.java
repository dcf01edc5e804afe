/*
 * Stand-in for the IM kit's (io.rong.imkit) permission helper, written from the app's calls: true when
 * every permission is granted already; otherwise the request* forms ask the user (answers arrive at the
 * activity or fragment as usual) and give false.
 */
package io.rong.imkit.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

public class PermissionCheckUtil {

    private static final int REQUEST_CODE = 100;

    public static boolean checkPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean requestPermissions(Activity activity, String[] permissions) {
        if (checkPermissions(activity, permissions)) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
        return false;
    }

    public static boolean requestPermissions(Fragment fragment, String[] permissions) {
        if (checkPermissions(fragment.getContext(), permissions)) {
            return true;
        }
        fragment.requestPermissions(permissions, REQUEST_CODE);
        return false;
    }
}
