/*
 * Shows the account-and-password login dialog. onViewCreated finds the layout's views by resource
 * name and wires their listeners. show() reloads saved accounts from SharedPreferencesUtil, hides
 * sign-in options and the footer according to YLManager flags, and fills the fields with the
 * newest saved account. The login button checks canLogin and validateInput, then passes the
 * credentials to LoginManager with this dialog registered as its listener; results arrive in
 * onMessage, which saves the account on MSG_LOGIN and forwards to handleLoginResult. A PopupWindow
 * backed by the inner LoginHistoryAdapter lets the user pick or delete a saved account.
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hnyl.core.YLManager;
import com.hnyl.core.common.Log;
import com.hnyl.core.model.AccountInfo;
import com.hnyl.core.model.UserBean;
import com.hnyl.core.utils.ToastUtils;
import com.pridevio.sdk.callback.LoginTypeCallback;
import com.pridevio.sdk.callback.MethodPasserCallback;
import com.pridevio.sdk.listener.DebounceClickListener;
import com.pridevio.sdk.plugins.XJADs;
import com.pridevio.sdk.utils.ResourceUtil;
import com.pridevio.sdk.utils.SharedPreferencesUtil;
import com.pridevio.sdk.utils.ThreadPoolUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 描述：账号登录界面
 */
public class AccountLoginDialog extends BaseLoginDialog implements View.OnClickListener {

    public static final String TAG = "YJLoginDialog";
    /**
     * Cached dialog handed out by getInstance; it is replaced whenever a different Activity asks
     * for one.
     */
    public static AccountLoginDialog instance;
    private ImageView closeButton;
    private CheckBox showPasswordCheckBox;

    private ImageView clearAccountButton;
    private ImageView clearPasswordButton;
    private ImageView dropdownArrow;

    private EditText accountInput;
    private EditText passwordInput;
    private Button loginButton;
    private View phoneRegView;
    private View accountRegView;
    private View tapLoginView;
    private View wxLoginView;
    /**
     * Values given through setInitialAccount and setInitialPassword are kept here so onViewCreated
     * can apply them once the inputs exist.
     */
    private String initialAccount;
    private String initialPassword;
    private OnLoginClickListener loginListener;
    /**
     * Read only in onViewCreated, so setShowFooter takes effect only if it is called before the
     * views are bound.
     */
    private boolean showFooter = true;
    private View footerView;
    private boolean pendingFlag = false;
    private View moreView;
    private ListView historyListView;
    /**
     * Built on the first showHistoryPopup call and reused by every later one, together with its
     * dismiss listener.
     */
    private PopupWindow historyPopup;
    /**
     * Rebuilt from scratch by each loadAccountHistory call, with the newest saved account first.
     */
    private List<AccountInfo> accountHistory;
    private LoginHistoryAdapter historyAdapter;
    /**
     * Newest saved account, or a blank AccountInfo when none are saved, so it is never null once
     * the constructor has run.
     */
    private AccountInfo currentAccount;
    private int loginType = 101;
    /**
     * onMessage saves the returned account only when the code equals MSG_LOGIN.
     */
    public static final int MSG_LOGIN = 100;
    public static final int MSG_OTHER = 101;
    private View closeView;
    private View customerView;
    private TextView forgetPasswordView;
    private Activity activity;
    private View accountLayout;
    private View forgetPasswordLayout;
    /**
     * Blocks a second open of the history popup; it is cleared 100 ms after the popup is
     * dismissed.
     */
    private boolean popupShowing = false;

    public AccountLoginDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        // Loading here sets currentAccount before the first show().
        loadAccountHistory();
    }
    /**
     * Builds the debounced handler for the three views that start a login; onViewCreated makes a
     * separate instance for each, and the handler tells them apart by comparing the clicked view.
     * Every branch asks canLogin() first, so nothing starts unless that check allows it.
     */
    private DebounceClickListener createClickListener() {
        return new DebounceClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (v == loginButton) {
                    // The text is read at click time, so edits made just before the tap are the
                    // ones sent.
                    String account = accountInput.getText().toString();
                    String password = passwordInput.getText().toString();

                    if (canLogin()) {
                        if(validateInput(account, password)){
                            LoginManager loginManager = LoginManager.getInstance();
                            // Registers this dialog so the LoginManager result comes back to it.
                            loginManager.setListener(AccountLoginDialog.this);
                            loginManager.loginByMobile(getActivity(), account, password);
                        }

                    }
                } else if (v == wxLoginView) {
                    if (canLogin()) {
                        // Only the success callback is overridden; the code and id it receives go
                        // to RegisterManager, and the dialog closes once that login passes.
                        XJADs.getInstance().wxLogin(activity, new LoginTypeCallback() {
                            @Override
                            public void onWXLoginSuccessResult(String code, String weChatId) {
                                new RegisterManager(activity).loginByWeChat(code, weChatId, new MethodPasserCallback() {
                                    @Override
                                    public void onPass() {
                                        dismiss();
                                    }
                                });
                            }
                        });
                    }
                } else if (v == tapLoginView) {
                    if (canLogin()) {
                        // Same flow as the wxLogin branch, but the success callback delivers an
                        // oaid, which RegisterManager.loginByTap consumes.
                        XJADs.getInstance().tapLogin(activity, new LoginTypeCallback() {

                            @Override
                            public void onTAPLoginSuccessResult(String oaid) {
                                new RegisterManager(activity).loginByTap(oaid, new MethodPasserCallback() {
                                    @Override
                                    public void onPass() {
                                        dismiss();
                                    }
                                });

                            }
                        });
                    }
                }

            }
        };
    }
    public void resetPendingFlag() {
        pendingFlag = false;
    }

    /**
     * Turns the saved name-to-password map into AccountInfo objects. The map is walked in its
     * iteration order and the list is then reversed, so saved accounts a, b, c become c, b, a and
     * currentAccount is c. An empty map gives an empty list and a blank currentAccount.
     */
    private void loadAccountHistory() {
        accountHistory = new ArrayList<>();
        LinkedHashMap<String, String> accounts = SharedPreferencesUtil.getAccounts();
        for (String username : accounts.keySet()) {
            AccountInfo account = new AccountInfo();
            account.setName(username);
            account.setPassword(accounts.get(username));
            accountHistory.add(account);
        }
        Collections.reverse(accountHistory);
        if(accountHistory.size()>0) {
            currentAccount = accountHistory.get(0);
        }else{
            currentAccount = new AccountInfo();
        }
    }

    public void onHistoryLoaded(List<AccountInfo> history) {
    }

    /**
     * When this dialog is nested, the parent is closed before this one, so the whole stack goes
     * away together.
     */
    @Override
    public void close() {
        if (getParentDialog() != null) {
            getParentDialog().close();
        }
        super.close();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Handles the views wired to this dialog directly rather than through the debounced listener.
     * Each branch that leads to another screen dismisses this dialog before showing the next one.
     */
    @Override
    public void onClick(View v) {
        if (v == closeButton) {
            dismiss();
        } else if (v == accountRegView) {
            dismiss();
            // The registration dialog comes from its getInstance, while the phone and
            // forget-password dialogs are created anew on each click.
            AccountRegisterDialog register = AccountRegisterDialog.getInstance(getActivity());
            register.setBackEnabled(false);
            register.show();
        } else if (v == phoneRegView) {
            dismiss();
            PhoneLoginDialog phoneLoginDialog = new PhoneLoginDialog(getActivity());
            phoneLoginDialog.setBackEnabled(false);
            phoneLoginDialog.show();
        } else if (v == moreView) {
            // 创建并显示历史记录弹窗
            showHistoryPopup();
        } else if (v == forgetPasswordView) {
            dismiss();
            ForgetPasswordDialog forgetPasswordDialog = new ForgetPasswordDialog(getActivity());
            forgetPasswordDialog.show();
        } else if (v == clearAccountButton) {
            // Clearing the account also wipes the password field, but only the account's clear
            // button is hidden.
            accountInput.setText("");
            passwordInput.setText("");
            clearAccountButton.setVisibility(View.GONE);
        } else if (v == clearPasswordButton) {
            passwordInput.setText("");
            clearPasswordButton.setVisibility(View.GONE);
        }else if(v==closeView){
            close();
        }else if(v==customerView){

        }else{
            Log.i(TAG, "handleAction default");
        }
    }

    /**
     * Feeds accountHistory to the popup's ListView. Every call reads the outer list afresh, so
     * calling reloadAccounts and then notifyDataSetChanged is enough to refresh the rows. Each row
     * shows only the account name: tapping the name fills both inputs, and the delete icon removes
     * the account through AccountDeleter.
     */
    public class LoginHistoryAdapter extends BaseAdapter {
        LayoutInflater inflater;

        public LoginHistoryAdapter() {
            inflater = (LayoutInflater) getActivity().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            Log.i(TAG,"mLoginInfoList size:"+getAccountHistory().size());
        }

        @Override
        public int getCount() {
            return getAccountHistory().size();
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
            HistoryViewHolder holder = null;
            final String account = getAccountHistory().get(position).getName();

            final String password = getAccountHistory().get(position).getPassword();

            if (convertView == null) {
                convertView = inflater.inflate(getLayoutId("yj_login_history_popup"), null);
                holder = new HistoryViewHolder();
                holder.accountText = (TextView) convertView.findViewById(getViewId("gr_history_account"));
                holder.deleteButton = (ImageView) convertView.findViewById(getViewId("iv_xj_account_deletion"));
                convertView.setTag(holder);
            }else{
                holder = (HistoryViewHolder) convertView.getTag();
            }
            if(holder!=null){
                // The row, its name view and its delete view all take the position as their id.
                convertView.setId(position);
                holder.bindPosition(position);
                holder.accountText.setText(account);
                holder.deleteButton.setOnClickListener(new View.OnClickListener() { // 删除历史记录
                    @Override
                    public void onClick(View v) {
                        // The popup is dismissed before the delete request, which also starts the
                        // delayed reset of popupShowing.
                        getPopupWindow().dismiss();
                        new AccountDeleter(getActivity()).deleteAccount(account, new MethodPasserCallback() {
                            @Override
                            public void onPass() {
                                // Reloading moves currentAccount to the newest remaining entry, or
                                // to a blank one, and the inputs are then refilled from it.
                                reloadAccounts();
                                getHistoryAdapter().notifyDataSetChanged();
                                if(getCurrentAccount()!=null&&getCurrentAccount().getName()!=null) {
                                    getAccountInput().setText(getCurrentAccount().getName());
                                    getAccountInput().clearFocus();
                                }
                                if(getCurrentAccount()!=null&&getCurrentAccount().getPassword()!=null) {
                                    getPasswordInput().setText(getCurrentAccount().getPassword());
                                    getPasswordInput().clearFocus();
                                }
                            }
                        });
                    }

                });
                holder.accountText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Picking a row fills both fields. The show-password box is then hidden
                        // and unchecked; if it was checked, its listener switches the field back
                        // to masked input, so the filled password is not shown in plain text.
                        getPopupWindow().dismiss();
                        getAccountInput().setText(account);
                        getAccountInput().clearFocus();
                        getPasswordInput().setText(password);
                        getPasswordInput().clearFocus();
                        if(getShowPasswordCheckBox()!=null) {
                            getShowPasswordCheckBox().setVisibility(View.INVISIBLE);
                            getShowPasswordCheckBox().setChecked(false);
                        }
                        getHistoryAdapter().notifyDataSetChanged();
                    }
                });
            }
            return convertView;
        }

        /**
         * Holds a row's name view and delete view so getView can reach them through the tag
         * without searching again.
         */
        public class HistoryViewHolder {
            public void bindPosition(int position) {
                accountText.setId(position);
                deleteButton.setId(position);
            }
            TextView accountText; // 账号
            ImageView deleteButton; // 删除按钮
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    // 添加设置监听器的方法
    public void setOnClickLogin(OnLoginClickListener listener) {
        this.loginListener = listener;
    }

    /**
     * Does nothing if the dialog is already showing. Each show re-reads the saved accounts, so
     * changes made elsewhere appear, and the history arrow is hidden when there are no entries.
     */
    @Override
    public void show() {
        if (isShowing()) return;
        super.show();
        EventTracker.getInstance().track("accountLogin");
        loadAccountHistory();
        setBackEnabled(false);
        if (accountHistory.size() < 1) {
            moreView.setVisibility(View.GONE);
        } else {
            moreView.setVisibility(View.VISIBLE);
        }

        // Each YLManager flag hides one sign-in option; the footer is hidden only when all four
        // flags are set.
        if(YLManager.getInstance().isHideAccountRegistration){
            accountRegView.setVisibility(View.GONE);
        }
        if(YLManager.getInstance().isHidePhoneLogin){
            phoneRegView.setVisibility(View.GONE);
        }
        if(YLManager.getInstance().isHideWXLogin){
            wxLoginView.setVisibility(View.GONE);
        }
        if(YLManager.getInstance().isHideTAPLogin){
            tapLoginView.setVisibility(View.GONE);
        }
        //底部注册/忘记密码界面
        if(YLManager.getInstance().isHideAccountRegistration&&YLManager.getInstance().isHidePhoneLogin&&YLManager.getInstance().isHideWXLogin&&YLManager.getInstance().isHideTAPLogin) {
            footerView.setVisibility(View.GONE);
        }

        // When the newest saved account has a name or password, it overwrites whatever the inputs
        // hold, including values from setInitialAccount and setInitialPassword.
        if (currentAccount != null && currentAccount.getName() != null) {
            accountInput.setText(currentAccount.getName());
            accountInput.clearFocus();
        }
        if (currentAccount != null && currentAccount.getPassword() != null) {
            passwordInput.setText(currentAccount.getPassword());
            passwordInput.clearFocus();
        }
    }

    /**
     * Shows the saved-account list beneath accountLayout. A tap on moreView that also dismisses
     * the open popup as an outside touch finds popupShowing still true for 100 ms, so it is
     * ignored instead of reopening the list at once.
     */
    private void showHistoryPopup() {
        if (popupShowing) return;
        loadAccountHistory();
        // With no saved accounts, no popup is built or shown.
        if (accountHistory == null || accountHistory.size() < 1) return;

        // 创建弹窗
        if (historyPopup == null) {
            // The adapter and ListView are created only once and shared by all later popups.
            if (historyAdapter == null) {
                historyAdapter = new LoginHistoryAdapter();
                historyListView = new ListView(getActivity());
                historyListView.setDivider(null);
                historyListView.setDividerHeight(0);
                historyListView.setCacheColorHint(0);
                historyListView.setBackgroundResource(ResourceUtil.getResource(context, "drawable", "xj_login_history_popup_bg"));

                // 35 dp is converted with the display density; at a density of 2.0 that gives 70
                // px, which is used as DividerDrawable's height.
                int dividerHeightDp = 35;
                int dividerHeightPx = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        dividerHeightDp,
                        context.getResources().getDisplayMetrics()
                );
                DividerDrawable dividerDrawable = new DividerDrawable(Color.parseColor("#ABABAB"), dividerHeightPx);
                historyListView.setDivider(dividerDrawable);
                // 设置适配器
                historyListView.setAdapter(historyAdapter);
            }
            // The width is taken from accountLayout when the popup is first built and kept from
            // then on. If accountLayout has not been measured yet, that width is 0.
            historyPopup = new PopupWindow(
                    historyListView,
                    accountLayout.getWidth(),
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            // 设置外部点击隐藏弹窗
            historyPopup.setOutsideTouchable(true);
            // Undoes what showHistoryPopup sets: it restores the dropdown icon and schedules the
            // reset of popupShowing.
            historyPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // 延迟将 popupShowing 置为 false
                    ThreadPoolUtil.schedule(new Runnable() {
                        @Override
                        public void run() {
                            popupShowing = false;
                        }
                    }, 100, TimeUnit.MILLISECONDS);
                    getDropdownArrow().setBackgroundResource(getDrawableResId("yj_icon_login_dropdown"));
                }
            });
        }
        // The flag and the pull-up icon are set before the popup appears; the dismiss listener
        // reverses both.
        popupShowing = true;
        dropdownArrow.setBackgroundResource(ResourceUtil.getResource(context, "mipmap", "xj_icon_login_pull_up_down"));
        historyPopup.showAsDropDown(accountLayout);
    }

    public void setLoginType(int type) {
        this.loginType = type;
    }

    /**
     * Finds every view by resource name and wires its listener. Initial values stored before this
     * point are applied here, so the setters only write to a view directly when it has already
     * been bound.
     */
    @Override
    public void onViewCreated(View rootView) {
        // The argument passed to findCloseButton depends on whether this dialog has a parent.
        closeButton = (ImageView) findCloseButton(rootView, getParentDialog() != null ? -1 : -2);
        if (closeButton != null) {
            closeButton.setOnClickListener(this);
        }
        setTitleText(getStringId("yj_account_login_text"));
        setHeaderVisible(!isSubDialog());
        accountInput = (EditText) rootView.findViewById(getViewId("gr_account_login_account"));
        passwordInput = (EditText) rootView.findViewById(getViewId("gr_account_login_password"));
        loginButton = (Button) rootView.findViewById(getViewId("gr_account_login_log"));
        // The login, wxLogin and tapLogin views each get their own createClickListener instance.
        loginButton.setOnClickListener(createClickListener());
        accountRegView = rootView.findViewById(getViewId("gr_account_reg"));
        accountRegView.setOnClickListener(this);
        wxLoginView = rootView.findViewById(getViewId("lin_xj_wx_login"));
        wxLoginView.setOnClickListener(createClickListener());
        tapLoginView = rootView.findViewById(getViewId("lin_xj_tap_login"));
        tapLoginView.setOnClickListener(createClickListener());
        phoneRegView = rootView.findViewById(getViewId("gr_phone_reg"));
        phoneRegView.setOnClickListener(this);
        footerView = rootView.findViewById(getViewId("yj_login_footer"));
        if (showFooter) {
            footerView.setVisibility(View.VISIBLE);
        } else {
            footerView.setVisibility(View.GONE);
        }
        moreView = rootView.findViewById(getViewId("gr_account_login_more"));
        moreView.setOnClickListener(this);
        forgetPasswordView = (TextView) rootView.findViewById(getViewId("gr_login_forget_password"));
        forgetPasswordView.setOnClickListener(this);
        customerView = rootView.findViewById(getViewId("yj_login_customer"));
        customerView.setOnClickListener(this);
        accountLayout = rootView.findViewById(getViewId("gr_account_layout"));
        // A value that was never set is still null, and setText(null) leaves the field empty.
        accountInput.setText(initialAccount);
        passwordInput.setText(initialPassword);
        clearAccountButton = (ImageView) rootView.findViewById(getViewId("gr_login_del_account"));
        clearAccountButton.setOnClickListener(this);
        clearPasswordButton = (ImageView) rootView.findViewById(getViewId("gr_login_del_password"));
        clearPasswordButton.setOnClickListener(this);
        forgetPasswordLayout = rootView.findViewById(getViewId("gr_forget_password_layout"));
        dropdownArrow = rootView.findViewById(getViewId("iv_login_dropdown_arrow"));
        // Tapping anywhere on this layout toggles the show-password box, and through its listener
        // switches how the password is shown.
        forgetPasswordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getShowPasswordCheckBox().performClick();
            }
        });
        // A clear button appears only when its field gains focus while holding text, and hides
        // when focus leaves; typing in a field does not change it.
        accountInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if(hasFocus) {
                    if(getAccountInput().getText().length()>0) {
                        getClearAccountButton().setVisibility(View.VISIBLE);
                    }
                }else{
                    getClearAccountButton().setVisibility(View.GONE);
                }
            }
        });
        passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if(hasFocus) {
                    if(getPasswordInput().getText().length()>0) {
                        getClearPasswordButton().setVisibility(View.VISIBLE);
                    }
                }else{
                    getClearPasswordButton().setVisibility(View.GONE);
                }
            }
        });

        // 添加复选框状态变化监听
        showPasswordCheckBox = (CheckBox) rootView.findViewById(getViewId("gr_cbox_showpwd"));
        if (showPasswordCheckBox != null) {
            // Matches the input type to the box's starting state; the listener below handles every
            // later change.
            if(showPasswordCheckBox.isChecked()){
                passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            }
            showPasswordCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        getPasswordInput().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    } else {
                        getPasswordInput().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    }
                }
            });
        }
        onViewsReady();

        if (!allowCancel()) {
            setCancelable(false);
        }
    }

    // 设置是否显示页脚（注册/忘记密码）
    public void setShowFooter(boolean show) {
        this.showFooter = show;
    }

    // 设置初始账号
    public void setInitialAccount(String account) {
        // Null is ignored, so any earlier value stays; the view is written at once only when it
        // has already been bound.
        if (account == null) return;
        this.initialAccount = account;
        if (accountInput != null) {
            accountInput.setText(account);
        }
    }

    public void setInitialPassword(String password) {
        if (password == null) return;
        this.initialPassword = password;
        if (passwordInput != null) {
            passwordInput.setText(password);
        }
    }

    @Override
    public int getLayoutId() {
        return getLayoutId("yl_login");
    }

    /**
     * Reuses the cached dialog only for the same Activity; a different Activity gets a new dialog,
     * which then becomes the cached one.
     */
    public static AccountLoginDialog getInstance(Activity activity){
        if(instance==null || instance.getActivity()!=activity) {
            instance = new AccountLoginDialog(activity);
        }
        return instance;
    }
    @Override
    public void onResult(String account, String password) {
        super.onResult(account, password);

    }

    @Override
    public void onMessage(int code, Object object) {
        if(code==MSG_LOGIN){
            final AccountInfo account = new AccountInfo();
            UserBean userBean = (UserBean)object;
            account.setName(userBean.getMobile());
            account.setPassword(userBean.getPassword());
            AccountStore.saveAccount(YLManager.getInstance().getActivity(),account);
        }
        if(code!=-100) {
            handleLoginResult(object, accountInput.getText().toString(), passwordInput.getText().toString());
        }
    }

    /**
     * These private accessors are how the adapter and the anonymous listeners reach the dialog's
     * state.
     */
    private AccountInfo getCurrentAccount(){
        return currentAccount;
    }
    private PopupWindow getPopupWindow(){
        return historyPopup;
    }
    protected void reloadAccounts(){
        loadAccountHistory();
    }
    protected List<AccountInfo> getAccountHistory(){
        return accountHistory;
    }

    private LoginHistoryAdapter getHistoryAdapter(){
        return historyAdapter;
    }

    private ImageView getClearAccountButton(){
        return clearAccountButton;
    }

    private ImageView getClearPasswordButton(){
        return clearPasswordButton;
    }

    private CheckBox getShowPasswordCheckBox(){
        return showPasswordCheckBox;
    }

    private ImageView getDropdownArrow(){return dropdownArrow;}

    private EditText getAccountInput() {
        return accountInput;
    }

    private EditText getPasswordInput() {
        return passwordInput;
    }

    // 登录点击回调
    public interface OnLoginClickListener {
        void onLogin(String account, String password, boolean showPassword, AccountLoginDialog dialog);
    }

    // 验证输入
    public boolean validateInput(String account, String password) {
        if (account == null || account.length() < 6 || account.length() > 18) {
            ToastUtils.toastShow(getContext(), String.format(getStringByName("yj_grAcount_check"),6,18));
            return false;
        }
        if (password == null || password.length() < 6) {
            ToastUtils.toastShow(getContext(), String.format(getStringByName("yj_password_null"),6,18));
            return false;
        }
        if (agreementCheckBox != null && !agreementCheckBox.isChecked()) {
            ToastUtils.toastShow(getContext(), "请阅读并同意用户协议");
            return false;
        }
        return true;
    }

}
