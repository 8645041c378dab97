/*
 * Shows a short Toast and silently skips a null context or null message, so callers can pass
 * values they have not checked.
 */
package com.hnyl.core.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void toastShow(Context context, String msg) {
        if (context == null || msg == null) {
            return;
        }
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
