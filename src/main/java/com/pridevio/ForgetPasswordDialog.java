/*
 * Password-reset dialog that checks the phone number, requests a reset verification code, then
 * sends phone, code and new password through ApiClient. showWithType stores the entry type before
 * calling show(). onClick sends the close view, code button and confirm button to goBack,
 * requestCode and submit. A 60-second CountDownTimer created in onViewCreated drives the code
 * button's countdown text, and both its finish and dismiss() call resetCodeButton to stop it and
 * restore the button. Fields, buttons and the timer are only set in onViewCreated, so the action
 * methods rely on it having run.
 */
package com.pridevio;

import android.app.Activity;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.hnyl.core.YLManager;
import com.hnyl.core.model.BaseBean;
import com.hnyl.core.model.UserBean;
import com.hnyl.core.utils.ToastUtils;
import com.pridevio.sdk.utils.SharedPreferencesUtil;

/**
 * 忘记密码：手机号 + 验证码 + 新密码。type 1 从手机号登录进入，type 2 从修改密码进入（预填当前用户手机号），
 * 其余（show()）从账号登录进入；关闭按钮回到来处，重置成功后打开账号登录。
 */
public class ForgetPasswordDialog extends BaseLoginDialog {
    private final Activity activity;
    private int type;
    private EditText phoneField, codeField, passwordField;
    private Button codeButton, confirmButton;
    private View closeView;
    private CountDownTimer countDownTimer;

    public ForgetPasswordDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        // Back key and outside taps cannot dismiss the dialog, so it is left through the close
        // view or a successful reset.
        setCancelable(false);
    }

    @Override
    public int getLayoutId() {
        return getLayoutId("yj_forget_password");
    }

    @Override
    public void onViewCreated(View root) {
        setTitleText(getStringId("yj_title_forget_pwd_text"));
        phoneField = (EditText) root.findViewById(getViewId("yj_et_forget_phone"));
        codeField = (EditText) root.findViewById(getViewId("yj_et_forget_code"));
        passwordField = (EditText) root.findViewById(getViewId("yj_et_forget_password"));
        codeButton = (Button) root.findViewById(getViewId("yj_btn_forget_get_code"));
        confirmButton = (Button) root.findViewById(getViewId("yj_btn_forget_confirm"));
        codeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        closeView = findCloseButton(root, -1);
        // The timer runs 60000 ms in 1000 ms ticks; it is created here but only started after a
        // code is sent successfully.
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division gives whole seconds, so 59400 ms remaining is shown as 59.
                codeButton.setText(String.format(getStringByName("yj_retry_interval_text"), millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                resetCodeButton();
            }
        };
    }

    /**
     * The prefill runs after show(), since phoneField stays null until onViewCreated has run.
     */
    public void showWithType(int type) {
        this.type = type;
        show();
        UserBean user = YLManager.getInstance().getUserBean();
        // The phone is prefilled only for type 2 with a logged-in user whose mobile is non-null;
        // otherwise the field is left as it is.
        if (type == 2 && user != null && user.getMobile() != null) {
            phoneField.setText(user.getMobile());
        }
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == closeView) {
            goBack();
        } else if (v == codeButton) {
            requestCode();
        } else if (v == confirmButton) {
            submit();
        }
    }

    /**
     * The countdown is cancelled and the button restored, so a reopened dialog does not show a
     * stale countdown. The null check covers a dismiss before onViewCreated created the timer.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (countDownTimer != null) {
            resetCodeButton();
        }
    }

    /**
     * ModifyPasswordDialog and PhoneLoginDialog are created new each time, while account login
     * reuses the instance from AccountLoginDialog.getInstance.
     */
    private void goBack() {
        if (type == 2) {
            new ModifyPasswordDialog(activity).show();
        } else if (type == 1) {
            new PhoneLoginDialog(activity).show();
        } else {
            AccountLoginDialog.getInstance(activity).show();
        }
    }

    private void resetCodeButton() {
        countDownTimer.cancel();
        codeButton.setEnabled(true);
        codeButton.setText(getStringId("yj_get_verification_code_text"));
    }

    private String text(EditText field) {
        return field.getText().toString().trim();
    }

    /**
     * An empty phone gets one tip and a malformed phone another; for example "12345" fails the
     * format check. The field is marked valid only when there is no tip, and that same condition
     * is returned.
     */
    private boolean checkPhone(String phone) {
        String tip = TextUtils.isEmpty(phone) ? "请填写手机号码"
                : !PhoneValidator.isPhoneNumber(phone) ? "手机号码格式错误" : null;
        setInputState(tip == null, phoneField);
        if (tip != null) {
            ToastUtils.toastShow(getContext(), tip);
        }
        return tip == null;
    }

    private void requestCode() {
        String phone = text(phoneField);
        if (!checkPhone(phone)) return;
        // The button is disabled before the request so repeated taps send only one. Failure
        // re-enables it; success leaves it disabled while the countdown runs until
        // resetCodeButton.
        codeButton.setEnabled(false);
        codeField.requestFocus();
        // MOBILE with RESET asks for a password-reset code for this phone, not a login code.
        new ApiClient().sendCode(LoginChannel.MOBILE, LoginType.RESET, phone, new UserCallback() {
            @Override
            public void onBaseSuccess(BaseBean bean) {
                ToastUtils.toastShow(getContext(), "验证码已发送");
                countDownTimer.start();
            }

            @Override
            public void onFailure(String msg) {
                ToastUtils.toastShow(getContext(), msg);
                codeButton.setEnabled(true);
            }
        });
    }

    private void submit() {
        final String phone = text(phoneField);
        final String code = text(codeField);
        final String password = text(passwordField);
        if (!checkPhone(phone)) return;
        // Checks run in order, phone, then code, then password, and the first failure shows a
        // toast and stops the submit.
        setInputState(!code.isEmpty(), codeField);
        if (code.isEmpty()) {
            ToastUtils.toastShow(getContext(), "验证码不能为空");
            return;
        }
        validateField(passwordField);
        if (!isInputValid(passwordField)) {
            ToastUtils.toastShow(getContext(), getPasswordInvalidTip());
            return;
        }
        // Confirm stays disabled while the request is in flight, and both callbacks turn it back
        // on.
        confirmButton.setEnabled(false);
        new ApiClient().resetPassword(phone, code, password, new BaseCallback() {
            @Override
            public void onSuccess(BaseBean result) {
                confirmButton.setEnabled(true);
                // The server's message is shown when present; a null result or an empty message
                // falls back to the default success text.
                String msg = result == null ? null : result.getMsg();
                ToastUtils.toastShow(getContext(), TextUtils.isEmpty(msg) ? "密码重置成功" : msg);
                // The phone and new password are saved locally before the dialog closes and
                // account login opens.
                SharedPreferencesUtil.saveMobilePassword(phone, password);
                dismiss();
                AccountLoginDialog.getInstance(activity).show();
            }

            @Override
            public void onFailure(String msg) {
                confirmButton.setEnabled(true);
                ToastUtils.toastShow(getContext(), msg);
            }
        });
    }
}
