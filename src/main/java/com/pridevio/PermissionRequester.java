/*
 * request calls onPass at once when the permission is already held. Otherwise it stores the
 * callback in a static field, shows the reason toast and asks the system. The host Activity must
 * forward onRequestPermissionsResult here so the stored callback gets onPass or onFail.
 */
package com.pridevio;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.hnyl.core.common.Log;
import com.hnyl.core.utils.ToastUtils;
import com.pridevio.sdk.callback.MethodPasserCallback;

/**
 * 申请单个运行时权限；结果经 Activity.onRequestPermissionsResult 转回来。
 */
public class PermissionRequester {
    public static final int REQUEST_CODE = 0x5A1;
    /**
     * Only one pending callback is held, so a second request made before the result arrives
     * replaces the first.
     */
    private static MethodPasserCallback waiting;

    public interface PermissionCallback {
        void onGranted();

        void onDenied(String... permissions);

        void onNeverAskAgain(String... permissions);
    }

    public static void request(Activity activity, String permission, String tag, String reason, MethodPasserCallback cb) {
        if (PermissionChecker.hasPermission(activity, permission)) {
            cb.onPass();
            return;
        }
        Log.i("PermissionRequester", tag + " -> " + permission);
        waiting = cb;
        ToastUtils.toastShow(activity, reason);
        activity.requestPermissions(new String[]{permission}, REQUEST_CODE);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results carrying another request code, or arriving with nothing pending, are ignored.
        if (requestCode != REQUEST_CODE || waiting == null) {
            return;
        }
        MethodPasserCallback cb = waiting;
        // The callback is cleared before it is called, so it fires once.
        waiting = null;
        // An empty result array counts as denied, and every entry must be granted; for example,
        // results [GRANTED, DENIED] call onFail.
        boolean granted = grantResults != null && grantResults.length > 0;
        if (granted) {
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
        }
        if (granted) {
            cb.onPass();
        } else {
            cb.onFail();
        }
    }
}
