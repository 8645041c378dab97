/*
 * Lazily created singleton that shows a text popup on YLManager's current Activity. Each showPopup
 * call builds a new BaseDialog from xj_popup_layout, sets the text, and dismisses the dialog when
 * the confirm button is clicked.
 */
package com.pridevio;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.hnyl.core.YLManager;
import com.pridevio.sdk.base.BaseDialog;
import com.pridevio.sdk.utils.ResourceUtil;

/**
 * 登录后弹窗（popup_config.after_login）：一段文字加确定按钮。
 */
public class PopupManager {
    private static PopupManager instance;

    /**
     * synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized PopupManager getInstance() {
        if (instance == null) {
            instance = new PopupManager();
        }
        return instance;
    }

    public void showPopup(String content) {
        Activity activity = YLManager.getInstance().getActivity();
        // Nothing is shown when there is no activity, when it is finishing, or when the content is
        // null or empty. This keeps a dialog from being attached to an activity that is going
        // away.
        if (activity == null || activity.isFinishing() || TextUtils.isEmpty(content)) return;
        final BaseDialog dialog = new BaseDialog(activity, ResourceUtil.getResource(activity, "style", "yj_common_custom_dialog"));
        dialog.setContentView(ResourceUtil.getResource(activity, "layout", "xj_popup_layout"));
        ((TextView) dialog.findViewById(ResourceUtil.getResource(activity, "id", "tv_popup_text"))).setText(content);
        dialog.findViewById(ResourceUtil.getResource(activity, "id", "btn_xj_pop_confirm")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
