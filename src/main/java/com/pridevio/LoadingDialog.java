/*
 * Builds its content in code during onCreate: a horizontal LinearLayout holding a ProgressBar and
 * a fixed loading label. It is padded, given the yj_dialog_bg drawable, and made non-cancelable in
 * the constructor.
 */
package com.pridevio;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pridevio.sdk.base.BaseDialog;
import com.pridevio.sdk.utils.ResourceUtil;

/**
 * 请求进行中的转圈提示，不可取消。
 */
public class LoadingDialog extends BaseDialog {

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context c = getContext();
        // 16 dp converted to pixels; on a screen with density 2.0 this gives 32 px, and the cast
        // truncates any fraction.
        int pad = (int) (16 * c.getResources().getDisplayMetrics().density);
        LinearLayout box = new LinearLayout(c);
        box.setGravity(Gravity.CENTER_VERTICAL);
        box.setPadding(pad, pad, pad, pad);
        box.setBackgroundResource(ResourceUtil.getResource(c, "drawable", "yj_dialog_bg"));
        box.addView(new ProgressBar(c));
        TextView text = new TextView(c);
        text.setText("加载中...");
        text.setTextColor(0xFF333333);
        text.setPadding(pad, 0, 0, 0);
        box.addView(text);
        setContentView(box);
    }
}
