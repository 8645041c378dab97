/*
 * Reads a single meta-data entry from the application element of the manifest. It turns every
 * failure into an empty string, so callers only need to check for "".
 */
package com.pridevio.sdk.utils;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 读取 AndroidManifest application 节点下的 meta-data。
 */
public class BundleUtils {

    /**
     * meta-data 的值，没有时返回 ""。
     */
    public static String getADParamsValue(Activity activity, String key) {
        // A null activity or key returns "" without touching the PackageManager.
        if (activity == null || key == null) {
            return "";
        }
        try {
            // GET_META_DATA is required; without it info.metaData is null and every key would read
            // as missing.
            ApplicationInfo info = activity.getPackageManager()
                    .getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                Object value = info.metaData.get(key);
                if (value != null) {
                    // Meta-data values can be stored as numbers or booleans, so they are converted
                    // to text; an integer 123 comes back as "123".
                    return String.valueOf(value);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // The error is only logged; control falls through to the empty-string return.
            LogUtil.e("meta-data " + key + ": " + e.getMessage());
        }
        return "";
    }
}
