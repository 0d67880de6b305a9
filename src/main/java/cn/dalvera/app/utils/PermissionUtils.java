/*
 * Checks and requests the three runtime permissions in permissions: phone state, and reading and
 * writing external storage. checkPermission returns, in list order, only those not yet granted,
 * and an empty array when all are granted. That array can be passed to requestPermissions with a
 * request code that the activity receives in its result callback.
 */
package cn.dalvera.app.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {
    public static final String[] permissions = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static String[] checkPermission(Context context) {
        List<String> result = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(context, p)
                    != PackageManager.PERMISSION_GRANTED) {
                result.add(p);
            }
        }
        return result.toArray(new String[result.size()]);
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

}
