/*
 * Non-cancelable dialog that inflates xj_notice_layout in onCreate and fills its title and content
 * from the after-notice of YLManager's package detail. Clicking the confirm view dismisses it.
 */
package com.pridevio;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.hnyl.core.YLManager;
import com.hnyl.core.model.PackageDetailBean;
import com.pridevio.sdk.base.BaseDialog;
import com.pridevio.sdk.utils.ResourceUtil;

/**
 * 登录后公告：显示包配置里 after_notice 的标题和内容。
 */
public class NoticeDialog extends BaseDialog implements View.OnClickListener {
    private final Activity activity;

    public NoticeDialog(Activity activity) {
        super(activity, ResourceUtil.getResource(activity, "style", "yj_common_custom_dialog"));
        this.activity = activity;
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getResource(activity, "layout", "xj_notice_layout"));
        PackageDetailBean detail = YLManager.getInstance().getPackageDetailBean();
        // A missing package detail or a missing notice leaves the title and content views as the
        // layout defines them, rather than throwing.
        PackageDetailBean.AfterNotice notice = detail == null ? null : detail.getAfter_notice();
        if (notice != null) {
            ((TextView) findViewById(ResourceUtil.getResource(activity, "id", "xj_notice_title"))).setText(notice.getTitle());
            ((TextView) findViewById(ResourceUtil.getResource(activity, "id", "xj_notice_content"))).setText(notice.getContent());
        }
        // The confirm listener is attached even when there is no notice, and it is the only way to
        // close the dialog because the dialog is non-cancelable.
        findViewById(ResourceUtil.getResource(activity, "id", "xj_notice_confirm")).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
