/*
 * Dialog base class that adds getActivity to find the Activity owning the dialog's context.
 */
package com.pridevio.sdk.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * 所有 SDK 弹窗的根类。
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
    }

    public BaseDialog(Context context, int theme) {
        super(context, theme);
    }

    // 弹窗所属的 Activity
    public Activity getActivity() {
        Context c = getContext();
        // Unwraps ContextWrapper layers, for example a ContextThemeWrapper around an Activity,
        // until an Activity is found. If none is found it falls back to getOwnerActivity, which
        // may be null.
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) return (Activity) c;
            c = ((ContextWrapper) c).getBaseContext();
        }
        return getOwnerActivity();
    }
}
