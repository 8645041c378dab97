/*
 * Base for user-center dialogs such as password change. onCreate sets the subclass layout, keeps
 * its root view and hands that root to initView, and the helpers below act on it. Resource ids are
 * looked up by name through ResourceUtil against the constructor context. Before onCreate,
 * setPhoneCodeVisible and refreshData touch no views, and setTitle falls back to the window title.
 */
package com.pridevio;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.hnyl.core.YLManager;
import com.hnyl.core.model.UserBean;
import com.pridevio.sdk.base.BaseDialog;
import com.pridevio.sdk.utils.ResourceUtil;

/**
 * 用户中心类弹窗（修改密码）的基类：onCreate 载入 getLayoutId() 后调用 initView(root)。
 */
public class BaseUserCenterDialog extends BaseDialog {
    protected Context context;
    private View root;

    public BaseUserCenterDialog(Context context) {
        super(context, ResourceUtil.getResource(context, "style", "yj_common_custom_dialog"));
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // The first child of the content frame is the inflated layout's root, which initView and
        // the lookups below search.
        root = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        initView(root);
    }

    /** 子类给出布局 id。 */
    public int getLayoutId() {
        // Subclasses must override this, since onCreate passes it straight to setContentView.
        return 0;
    }

    public void initView(View view) {
    }

    private int res(String type, String name) {
        return ResourceUtil.getResource(context, type, name);
    }

    public int getLayoutRes(String name) {
        return res("layout", name);
    }

    public int getTitleRes(String name) {
        return res("string", name);
    }

    public String getStringRes(String name) {
        int id = res("string", name);
        return id == 0 ? "" : context.getString(id);
    }

    public int getViewId(String name) {
        return res("id", name);
    }

    public int getUserCenterId() {
        return getViewId("gr_account_user_center");
    }

    /** 标题写进布局里的 yj_dialog_title。 */
    @Override
    public void setTitle(int titleId) {
        // Falls back to the window title when the layout has no yj_dialog_title view or the id is
        // 0.
        TextView title = root == null ? null : (TextView) root.findViewById(getViewId("yj_dialog_title"));
        if (title != null && titleId != 0) {
            title.setText(titleId);
        } else {
            super.setTitle(titleId);
        }
    }

    public void setPhoneCodeVisible(boolean visible) {
        View button = root == null ? null : root.findViewById(getViewId("gr_account_forgetpwd_log_dialog_phone_code"));
        if (button != null) {
            button.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public boolean isPhoneBound() {
        UserBean user = YLManager.getInstance().getUserBean();
        // True only with a current user whose mobile is non-empty.
        return user != null && !TextUtils.isEmpty(user.getMobile());
    }

    /** 清空布局中所有输入框。 */
    public void refreshData() {
        clearFields(root);
    }

    private void clearFields(View view) {
        // Walks the tree depth-first; EditText is matched before ViewGroup, and other leaf views
        // are left alone.
        if (view instanceof EditText) {
            ((EditText) view).setText("");
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                clearFields(group.getChildAt(i));
            }
        }
    }

    public void handleResult(int from, Object result) {
    }
}
