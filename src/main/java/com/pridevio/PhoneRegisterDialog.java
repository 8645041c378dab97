/*
 * Runs a phone sign-up dialog. The get-code button checks the phone number and calls
 * onRequestCode; the register button checks phone, code and optional password and calls
 * onSubmitRegister. onResult handles two result codes: on code 211 it toasts when the BaseBean
 * reports 200 and otherwise re-enables the button; on code 212 it resets the code button and hands
 * the phone and password to handleLoginResult. A 60-second CountDownTimer drives the get-code
 * button label, and setCodeEnabled, resetCode and dismiss stop it.
 */
package com.pridevio;

import android.app.Activity;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.hnyl.core.model.BaseBean;
import com.hnyl.core.utils.ToastUtils;
import com.pridevio.sdk.listener.DebounceClickListener;

public class PhoneRegisterDialog extends BaseLoginDialog {
    public static final String TAG = "YJRegisterByAccountDialog";

    public EditText phoneField;
    public EditText codeField;
    public EditText passwordField;
    public Button getCodeButton;
    public Button registerButton;

    public boolean busy = false;
    public CountDownTimer countDownTimer;
    public View accountLayout;
    /**
     * When false, an empty code no longer fails validateInput; phone and password rules still
     * apply.
     */
    public boolean codeRequired = true;

    private void resetCode() {
        // Re-enables the get-code button, which also cancels any running countdown and restores
        // its label.
        busy = false;
        setCodeEnabled(true);
    }

    public PhoneRegisterDialog(Activity activity) {
        super(activity);
        // Counts down 60 seconds in 1-second ticks; onFinish re-enables the button once the full
        // interval has passed.
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onFinish() {
                setCodeEnabled(true);
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 45300 ms remaining shows as 45.
                long second = millisUntilFinished / 1000;
                getCodeButton.setText(String.format(getStringByName("yj_retry_interval_text"), second));
            }
        };
    }

    private DebounceClickListener createClickListener() {
        return new DebounceClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Focus moves to the code field before the request, so the user can type the code
                // right away.
                if (v == getCodeButton) {
                    if (validatePhone()) {
                        codeField.requestFocus();
                        onRequestCode(phoneField.getText().toString());
                    }
                } else if (v == registerButton) {
                    // Focus is cleared from all fields before submitting; the trimmed phone and
                    // code are passed on, but the password is not passed here.
                    if (validateInput()) {
                        phoneField.clearFocus();
                        if (passwordField != null)
                        passwordField.clearFocus();
                        codeField.clearFocus();
                        onSubmitRegister(phoneField.getText().toString().trim(), codeField.getText().toString().trim());

                    }
                }
            }
        };
    }

    @Override
    public boolean validateInput() {
        // Order is phone, then code, then password length, then the parent's checks; the first
        // failure shows its toast and stops.
        if (!validatePhone()) return false;
        if (TextUtils.isEmpty(codeField.getText()) && codeRequired) {
            ToastUtils.toastShow(getContext(), "验证码不能为空");
            return false;
        }
        if (passwordField != null) {
            // Length must be 6 to 18 inclusive, checked directly here rather than through a
            // character-level check.
            if (passwordField.getText().length() < 6 || passwordField.getText().length() > 18) {
                ToastUtils.toastShow(getContext(), getPasswordInvalidTip());
                return false;
            }
        }
        return super.validateInput();
    }

    public boolean validatePhone() {
        // The number is trimmed before both checks, so surrounding spaces never cause a failure.
        String phone = phoneField.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.toastShow(getContext(), "请填写手机号码");
            return false;
        } else if (!PhoneValidator.isPhoneNumber(phone)) {
            ToastUtils.toastShow(getContext(), "手机号码格式错误");
            return false;
        }
        return true;
    }

    @Override
    public void onViewCreated(View root) {
        setTitleText(getStringId("yj_title_register_phone_text"));
        phoneField = root.findViewById(getViewId("yj_et_register_phone"));
        codeField = root.findViewById(getViewId("yj_et_register_code"));
        getCodeButton = root.findViewById(getViewId("yj_btn_get_verify_code"));
        getCodeButton.setOnClickListener(createClickListener());
        passwordField = root.findViewById(getViewId("yj_et_register_password"));
        registerButton = root.findViewById(getViewId("yj_btn_register_phone"));
        registerButton.setOnClickListener(createClickListener());
        accountLayout = root.findViewById(getViewId("yj_layout_account_register"));
        // The account-register entry is optional in the layout and only gets the onClick handler
        // when it exists.
        if(accountLayout != null){
            accountLayout.setOnClickListener(this);
        }
    }

    public void onRequestCode(String phoneNumber) {
    }

    public void onSubmitRegister(String phoneNumber, String code) {
    }

    /**
     * Enabling cancels the countdown and restores the label; disabling starts the countdown, which
     * keeps the button off until onFinish.
     */
    public final void setCodeEnabled(boolean enabled) {
        getCodeButton.setEnabled(enabled);
        if (enabled) {
            getCodeButton.setText(getStringId("yj_get_verification_code_text"));
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
        } else {
            if (countDownTimer != null) {
                countDownTimer.start();
            }
        }
    }


    @Override
    public void dismiss() {
        super.dismiss();
        // Resetting after dismissal stops the countdown, so it does not keep ticking against a
        // hidden button.
        resetCode();
    }

    @Override
    public int getLayoutId() {
        return getLayoutId("");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Clicking the account entry only dismisses this dialog; no other dialog is opened from
        // here.
        if (v == accountLayout){
            dismiss();
        }
    }

    @Override
    public void onResult(int resultCode, Object obj) {
        switch (resultCode) {
            case 211:
                BaseBean resultBean = (BaseBean) obj;
                if (resultBean != null && resultBean.getCode() == 200) {
                    ToastUtils.toastShow(getContext(), "验证码已发送");
                } else {
                    // Any response without code 200, including a null one, re-enables the button
                    // so the user can ask again without waiting.
                    setCodeEnabled(true);
                }
                break;
            case 212:
                resetCode();
                // A missing password field is sent as an empty string, so handleLoginResult always
                // receives a non-null password.
                handleLoginResult(obj, phoneField.getText().toString().trim(), passwordField != null ? passwordField.getText().toString().trim() : "");
                break;
        }
    }


}
