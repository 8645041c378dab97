/*
 * Builds and shows a real-name dialog and acts as the Dialog that LoginManager reports back to.
 * Call show(closable, type, ...) first to set the options, then show(Activity) to build the
 * BaseDialog, wire the close and confirm views, and display it. Submitting registers this object
 * as LoginManager's listener before verifyRealName, and a result code of 0 closes the dialog.
 */
package com.pridevio;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.hnyl.core.utils.ToastUtils;
import com.pridevio.sdk.base.BaseDialog;
import com.pridevio.sdk.utils.ResourceUtil;

/**
 * 实名认证弹窗：姓名 + 身份证号，提交给 LoginManager.verifyRealName。
 * closable 时显示关闭按钮，关闭后按已认证继续登录流程（LoginManager.onAfterLogin）。
 */
public class RealNameDialogHelper implements Dialog {
    private boolean closable;
    private int type;
    private Activity activity;
    private BaseDialog dialog;

    public RealNameDialogHelper() {
    }

    /**
     * Only records closable and type for the next show(Activity).
     */
    public void show(boolean closable, int type, boolean unused) {
        this.closable = closable;
        this.type = type;
    }

    /**
     * A null activity returns without building anything; otherwise a new BaseDialog replaces any
     * earlier one held in dialog.
     */
    public void show(Activity activity) {
        if (activity == null) return;
        this.activity = activity;
        dialog = new BaseDialog(activity, id("style", "yj_common_custom_dialog"));
        dialog.setContentView(id("layout", "xj_real_name_layout"));
        dialog.setCancelable(false);
        final EditText nameField = (EditText) dialog.findViewById(id("id", "xj_et_real_name"));
        final EditText cardField = (EditText) dialog.findViewById(id("id", "xj_et_id_card"));
        View closeButton = dialog.findViewById(id("id", "xj_iv_real_name_close"));
        // When closable is false the close view is hidden, and the non-cancelable dialog can only
        // be left after a result code of 0.
        closeButton.setVisibility(closable ? View.VISIBLE : View.GONE);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
                LoginManager.getInstance().onAfterLogin();
            }
        });
        dialog.findViewById(id("id", "xj_btn_real_name_confirm")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit(nameField.getText().toString().trim(), cardField.getText().toString().trim());
            }
        });
        dialog.show();
    }

    /**
     * An empty name is checked before an empty card number; each shows its own toast and sends
     * nothing.
     */
    private void submit(String name, String card) {
        if (name.isEmpty()) {
            ToastUtils.toastShow(activity, "请输入真实姓名");
        } else if (card.isEmpty()) {
            ToastUtils.toastShow(activity, "请输入身份证号码");
        } else {
            // The listener is set before the request so the verification result reaches onResult.
            LoginManager.getInstance().setListener(this);
            LoginManager.getInstance().verifyRealName(activity, name, card);
        }
    }

    /**
     * Resolves names against the stored activity, so it only works after show(Activity) has set
     * it.
     */
    private int id(String type, String name) {
        return ResourceUtil.getResource(activity, type, name);
    }

    @Override
    public void onResult(int code, Bundle bundle) {
        // The Bundle overload forwards to the Object overload so both share the code check.
        onResult(code, (Object) bundle);
    }

    @Override
    public void onResult(int code, Object obj) {
        // Only code 0 closes the dialog; any other code leaves it open for another attempt.
        if (code == 0) {
            close();
        }
    }

    @Override
    public void attachChild(Dialog dialog) {
    }

    @Override
    public boolean isValid() {
        // Valid while the activity exists and is not finishing.
        return activity != null && !activity.isFinishing();
    }

    @Override
    public String getName() {
        return "RealNameDialog";
    }

    @Override
    public void close() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public Dialog getParent() {
        // There is no parent, and attachChild ignores children.
        return null;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }
}
