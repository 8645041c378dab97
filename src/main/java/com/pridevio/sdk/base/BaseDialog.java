package com.pridevio.sdk.base;

import android.app.Dialog;
import android.content.Context;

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
}
