/*
 * Builds login and registration dialogs as a vertical frame: a replaceable header sits above a
 * subclass content layout, and the class wires in the shared close button, agreement check and
 * input-length checks. onCreate drives the order: inflate the content, set the frame, install the
 * default header, find the agreement box, then call onViewCreated. Results reach subclasses
 * through the onResult and onMessage hooks. attachChild links nested dialogs by setting the
 * child's parent.
 */
package com.pridevio;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hnyl.core.model.UserBean;
import com.hnyl.core.utils.ToastUtils;
import com.pridevio.sdk.base.BaseDialog;
import com.pridevio.sdk.utils.ResourceUtil;

/**
 * 登录/注册类弹窗的基类：标题栏（yj_dialog_header，可用 setHeaderLayout 替换）+ 内容布局。
 * 子类覆盖 getLayoutId() 给出内容布局，覆盖 onViewCreated() 绑定控件。
 * 输入框的校验结果用 setActivated(!ok) 标记（背景 yj_edit_bg 在 activated 时显示红框）。
 */
public class BaseLoginDialog extends BaseDialog implements Dialog, View.OnClickListener {
    protected Context context;
    /**
     * The dialog's own themed context from getContext(), used for every by-name resource lookup;
     * context keeps whatever the constructor was given.
     */
    protected Context baseContext;
    public CheckBox agreementCheckBox;

    private LinearLayout frame;
    private FrameLayout header;
    private View closeView;
    private int titleRes;
    private Dialog parent;
    /**
     * Mirrors the cancelable flag so allowCancel can report it.
     */
    private boolean backEnabled = true;

    public BaseLoginDialog(Context context) {
        super(context, ResourceUtil.getResource(context, "style", "yj_common_custom_dialog"));
        this.context = context;
        this.baseContext = getContext();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        frame = new LinearLayout(getContext());
        frame.setOrientation(LinearLayout.VERTICAL);
        frame.setBackgroundResource(getDrawableResId("yj_dialog_bg"));
        header = new FrameLayout(getContext());
        frame.addView(header);
        // Inflating with frame as the parent, but without attaching, gives the content the frame's
        // layout params before addView.
        View root = LayoutInflater.from(getContext()).inflate(getLayoutId(), frame, false);
        frame.addView(root);
        setContentView(frame);
        // Installed after setContentView so the header container exists; setHeaderLayout returns
        // early while header is null.
        setHeaderLayout(getLayoutId("yj_dialog_header"));
        // Looked up in the content root only; a layout without it leaves the field null, and
        // canLogin then always passes.
        agreementCheckBox = (CheckBox) root.findViewById(getViewId("cb_xj_agreement"));
        onViewCreated(root);
    }

    public int getLayoutId() {
        // Subclasses must override this, since onCreate inflates the returned id.
        return 0;
    }

    public void onViewCreated(View root) {
    }

    public void onViewsReady() {
    }

    // ---------- 按名称查资源 ----------

    private int res(String type, String name) {
        // An empty or null name short-circuits to 0 without asking ResourceUtil.
        return TextUtils.isEmpty(name) ? 0 : ResourceUtil.getResource(baseContext, type, name);
    }

    public int getLayoutId(String name) {
        return res("layout", name);
    }

    public int getViewId(String name) {
        return res("id", name);
    }

    public int getStringId(String name) {
        return res("string", name);
    }

    public String getStringByName(String name) {
        int id = getStringId(name);
        // A missing string yields an empty string instead of a lookup call.
        return id == 0 ? "" : baseContext.getString(id);
    }

    public int getDrawableResId(String name) {
        return res("drawable", name);
    }

    // ---------- 标题栏 ----------

    public void setTitleText(int resId) {
        // Remembered so setHeaderLayout can reapply it to a swapped-in header; an id of 0 keeps
        // the current text.
        titleRes = resId;
        TextView title = header == null ? null : (TextView) header.findViewById(getViewId("yj_dialog_title"));
        if (title != null && resId != 0) {
            title.setText(resId);
        }
    }

    /** 换一个标题栏布局；新布局里的 yj_dialog_close 仍是关闭按钮，有 yj_dialog_title 时沿用标题。 */
    public void setHeaderLayout(int layoutId) {
        if (header == null || layoutId == 0) return;
        header.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutId, header, true);
        closeView = header.findViewById(getViewId("yj_dialog_close"));
        if (closeView != null) {
            closeView.setOnClickListener(this);
        }
        setTitleText(titleRes);
    }

    public void setHeaderVisible(boolean visible) {
        if (header != null) {
            header.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** id > 0：按该 id 查找；否则返回标题栏的关闭按钮。 */
    public View findCloseButton(View root, int id) {
        int viewId = id > 0 ? id : getViewId("yj_dialog_close");
        View v = root == null ? null : root.findViewById(viewId);
        // Falls back to the whole frame, which also holds the header, so the default close button
        // is found even when root is only the content view.
        if (v == null && frame != null) {
            v = frame.findViewById(viewId);
        }
        return v;
    }

    public boolean isSubDialog() {
        return parent != null;
    }

    public Dialog getParentDialog() {
        return parent;
    }

    public void setBackEnabled(boolean enabled) {
        backEnabled = enabled;
        // setCancelable also decides whether the back key can cancel, so the stored flag and the
        // dialog stay in step.
        setCancelable(enabled);
    }

    public void setOutsideCancelable(boolean cancelable) {
        setCanceledOnTouchOutside(cancelable);
    }

    public boolean allowCancel() {
        return backEnabled;
    }

    // ---------- 输入校验 ----------

    public boolean validateInput() {
        return canLogin();
    }

    /** 已勾选用户协议（第三方登录前也要检查）。 */
    public boolean canLogin() {
        if (agreementCheckBox != null && !agreementCheckBox.isChecked()) {
            ToastUtils.toastShow(getContext(), "请阅读并同意用户协议");
            return false;
        }
        return true;
    }

    public boolean isInputValid(EditText editText) {
        int len = editText == null ? 0 : editText.getText().length();
        // Lengths 6 to 18 inclusive pass: 5 fails, 6 and 18 pass, 19 fails. A null field counts as
        // length 0 and fails.
        return len >= 6 && len <= 18;
    }

    public void validateField(EditText editText) {
        setInputState(isInputValid(editText), editText);
    }

    public void setInputState(boolean ok, EditText editText) {
        if (editText != null) {
            // activated is the inverse of ok, so a valid field clears the error state.
            editText.setActivated(!ok);
        }
    }

    public String getPasswordInvalidTip() {
        return "密码长度为6-18位";
    }

    public String getConfirmEmptyTip() {
        return "请再次输入密码";
    }

    public String getConfirmInvalidTip() {
        return "确认密码长度为6-18位";
    }

    public void bindClearButtons() {
    }

    /** 有内容时显示清除按钮；清空时交给 updateClearIcon，有内容时 validateField。 */
    public void bindClearButton(final EditText editText, final ImageView clearButton) {
        if (editText == null) return;
        if (clearButton != null) {
            // The starting visibility matches any text already present before the watcher is
            // attached.
            clearButton.setVisibility(editText.getText().length() > 0 ? View.VISIBLE : View.GONE);
        }
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                boolean empty = s.length() == 0;
                if (clearButton != null) {
                    clearButton.setVisibility(empty ? View.GONE : View.VISIBLE);
                }
                updateClearIcon(editText);
                // Validation runs only on non-empty text, so emptying a field leaves its previous
                // error state unchanged.
                if (!empty) {
                    validateField(editText);
                }
            }
        });
    }

    public void updateClearIcon(EditText editText) {
    }

    @Override
    public void onClick(View v) {
        // Only the header close view is handled here; other views do nothing.
        if (v != null && v == closeView) {
            dismiss();
        }
    }

    // ---------- 结果 ----------

    @Override
    public void onResult(int code, Bundle bundle) {
        // The cast routes the call to the Object overload instead of calling this method again.
        onResult(code, (Object) bundle);
    }

    @Override
    public void onResult(int code, Object obj) {
        onMessage(code, obj);
    }

    public void onResult(String account, String password) {
    }

    public void onMessage(int code, Object obj) {
    }

    /** 登录/注册成功（结果是 UserBean）时关闭弹窗；账号记录由 LoginManager 保存。 */
    public void handleLoginResult(Object result, String account, String password) {
        // Any other result leaves the dialog open and skips the account and password hook.
        if (result instanceof UserBean) {
            onResult(account, password);
            dismiss();
        }
    }

    // ---------- com.pridevio.Dialog ----------

    @Override
    public void close() {
        dismiss();
    }

    @Override
    public String getName() {
        return getClass().getSimpleName();
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public Dialog getParent() {
        return parent;
    }

    @Override
    public void attachChild(Dialog dialog) {
        // Only BaseLoginDialog children get a parent link, which isSubDialog and getParent then
        // report; other Dialog types are ignored.
        if (dialog instanceof BaseLoginDialog) {
            ((BaseLoginDialog) dialog).parent = this;
        }
    }

    @Override
    public boolean isValid() {
        Activity activity = getActivity();
        // False when there is no activity or the activity is finishing.
        return activity != null && !activity.isFinishing();
    }
}
