/*
 * Phone-number login dialog that submits either an SMS code or a password, depending on the
 * inherited codeRequired flag. A submit goes through LoginManager with this dialog as listener,
 * and results come back to onResult. A successful result code 218 stores the phone and password in
 * SharedPreferences. loadHistory reads those stored pairs back into historyList, which fills the
 * input fields on show() and feeds the drop-down popup built by showHistoryPopup. Footer links
 * switch to the other login or register dialogs or start WeChat and Tap logins, and the last two
 * are allowed only once the agreement box is ticked.
 */
package com.pridevio;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hnyl.core.YLManager;
import com.hnyl.core.model.AccountInfo;
import com.hnyl.core.model.BaseBean;
import com.hnyl.core.model.UserBean;
import com.hnyl.core.utils.ToastUtils;
import com.pridevio.sdk.callback.LoginTypeCallback;
import com.pridevio.sdk.callback.MethodPasserCallback;
import com.pridevio.sdk.plugins.XJADs;
import com.pridevio.sdk.utils.ResourceUtil;
import com.pridevio.sdk.utils.SharedPreferencesUtil;
import com.pridevio.sdk.utils.ThreadPoolUtil;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.concurrent.TimeUnit;

/**
 * 手机号登陆/注册对话框
 */
public class PhoneLoginDialog extends PhoneRegisterDialog {

    public View accountLoginView;

    public View accountRegView;

    /**
     * Third-party login entries; each is hidden on show() when its YLManager flag asks for it.
     */
    public View wxLoginView, tapLoginView;

    public Activity activity;

    public Context context;

    public View phoneCodeLayout;//验证码登陆布局

    public View phonePasswordLayout;//密码登陆布局

    public EditText phonePasswordField;//手机密码显示输入框

    public TextView loginTypeView;//验证码/密码登录选择按钮

    public TextView forgetPasswordView; //忘记密码

    public RelativeLayout showPasswordLayout;

    public CheckBox showPwdCheck;

    public ImageView clearButton;

    //保存历史登录成功的账号和密码
    public LinkedList<AccountInfo> historyList;

    /**
     * First entry of historyList, which is the most recently stored account, or an empty
     * AccountInfo when there is none; show() fills both fields from it.
     */
    public AccountInfo currentAccount;

    public View moreButton;

    public ImageView dropdownArrow;//登录下拉箭头

    public PopupWindow historyPopup;//切换最近登录的账号

    public AccountHistoryAdapter historyAdapter;

    public ListView historyListView;

    /**
     * Stops a second popup from opening; after a dismiss it is cleared 100 ms later, so the touch
     * that closes the popup can't reopen it at once.
     */
    public boolean popupShowing = false;

    /**
     * Filled when registerButton is clicked: the trimmed password in password mode, otherwise an
     * empty string.
     */
    public String typedPassword;

    public View footerView;

    public PhoneLoginDialog(Activity context) {
        super(context);
        activity = context;
        this.context = context;
        // Loaded in the constructor so historyList and currentAccount are non-null before show()
        // reads them.
        loadHistory();
    }

    private void showHistoryPopup() {
        // Returns early when the popup is already up or there is no history to list.
        if (popupShowing) {
            return;
        }
        if (historyList == null || historyList.size() < 1) {
            return;
        }
        // The popup, list and adapter are built once and reused; later calls only show it again.
        if (historyPopup == null) {
            if (historyAdapter == null) {
                historyAdapter = new PhoneLoginDialog.AccountHistoryAdapter();
                historyListView = new ListView(getActivity());
                historyListView.setDivider(null);
                historyListView.setDividerHeight(0);
                historyListView.setCacheColorHint(0);

                historyListView.setBackgroundResource(ResourceUtil.getResource(baseContext,"drawable","xj_login_history_popup_bg"));

                // 35 dip converted to pixels for the current screen; for example, at density 2.0
                // this gives 70 px.
                int dividerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35,
                    baseContext.getResources().getDisplayMetrics());
                DividerDrawable divider = new DividerDrawable(
                    Color.parseColor("#ABABAB"), dividerHeight);
                historyListView.setDivider(divider);

                historyListView.setAdapter(historyAdapter);
            }
            // The popup width is taken from phoneField when the popup is first built, so it
            // matches the input width at that moment.
            historyPopup = new PopupWindow(historyListView, phoneField.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
            historyPopup.setOutsideTouchable(true);

            // popup can only be shown again 100 ms after being dismissed.
            historyPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    ThreadPoolUtil.schedule(new Runnable() {
                        @Override
                        public void run() {
                            popupShowing = false;
                        }
                    }, 100L, TimeUnit.MILLISECONDS);
                    // The arrow is restored when the popup closes and set to the opened icon on
                    // each open.
                    dropdownArrow.setBackgroundResource(getDrawableResId("yj_icon_login_dropdown"));
                }
            });
        }
        popupShowing = true;
        dropdownArrow.setBackgroundResource(ResourceUtil.getResource(baseContext,"mipmap","xj_icon_login_pull_up_down"));
        historyPopup.showAsDropDown(phoneField);
    }
    /**
     * Lets other code reset the guard directly, bypassing the 100 ms delay.
     */
    public void setPopupShowing(boolean showing) {
        popupShowing = showing;
    }

    /**
     * 检测是否勾选服务条款
     */
    public boolean checkAgreement() {
        // Shows a toast and returns false when the terms box is unticked; the WeChat and Tap
        // branches stop on false.
        if (!agreementCheckBox.isChecked()) {
            ToastUtils.toastShow(getContext(), "请勾选平台服务条款");
            return false;
        }
        return true;
    }

    public final void loadHistory() {
        // Rebuilds the list from scratch on each call, so repeated calls never duplicate entries.
        historyList = new LinkedList<AccountInfo>();
        // get stored history
        LinkedHashMap<String, String> accounts = SharedPreferencesUtil.getMobiles();
        // The LinkedHashMap iterates in insertion order, and the reverse puts the last stored
        // entry first; for example, stored A, B, C becomes C, B, A, with currentAccount set to C.
        for (String name : accounts.keySet()) {
            AccountInfo acc = new AccountInfo();
            acc.setName(name);
            acc.setPassword(accounts.get(name));
            historyList.add(acc);
        }
        Collections.reverse(historyList);
        if (historyList.size() > 0) {
            currentAccount = historyList.get(0);
        } else {
            // An empty account keeps currentAccount non-null, so show() can read its name and
            // password without a check.
            currentAccount = new AccountInfo();
        }
    }

    @Override
    public void onRequestCode(String phoneNumber) {
        // The code request goes straight to ApiClient, with CodeRequestHandler updating the code
        // button, instead of going through onResult.
        new ApiClient().sendCode(LoginChannel.MOBILE, LoginType.LOGIN, phoneNumber, new CodeRequestHandler(PhoneLoginDialog.this));
    }

    @Override
    public int getLayoutId() {
        return getLayoutId("yl_login_by_phone");
    }

    @Override
    public void onClick(View v) {
        // The parent class handles the click first, then this method checks its own views.
        super.onClick(v);
        if (v == accountLoginView) {
            // This dialog closes before the account login dialog opens, so only one login dialog
            // is visible.
            dismiss();
            AccountLoginDialog accountLoginDialog = AccountLoginDialog.getInstance(getActivity());
            accountLoginDialog.setOutsideCancelable(false);
            accountLoginDialog.show();
        } else if (v == wxLoginView) {
            if(!checkAgreement()){
                return;
            }
            // The dialog closes only when RegisterManager passes after a successful WeChat login;
            // otherwise it stays open.
            XJADs.getInstance().wxLogin(activity, new LoginTypeCallback() {
                @Override
                public void onWXLoginSuccessResult(String openid, String accessToken) {
                    new RegisterManager(activity).loginByWeChat(openid, accessToken, new MethodPasserCallback() {
                        @Override
                        public void onPass() {
                            dismiss();
                        }
                    });
                }

            });
        } else if (v == tapLoginView) {
            if(!checkAgreement()){
                return;
            }
            // Same flow as WeChat login, but using the Tap token.
            XJADs.getInstance().tapLogin(activity, new LoginTypeCallback() {
                @Override
                public void onTAPLoginSuccessResult(final String tapToken) {
                    new RegisterManager(activity).loginByTap(tapToken, new MethodPasserCallback() {
                        @Override
                        public void onPass() {
                            dismiss();
                        }
                    });
                }

            });

        }else if (v == accountRegView) {
            dismiss();
            AccountRegisterDialog accountRegisterDialog = AccountRegisterDialog.getInstance(getActivity());
            accountRegisterDialog.setOutsideCancelable(false);
            accountRegisterDialog.show();
        } else if (v == loginTypeView) {
            // Flips between code and password mode by swapping the visible input layout. In
            // password mode the label shows the code-login string, and in code mode it shows the
            // password-login string.
            if (codeRequired) {
                codeRequired = false;
                loginTypeView.setText(ResourceUtil.getResource(context,"string","xj_phone_code_login"));
                phonePasswordLayout.setVisibility(View.VISIBLE);
                phoneCodeLayout.setVisibility(View.GONE);

            } else {
                codeRequired = true;
                loginTypeView.setText(ResourceUtil.getResource(context,"string","xj_phone_password_login"));
                phonePasswordLayout.setVisibility(View.GONE);
                phoneCodeLayout.setVisibility(View.VISIBLE);
            }
        } else if (v == forgetPasswordView) {
            dismiss();
            // Opens the password reset dialog with type 1 after closing this one.
            new ForgetPasswordDialog(getActivity()).showWithType(1);
        } else if (v == moreButton) {
            showHistoryPopup();
        } else if (v == registerButton) {
            typedPassword = "";
            // Only records the typed password here; the login itself goes through
            // onSubmitRegister.
            if (phonePasswordField.getText() != null) {
                if (!codeRequired) {
                    typedPassword = phonePasswordField.getText().toString().trim();
                }
            }
        } else if (v == clearButton) {
            // Clearing the field also hides the clear icon, because the focus listener only shows
            // it on focus changes.
            phonePasswordField.setText("");
            clearButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void show() {
        super.show();
        EventTracker.getInstance().track("phoneLogin");
        // The history button appears only when at least one account is stored.
        if (historyList.size() < 1) {
            moreButton.setVisibility(View.GONE);
        } else {
            moreButton.setVisibility(View.VISIBLE);
        }

        if(YLManager.getInstance().isHideAccountRegistration){
            accountRegView.setVisibility(View.GONE);
        }
        if(YLManager.getInstance().isHideAccountLogin){
            accountLoginView.setVisibility(View.GONE);
        }
        if(YLManager.getInstance().isHideWXLogin){
            wxLoginView.setVisibility(View.GONE);
        }
        if(YLManager.getInstance().isHideTAPLogin){
            tapLoginView.setVisibility(View.GONE);
        }
        // The footer disappears only when all four entries are hidden; any single visible entry
        // keeps it.
        if(YLManager.getInstance().isHideAccountRegistration
                && YLManager.getInstance().isHideAccountLogin
                && YLManager.getInstance().isHideWXLogin
                && YLManager.getInstance().isHideTAPLogin){
            footerView.setVisibility(View.GONE);
        }

        // Fields are refilled from currentAccount on every show, which overwrites anything typed
        // before the dialog was last closed.
        phoneField.setText(currentAccount.getName());
        phonePasswordField.setText(currentAccount.getPassword());
    }


    @Override
    public void onViewCreated(View contentView) {
        super.onViewCreated(contentView);
        setHeaderLayout(getLayoutId("hx_phone_login"));
        accountLoginView = contentView.findViewById(getViewId("gr_account_login"));
        accountRegView= contentView.findViewById(getViewId("gr_account_reg"));
        wxLoginView = contentView.findViewById(getViewId("lin_xj_wx_login"));
        tapLoginView = contentView.findViewById(getViewId("lin_xj_tap_login"));

        accountLoginView.setOnClickListener(this);
        accountRegView.setOnClickListener(this);
        wxLoginView.setOnClickListener(this);
        tapLoginView.setOnClickListener(this);

        phoneCodeLayout = contentView.findViewById(getViewId("rl_phone_code_layout"));
        phonePasswordLayout = contentView.findViewById(getViewId("rl_phone_password_layout"));
        phonePasswordField = (EditText) contentView.findViewById(getViewId("yj_et_phone_password"));
        // The clear icon shows when the field gains focus with text in it and hides when it loses
        // focus; typing alone doesn't change it.
        phonePasswordField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (phonePasswordField.getText().length() > 0)
                        clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }
        });
        loginTypeView = (TextView) contentView.findViewById(getViewId("tv_phone_login_type"));
        loginTypeView.setOnClickListener(this);
        forgetPasswordView = (TextView) contentView.findViewById(getViewId("gr_login_forget_password"));
        forgetPasswordView.setOnClickListener(this);
        moreButton = contentView.findViewById(getViewId("gr_phone_login_more"));
        moreButton.setOnClickListener(this);
        dropdownArrow = (ImageView) contentView.findViewById(getViewId("iv_phone_login_dropdown_arrow"));

        showPwdCheck = contentView.findViewById(getViewId("cb_xj_phone_show_pwd"));
        // The input type is set from the checkbox's current state so the field matches it before
        // any toggle happens.
        if (showPwdCheck != null) {
            if (showPwdCheck.isChecked()) {
                phonePasswordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            } else {
                phonePasswordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }

            showPwdCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        phonePasswordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    } else {
                        phonePasswordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    }
                }
            });
        }

        clearButton = contentView.findViewById(getViewId("iv_xj_phone_del_password"));
        clearButton.setOnClickListener(this);
        showPasswordLayout = contentView.findViewById(getViewId("rl_xj_phone_password_show_layout"));
        showPasswordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping anywhere in the row toggles the checkbox, which fires the input-type
                // listener above.
                showPwdCheck.performClick();
            }
        });

        footerView = contentView.findViewById(getViewId("yj_phone_login_footer"));
    }

    @Override
    public void onResult(int what, Object result) {
        super.onResult(what, result);
        switch (what) {
            case 218:
                // For result code 218 the result is treated as a UserBean, after handleLoginResult
                // runs with the typed phone and an empty string.
                handleLoginResult(result, phoneField.getText().toString(), "");
                UserBean user = (UserBean) result;
                // isfst 1 means the number was newly registered, so the user gets a toast and a
                // phoneRegister registration is reported.
                if (user.getIsfst() == 1) { // 首次登录，已自动注册为新账号
                    ToastUtils.toastShow(getActivity(), "当前手机号暂无注册记录，已注册为新账号，如有疑问，请联系客服");
                    RegistrationReporter.getInstance().reportRegistration("phoneRegister", user.getUid());
                }
                // In code mode the password saved is the one in the returned UserBean; in password
                // mode it is the typed one, so the history popup can refill the field later.
                if (codeRequired) {
                    SharedPreferencesUtil.saveMobilePassword(phoneField.getText().toString().trim(), user.getPassword());
                } else {
                    SharedPreferencesUtil.saveMobilePassword(phoneField.getText().toString().trim(), phonePasswordField.getText().toString().trim());
                }
                break;
            case 219:
                // For code 219, a non-null result disables the code button and a null result
                // enables it again.
                if (result != null) {
                    ToastUtils.toastShow(getContext(),"验证码已发送");
                    setCodeEnabled(false);
                } else {
                    setCodeEnabled(true);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onSubmitRegister(String phoneNumber, String code) {
        LoginManager loginManager = LoginManager.getInstance();
        loginManager.setListener(this);
        // In code mode the code is sent with true; otherwise the trimmed password is sent with
        // codeRequired, which is false here. Setting this dialog as listener routes the answer to
        // onResult.
        if (codeRequired) {
            loginManager.loginWithAccount(getActivity(), phoneNumber, code, true);
        } else {
            loginManager.loginWithAccount(getActivity(), phoneNumber, phonePasswordField.getText().toString().trim(), codeRequired);
        }
    }

    /**
     * Lists historyList in the popup, one row per stored account, with the row position used as
     * the item id.
     */
    public class AccountHistoryAdapter extends BaseAdapter {

        public LayoutInflater inflater;

        public AccountHistoryAdapter() {
            inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return historyList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final String accountName = historyList.get(position).getName();
            final String password = historyList.get(position).getPassword();

            AccountRowHolder holder;
            // New rows are inflated and their views kept in a holder set as the tag; recycled rows
            // reuse that holder.
            if (convertView == null) {
                convertView = inflater.inflate(getLayoutId("yj_login_history_popup"), null);
                holder = new AccountRowHolder();
                holder.accountText = (TextView) convertView.findViewById(getViewId("gr_history_account"));
                holder.deleteButton = (ImageView) convertView.findViewById(getViewId("iv_xj_account_deletion"));
                convertView.setTag(holder);
            } else {
                holder = (AccountRowHolder) convertView.getTag();
            }

            if (holder != null) {
                // The row, its text and its delete icon all take the position as their view id.
                convertView.setId(position);
                holder.setRowId(position);

                holder.accountText.setText(accountName);
                // Deleting closes the popup first. After AccountDeleter passes, the history is
                // reloaded, the list refreshed and the fields refilled from the new
                // currentAccount, which is the next stored account or empty.
                holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        historyPopup.dismiss();
                        new AccountDeleter(getActivity()).deleteAccount(accountName,new MethodPasserCallback() {
                            @Override
                            public void onPass() {
                                loadHistory();
                                historyAdapter.notifyDataSetChanged();

                                // 刷新当前用户名和密码
                                loadHistory();
                                phoneField.setText(currentAccount.getName());
                                phonePasswordField.setText(currentAccount.getPassword());
                            }
                        });
                    }
                });

                holder.accountText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Choosing a row copies its phone and password into the fields and clears
                        // focus; losing focus also hides the clear icon through the focus
                        // listener.
                        historyPopup.dismiss();
                        phoneField.setText(accountName);
                        phoneField.clearFocus();
                        phonePasswordField.setText(password);
                        phonePasswordField.clearFocus();
                        historyAdapter.notifyDataSetChanged();
                    }
                });

            }
            return convertView;
        }

        public class AccountRowHolder {
            public ImageView deleteButton;
            public TextView accountText;

            public void setRowId(int rowId) {
                accountText.setId(rowId);
                deleteButton.setId(rowId);
            }
        }

    }


    /**
     * Handles the reply to a code request: on failure it shows the server message, and on success
     * it treats a non-null body as sent, disabling the code button, while a null body enables it
     * again.
     */
    public class CodeRequestHandler implements UserCallback {
        
        private final PhoneLoginDialog dialog;

        public CodeRequestHandler(final PhoneLoginDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onFailure(String message) {
            ToastUtils.toastShow(dialog.getContext(), message);
        }

        @Override
        public void onBaseSuccess(BaseBean data) {
            if (data != null) {
                ToastUtils.toastShow(dialog.getContext(),"验证码已发送");
                dialog.setCodeEnabled(false);
            } else {
                dialog.setCodeEnabled(true);
            }
        }

        /**
         * Holds a row's account text and delete icon, and gives both the same id.
         */
        public class RequestRowHolder {
            public ImageView deleteButton;
            public TextView accountText;

            public void bindRequestId(int rowId) {
                accountText.setId(rowId);
                deleteButton.setId(rowId);
            }
        }

        /**
         * Click listener that deletes the given account, then reloads the history and refills the
         * fields through the dialog held by the handler.
         */
        public class HistoryDeleteListener implements View.OnClickListener {
            public final CodeRequestHandler handler;
            public final String account;

            public HistoryDeleteListener(final CodeRequestHandler handler, final String account) {
                this.handler = handler;
                this.account = account;
            }

            @Override
            public void onClick(View v) {
                handler.dialog.historyPopup.dismiss();
                new AccountDeleter(handler.dialog.getActivity()).deleteAccount(account, new MethodPasserCallback() {
                    @Override
                    public void onPass() {
                        handler.dialog.loadHistory();
                        handler.dialog.historyAdapter.notifyDataSetChanged();

                        // 刷新当前用户名和密码
                        handler.dialog.loadHistory();
                        handler.dialog.phoneField.setText(handler.dialog.currentAccount.getName());
                        ((TextView) handler.dialog.phonePasswordLayout).setText(handler.dialog.currentAccount.getPassword());
                    }
                });
            }
        }

        /**
         * Click listener that closes the popup and fills the dialog's fields with the given
         * account and password.
         */
        public class HistoryFillListener implements View.OnClickListener {

            public final CodeRequestHandler handler;
            public final String account;
            public final String password;

            public HistoryFillListener(final CodeRequestHandler handler, final String account, final String password) {
                this.handler = handler;
                this.account = account;
                this.password = password;
            }

            @Override
            public void onClick(View v) {
                handler.dialog.historyPopup.dismiss();
                handler.dialog.phoneField.setText(account);
                handler.dialog.phoneField.clearFocus();
                ((TextView) handler.dialog.phonePasswordLayout).setText(password);
                handler.dialog.phonePasswordLayout.clearFocus();
                handler.dialog.historyAdapter.notifyDataSetChanged();
            }

        }
    }
}
