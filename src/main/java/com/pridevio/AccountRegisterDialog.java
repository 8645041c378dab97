/*
 * Runs an account-and-password sign-up dialog. onViewCreated looks up the views, installs
 * character filters and clear buttons, and wires the register, wxLogin, tapLogin, phone-register
 * and account-login entries. show hides entries according to YLManager flags and prefills both
 * fields with a fetched random account. A register click validates the fields, asks for storage
 * permission if it is missing, and calls LoginManager.register with this dialog as listener.
 * onResult then hands the account and password to AccountScreenshotter.capture when permission is
 * held, passes the result to handleLoginResult and clears the instance cached by getInstance.
 */
package com.pridevio;

import android.Manifest;
import android.content.Context;
import android.text.InputFilter;
import android.text.LoginFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.hnyl.core.YLManager;
import com.hnyl.core.common.Log;
import com.hnyl.core.model.RandomAccountBean;
import com.hnyl.core.utils.ToastUtils;
import com.pridevio.sdk.base.BaseMethodPasser;
import com.pridevio.sdk.callback.LoginTypeCallback;
import com.pridevio.sdk.callback.MethodPasserCallback;
import com.pridevio.sdk.listener.DebounceClickListener;
import com.pridevio.sdk.plugins.XJADs;
import com.pridevio.sdk.utils.LogUtil;

public class AccountRegisterDialog extends BaseLoginDialog {
    public static final String TAG = "YJRegisterByAccountDialog";
    public EditText accountField;
    public EditText passwordField;
    /**
     * May be null when the layout has no confirm box; validation, filters, focus clearing and
     * clear-button binding all check for that and skip it.
     */
    public EditText confirmField;
    public ImageView clearAccountButton;
    public ImageView clearPasswordButton;
    public ImageView clearConfirmButton;
    public Button registerButton;
    /**
     * Shared cache read and replaced by getInstance; onResult sets it back to null after handing
     * off a result, so the next getInstance call builds a fresh dialog.
     */
    public static AccountRegisterDialog instance;
    public boolean busy = false;
    public View phoneRegisterView;
    public View wxLoginView;
    public View accountLoginView;
    public View tapLoginView;
    public View footerView;

    public AccountRegisterDialog(Context mContext) {
        super(mContext);
    }

    /**
     * A new dialog is built when none is cached or the cached one belongs to another activity;
     * otherwise the cached one is returned.
     */
    public static AccountRegisterDialog getInstance(Context mContext) {
        // The lock on the class makes the check-and-replace of the cached instance a single step
        // when getInstance is called from more than one thread.
        synchronized (AccountRegisterDialog.class) {
            // Activities are compared by identity, so a dialog cached for an earlier activity is
            // dropped and rebuilt for the one passed in.
            if (instance == null || instance.getActivity() != mContext) {
                instance = new AccountRegisterDialog(mContext);
            }
        }
        return instance;
    }

    @Override
    public int getLayoutId() {
        return getLayoutId("yl_register");
    }

    @Override
    public void onViewCreated(View root) {
        Log.i(TAG, "YJRegisterByAccountDialog onCreateView");

        // 设置标题文本
        setTitleText(getStringId("yj_title_register_text"));

        accountField = (EditText) root.findViewById(getViewId("gr_account_register_account_dialog"));
        passwordField = (EditText) root.findViewById(getViewId("gr_account_register_password_dialog"));
        confirmField = (EditText) root.findViewById(getViewId("et_account_register_confirm_password"));
        clearAccountButton = (ImageView) root.findViewById(getViewId("gr_register_del_account_dialog"));
        clearAccountButton.setOnClickListener(this);
        clearPasswordButton = (ImageView) root.findViewById(getViewId("gr_register_del_password_dialog"));
        clearPasswordButton.setOnClickListener(this);
        clearConfirmButton = (ImageView) root.findViewById(getViewId("iv_register_del_confirm_password"));
        // The confirm clear button is optional in the layout, so it only gets the shared onClick
        // handler when it exists.
        if (clearConfirmButton != null) {
            clearConfirmButton.setOnClickListener(this);
        }
        // Must run after the three fields and their clear buttons are looked up, because it binds
        // and filters those exact views.
        setupInputFilters();
        registerButton = (Button) root.findViewById(getViewId("gr_account_register_log_dialog"));
        // The register, wxLogin and tapLogin views each get their own debounced listener, while
        // clear buttons and the two switch entries go through onClick without debouncing.
        registerButton.setOnClickListener(createClickListener());
        // 手机号注册
        phoneRegisterView = root.findViewById(getViewId("yj_layout_phone_register"));
        phoneRegisterView.setOnClickListener(this);
        // 微信登录
        wxLoginView = root.findViewById(getViewId("lin_xj_wx_login"));
        wxLoginView.setOnClickListener(createClickListener());
        // taptap登录
        tapLoginView = root.findViewById(getViewId("lin_xj_tap_login"));
        tapLoginView.setOnClickListener(createClickListener());
        //账号登录
        accountLoginView = root.findViewById(getViewId("yj_register_account_login"));
        accountLoginView.setOnClickListener(this);
        footerView = root.findViewById(getViewId("yj_register_footer"));
    }

    private DebounceClickListener createClickListener() {
        return new DebounceClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Clicks are routed by comparing the clicked view with the stored view fields, so
                // these fields must be assigned before any click arrives.
                if (v == registerButton) {
                    // 注册逻辑
                    if (validateInput()) {
                        accountField.clearFocus();
                        passwordField.clearFocus();
                        if (confirmField != null)
                            confirmField.clearFocus();
                        // Registration is never blocked by the storage permission; the permission
                        // only decides whether onResult takes a screenshot.
                        boolean hasStoragePermission = PermissionChecker.hasPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        if (!hasStoragePermission) {
                            // Both outcomes of the request call registerAccount; onFail only adds
                            // a toast first, and the field text is read when the callback runs,
                            // not when the button was pressed.
                            PermissionRequester.request(YLManager.getInstance().getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE
                                    , "AccountScreenshot", "存储权限:用于账号的自动截图、图片的缓存", new BaseMethodPasser() {
                                @Override
                                public void onFail() {
                                    ToastUtils.toastShow(getActivity(), "未授权，无法对账号截图。");
                                    registerAccount(accountField.getText().toString().trim(), passwordField.getText().toString().trim());
                                }

                                @Override
                                public void onPass() {
                                    registerAccount(accountField.getText().toString().trim(), passwordField.getText().toString().trim());
                                }
                            });
                        } else {
                            registerAccount(accountField.getText().toString().trim(), passwordField.getText().toString().trim());
                        }
                    }
                } else if (v == wxLoginView) {
                    // validateBase runs only the parent's checks and skips the account, password
                    // and confirm checks, so wxLogin works with empty fields.
                    if (validateBase()) {
                        //微信登录
                        XJADs.getInstance().wxLogin(YLManager.getInstance().getActivity(), new LoginTypeCallback() {
                            @Override
                            public void onWXLoginSuccessResult(String openId, String token) {
                                // The openId and token are passed to RegisterManager, and the
                                // dialog is dismissed only when that call reports onPass.
                                new RegisterManager(YLManager.getInstance().getActivity()).loginByWeChat(openId, token, new MethodPasserCallback() {
                                    @Override
                                    public void onPass() {
                                        AccountRegisterDialog.this.dismiss();
                                    }
                                });
                            }
                        });
                    }
                } else if (v == tapLoginView) {
                    // Same flow as the wxLogin branch, with the single loginKey passed to
                    // loginByTap and dismissal on onPass.
                    if (validateBase()) {
                        //taptap登录
                        XJADs.getInstance().tapLogin(YLManager.getInstance().getActivity(), new LoginTypeCallback() {
                            @Override
                            public void onTAPLoginSuccessResult(String loginKey) {
                                new RegisterManager(YLManager.getInstance().getActivity()).loginByTap(loginKey, new MethodPasserCallback() {
                                    @Override
                                    public void onPass() {
                                        AccountRegisterDialog.this.dismiss();
                                    }
                                });
                            }
                        });
                    }
                }
            }
        };
    }

    @Override
    public boolean validateInput() {
        // Checks stop at the first failure, so the user sees one toast at a time: account, then
        // password, then an empty confirm, then an invalid confirm, then the parent's checks.
        if (TextUtils.isEmpty(accountField.getText()) || !isInputValid(accountField)) {
            // The 6 and 18 fill the two placeholders of the localized message and match the length
            // range that validateField enforces for the account.
            ToastUtils.toastShow(getContext(), String.format(getContext().getString(getStringId("yj_account_must_be_text")), 6, 18));
            // Marks the account field's error state using the same 6 to 18 length rule that
            // validateField applies.
            validateField(accountField);
            return false;
        }
        if (TextUtils.isEmpty(passwordField.getText()) || !isInputValid(passwordField)) {
            ToastUtils.toastShow(getContext(), getPasswordInvalidTip());
            validateField(passwordField);
            return false;
        }
        if (confirmField != null) {
            if (TextUtils.isEmpty(confirmField.getText())) {
                ToastUtils.toastShow(getContext(), getConfirmEmptyTip());
                setInputState(false, confirmField);
                return false;
            }
            if (!isInputValid(confirmField)) {
                ToastUtils.toastShow(getContext(), getConfirmInvalidTip());
                setInputState(false, confirmField);
                return false;
            }
        }
        // The parent's checks run only after every field here has passed.
        return super.validateInput();
    }

    public boolean validateBase() {
        // Exposes the parent's validation alone, so the third-party login paths can skip this
        // dialog's field checks.
        return super.validateInput();
    }

    public final void setupInputFilters() {
        bindClearButtons();
        // Only ASCII digits, letters and underscore pass; LoginFilter drops any other typed or
        // pasted character, so "ab-c 1" becomes "abc1".
        LoginFilter.UsernameFilterGeneric mFilter = new LoginFilter.UsernameFilterGeneric() {
            @Override
            public boolean isAllowed(char c) {
                String sourceStr = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ_";
                return sourceStr.indexOf(c) != -1;
            }
        };
        // setFilters replaces any filters already on the field; one stateless filter instance is
        // shared by all three fields.
        accountField.setFilters(new InputFilter[]{mFilter});
        passwordField.setFilters(new InputFilter[]{mFilter});
        if (confirmField != null) {
            confirmField.setFilters(new InputFilter[]{mFilter});
        }
    }

    @Override
    public void bindClearButtons() {
        bindClearButton(accountField, clearAccountButton);
        bindClearButton(passwordField, clearPasswordButton);
        if (confirmField != null) {
            bindClearButton(confirmField, clearConfirmButton);
        }
    }

    @Override
    public void updateClearIcon(EditText editText) {
        // Acts only when the given field has just become empty: that field returns to its normal
        // state, and the confirm field is re-checked, since its match against the password may
        // have changed.
        if (editText == null) return;
        if (TextUtils.isEmpty(editText.getText())) {
            setInputState(true, editText);

            // Example: after the password is cleared with confirm holding "abc123", validateField
            // finds the length 6 in range and marks confirm normal, and skips the match check
            // because the password is now empty.
            if (confirmField != null) {
                if (TextUtils.isEmpty(confirmField.getText())) {
                    setInputState(true, confirmField);
                } else {
                    validateField(confirmField);
                }
            }

        }
    }

    @Override
    public void validateField(EditText editText) {
        // Account length must be 6 to 18 inclusive: 5 characters marks an error, 6 or 18 marks it
        // normal.
        if (editText == accountField) {
            if (editText.getText().length() >= 6 && editText.getText().length() <= 18) {
                setInputState(true, accountField);
            } else {
                setInputState(false, accountField);
            }
            return;
        }
        // Password and confirm get the same 6 to 18 rule; a field out of range is marked as an
        // error and the match check below is skipped.
        if ((editText == passwordField || editText == confirmField) && editText != null
                && !(editText.getText().length() >= 6 && editText.getText().length() <= 18)) {
            setInputState(false, editText);
            return;
        }
        // A field that reaches here is marked normal; then the confirm field is marked by whether
        // it matches the password.
        setInputState(true, editText);
        if (confirmField != null) {
            // While either box is empty nothing is compared, so a half-filled form shows no
            // mismatch error.
            if (TextUtils.isEmpty(passwordField.getText()) || TextUtils.isEmpty(confirmField.getText())) {
                //  判断密码框和确认密码框其中一个为空，不需要管
            } else if (!passwordField.getText().toString().equals(confirmField.getText().toString())) {
                // Example: password "abcdef" and confirm "abcdeg" both pass the length rule, but
                // differ, so only the confirm field is marked as an error.
                setInputState(false, confirmField);
            } else {
                setInputState(true, confirmField);
            }
        }
    }

    public final void onBack() {
    }

    @Override
    public void close() {
        super.close();
    }

    @Override
    public void onClick(View v) {
        // The parent's handling runs first for every click; the branches below only add behaviour
        // for this dialog's own views.
        super.onClick(v);
        if (v == clearAccountButton) {
            // Clearing the text also resets the error state, so a field emptied here never keeps a
            // stale error mark.
            accountField.setText("");
            setInputState(true, accountField);
        } else if (v == clearPasswordButton) {
            passwordField.setText("");
            setInputState(true, passwordField);
        } else if (v == clearConfirmButton) {
            confirmField.setText("");
            setInputState(true, confirmField);
        } else if (v == phoneRegisterView) {
            // 手机号验证注册：关闭当前弹窗，打开手机注册弹窗
            dismiss();
            // The current dialog is dismissed before the phone dialog is shown, and back is
            // disabled on the new one.
            PhoneLoginDialog dialog = new PhoneLoginDialog(getActivity());
            dialog.setBackEnabled(false);
            dialog.show();
        } else if (v == accountLoginView) {
            dismiss();
            // The account login dialog comes from its own cached getInstance, unlike the phone
            // dialog, which is built fresh each time.
            AccountLoginDialog accountLoginDialog = AccountLoginDialog.getInstance(getActivity());
            accountLoginDialog.setBackEnabled(false);
            accountLoginDialog.show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // busy is reset on every key press, not only on back, before the event goes on to the
        // parent.
        busy = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBack();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void show() {
        super.show();

        // The event is tracked on every show, including repeated shows of the same cached
        // instance.
        EventTracker.getInstance().track("oneClickRegistration");
        //隐藏账号登录
         if(YLManager.getInstance().isHideAccountLogin){
             accountLoginView.setVisibility(View.GONE);
         }
        //隐藏手机号注册
        if(YLManager.getInstance().isHidePhoneLogin){
                phoneRegisterView.setVisibility(View.GONE);
        }
        //隐藏微信登录
        if(YLManager.getInstance().isHideWXLogin){
            wxLoginView.setVisibility(View.GONE);
        }
        //隐藏taptap登录
        if(YLManager.getInstance().isHideTAPLogin){
            tapLoginView.setVisibility(View.GONE);
        }

        // The footer is hidden only when all four entries are hidden; if any one stays visible,
        // the footer remains.
        if(YLManager.getInstance().isHideAccountLogin
                &&YLManager.getInstance().isHidePhoneLogin
                &&YLManager.getInstance().isHideWXLogin
                &&YLManager.getInstance().isHideTAPLogin){
            footerView.setVisibility(View.GONE);
        }
        ApiClient apiClient = new ApiClient();
        // Each show fetches a new random account and overwrites whatever is in both fields; a null
        // result leaves the fields unchanged.
        apiClient.fetchRandomAccount(new RandomAccountCallback() {
            @Override
            public void onRandomAccount(RandomAccountBean randomAccountBean) {
                LogUtil.e("randomAccountBean != null"+(randomAccountBean != null));
                if (randomAccountBean != null) {
                    // setText passes the text through the filters from setupInputFilters, so any
                    // character outside the allowed set is dropped.
                    accountField.setText(randomAccountBean.getUsername());
                    passwordField.setText(randomAccountBean.getPassword());
                }
            }
        });
    }

    public final void registerAccount(String accountStr, String passwordStr) {
        LoginManager manager = LoginManager.getInstance();
        // The listener is set before register is called, so the result comes back to this dialog's
        // onResult.
        manager.setListener(this);
        manager.register(getActivity(), accountStr, passwordStr);
    }

    @Override
    public void onResult(int resultCode, Object obj) {
        // The result code is not inspected; permission, checked again here at result time, only
        // decides whether a screenshot is taken before the result is handed on.
        if (PermissionChecker.hasPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // Posting to the decor view runs the capture later on the UI thread's queue, not
            // inside this callback.
            getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    // The screenshot uses the untrimmed current field text, while registration was
                    // sent trimmed values.
                    AccountScreenshotter.capture(YLManager.getInstance().getActivity(), accountField.getText().toString(), passwordField.getText().toString(), new ScreenshotCallback() {
                        @Override
                        public void onMessage(String msg) {
                            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                        }
                    });
                    handleLoginResult(obj, accountField.getText().toString(), passwordField.getText().toString());
                    // Clearing the cache after the result makes the next getInstance create a new
                    // dialog rather than reuse this one.
                    instance = null;
                }
            });
        } else {
            handleLoginResult(obj, accountField.getText().toString(), passwordField.getText().toString());
            instance = null;
        }
    }
}
