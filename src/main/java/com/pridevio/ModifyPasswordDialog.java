/*
 * A dialog for changing the logged-in user's password. initView looks up each view by resource
 * name and wires the listeners. A submit press checks the old and new passwords, then calls
 * ApiClient.changePassword behind a loading dialog. On success it saves the new password under the
 * username and, if present, the mobile number. It then logs out or switches account, depending on
 * the package setting. handleResult handles results that arrive through the base class in the same
 * way. The phone-code button hands off to ForgetPasswordDialog in mode 2, and only does so when a
 * mobile number is bound.
 */
package com.pridevio;

import android.app.Activity;
import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.hnyl.core.YJAPI;
import com.hnyl.core.YLManager;
import com.hnyl.core.model.BaseBean;
import com.hnyl.core.utils.ToastUtils;
import com.pridevio.sdk.utils.SharedPreferencesUtil;

/**
 * The dialog is its own click and checked-change listener. The public view fields are filled only
 * by initView, so they are null before it runs.
 */
public class ModifyPasswordDialog extends BaseUserCenterDialog implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    public EditText oldPwdEdit, newPwdEdit, confirmPwdEdit;
    public Button forgetPwdButton,phoneCodeButton;
    public View userCenterView;
    public CheckBox oldPwdCheckBox, newPwdCheckBox, confirmPwdCheckBox;

    public ModifyPasswordDialog(Context context) {
        super(context);
        // Back presses and outside touches do not close the dialog, so it closes only through the
        // dismiss calls in this class.
        setCancelable(false);
    }

    @Override
    public int getLayoutId() {
        // The layout is resolved by name at run time, so renaming the resource breaks the lookup
        // without any compile error.
        return getLayoutRes("yl_view_resetpwd");
    }

    @Override
    public void initView(View view) {
        setTitle(getTitleRes("yj_title_modify_pwd_text"));
        oldPwdEdit = view.findViewById(getViewId("gr_old_pwd_dialog"));
        newPwdEdit = view.findViewById(getViewId("gr_new_pwd"));
        confirmPwdEdit = view.findViewById(getViewId("gr_confirm_new_pwd"));
        // The layout may not contain this view, which is why its listener is set only after the
        // null check below.
        userCenterView = view.findViewById(getUserCenterId());
        forgetPwdButton = view.findViewById(getViewId("gr_account_forgetpwd_log_dialog"));
        phoneCodeButton = view.findViewById(getViewId("gr_account_forgetpwd_log_dialog_phone_code"));
        oldPwdCheckBox = view.findViewById(getViewId("gr_cbox_opwd"));
        // Tapping the row container forwards to performClick on the checkbox, which toggles it and
        // fires onCheckedChanged. This makes the whole row act as the reveal toggle.
        view.findViewById(getViewId("rl_cbox_opwd_view")).setOnClickListener(view1 -> {
            oldPwdCheckBox.performClick();
        });
        newPwdCheckBox = view.findViewById(getViewId("gr_cbox_npwd"));
        view.findViewById(getViewId("rl_cbox_npwd_view")).setOnClickListener(view1 -> {
            newPwdCheckBox.performClick();
        });
        confirmPwdCheckBox = view.findViewById(getViewId("gr_cbox_cpwd"));
        view.findViewById(getViewId("rl_cbox_cpwd_view")).setOnClickListener(view1 -> {
            confirmPwdCheckBox.performClick();
        });
        if (userCenterView != null) {
            userCenterView.setOnClickListener(this);
        }
        forgetPwdButton.setOnClickListener(this);
        phoneCodeButton.setOnClickListener(this);
        confirmPwdCheckBox.setOnCheckedChangeListener(this);
        oldPwdCheckBox.setOnCheckedChangeListener(this);
        newPwdCheckBox.setOnCheckedChangeListener(this);
        // The phone-code entry is shown only when isPhoneBound returns false.
        setPhoneCodeVisible(!isPhoneBound());
        refreshData();
    }


    /**
     * The caller has already trimmed the input. An empty value and a length outside 6 to 18
     * inclusive each show their own toast and return false. For example, "abc12" (5 characters)
     * fails and an 18-character value passes.
     */
    private boolean checkOldPassword(String oldPassword) {
        if (TextUtils.isEmpty(oldPassword)) {
            ToastUtils.toastShow(getContext(), "旧密码不能为空");
            return false;
        }
        if(oldPassword.length()<6||oldPassword.length()>18){
            ToastUtils.toastShow(getContext(), String.format(getStringRes("yj_password_null"),6,18));
            return false;
        }
        return true;
    }


    /**
     * The checks run in this order: emptiness of either field, then the 6 to 18 length range for
     * both, then equality. Only the first failing rule's message is shown. For example, "abc123"
     * and "abc124" pass the length check but fail equality.
     */
    public final boolean checkNewPasswords(String newPassword, String confirmPassword) {
        if (TextUtils.isEmpty(newPassword) || TextUtils.isEmpty(confirmPassword)) {
            ToastUtils.toastShow(getContext(), "新密码不能为空");
            return false;
        }
        if(newPassword.length()<6||newPassword.length()>18||confirmPassword.length()<6||confirmPassword.length()>18){
            ToastUtils.toastShow(getContext(), String.format(getStringRes("yj_password_null"),6,18));
            return false;
        }
        if (!newPassword.equals(confirmPassword)) {
            ToastUtils.toastShow(getContext(), "新密码和确认密码不一致");
            return false;
        }
        return true;
    }



    @Override
    public void handleResult(int from, Object result) {
        if(result!="NULL") {
            BaseBean baseBean = (BaseBean) result;
            if (baseBean != null && baseBean.getCode() == 200) {
                Toast.makeText(context, baseBean.getMsg(), Toast.LENGTH_SHORT).show();
                // This saves whatever newPwdEdit holds at the moment, so the field must not change
                // between submit and result.
                SharedPreferencesUtil.saveAccountPassword(YLManager.getInstance().getUserBean().getUsername(), newPwdEdit.getText().toString().trim());
                String phone = YLManager.getInstance().getUserBean().getMobile();
                if(phone!=null&&phone.length()>0){
                    SharedPreferencesUtil.saveMobilePassword(phone, newPwdEdit.getText().toString().trim());

                }
                // A show_logout value of 1 logs out; any other value switches account. Both cast
                // context to Activity, so the dialog must be built with an Activity.
                if(YLManager.getInstance().getPackageDetailBean().getShow_logout()==1){
                    YJAPI.getInstance().logout((Activity) context);
                }else{
                    YJAPI.getInstance().switchAccount((Activity) context);
                }
                dismiss();
            } else {
                if(baseBean!=null){
                    Toast.makeText(context, baseBean.getMsg(), Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(context,"失败",Toast.LENGTH_SHORT).show();
                }
            }
        }else{
            Toast.makeText(context,"失败",Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    public void onClick(View view) {
        if (view == userCenterView) {
            YLManager.getInstance().openUsercenter();
            dismiss();
        }
        else if(view == phoneCodeButton){
            // With no bound mobile, a toast is shown and the dialog stays open.
            if (YLManager.getInstance().getUserBean().getMobile() == null || YLManager.getInstance().getUserBean().getMobile().equals("")) {
                Toast.makeText(context, "该账号没绑定手机", Toast.LENGTH_SHORT).show();
                return;
            }
            new ForgetPasswordDialog(getActivity()).showWithType(2);
            dismiss();
        }
        // This is a separate if rather than else-if, but the three views are distinct objects, so
        // at most one branch runs per click.
        if (view == forgetPwdButton) {
            String oldPwd = oldPwdEdit.getText().toString().trim();
            String confirmPwd = confirmPwdEdit.getText().toString().trim();
            String newPwd = newPwdEdit.getText().toString().trim();
            // The old password is checked before the new ones, so a bad old password reports only
            // that problem.
            if (checkOldPassword(oldPwd)) {
                if (checkNewPasswords(newPwd, confirmPwd)) {
                    final LoadingDialog loadingDialog = new LoadingDialog(context, ResourceHelper.getInstance(context).getStyleId("yj_LoginDialog"));
                    loadingDialog.show();
                    // confirmPwd is sent as the new password; after checkNewPasswords it equals
                    // newPwd.
                    new ApiClient().changePassword(YLManager.getInstance().getUserBean().getUid(), oldPwd, confirmPwd, YLManager.getInstance().getUserBean().getToken(), new BaseCallback() {
                        @Override
                        public void onSuccess(BaseBean result) {
                            loadingDialog.dismiss();
                            // A null result only closes the loading dialog. No message is shown
                            // and the dialog stays open.
                            if(result != null) {
                                Toast.makeText(context, result.getMsg(), Toast.LENGTH_SHORT).show();
                                SharedPreferencesUtil.saveAccountPassword(YLManager.getInstance().getUserBean().getUsername(), newPwdEdit.getText().toString().trim());
                                String phone = YLManager.getInstance().getUserBean().getMobile();
                                if(phone!=null&&phone.length()>0){
                                    SharedPreferencesUtil.saveMobilePassword(phone, newPwdEdit.getText().toString().trim());

                                }
                                if(YLManager.getInstance().getPackageDetailBean().getShow_logout()==1){
                                    YJAPI.getInstance().logout((Activity) context);
                                }else{
                                    YJAPI.getInstance().switchAccount((Activity) context);
                                }
                                dismiss();
                            }
                        }

                        @Override
                        public void onFailure(String error) {
                            // On failure the dialog stays open so the user can correct the input
                            // and submit again.
                            loadingDialog.dismiss();
                            Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }

    }
    @Override
    public void dismiss() {
        super.dismiss();
    }

    // Toggles plain-text display of the matching password field
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (compoundButton == oldPwdCheckBox) {
            if (isChecked) {
                // TYPE_CLASS_TEXT is combined with each variation because a variation flag has no
                // meaning without its input class.
                oldPwdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
            } else {
                oldPwdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            }
        }
        if (compoundButton == newPwdCheckBox) {
            if (isChecked) {
                newPwdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
            } else {
                newPwdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            }
        }
        if (compoundButton == confirmPwdCheckBox) {
            if (isChecked) {
                confirmPwdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
            } else {
                confirmPwdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            }
        }
    }
}
