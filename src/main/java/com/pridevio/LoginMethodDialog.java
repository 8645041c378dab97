/*
 * Shows a chooser of sign-in methods. onCreate inflates the layout, and bindViews finds each
 * option by resource name, wires its click to this dialog, hides the options that YLManager flags
 * off and shrinks the background when few remain. onClick either dismisses this dialog and opens
 * AccountRegisterDialog or PhoneLoginDialog, or starts a wxLogin, tapLogin or DouyinLoginHelper
 * login and dismisses only when that login passes.
 */
package com.pridevio;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.hnyl.core.YLManager;
import com.pridevio.sdk.base.BaseDialog;
import com.pridevio.sdk.callback.LoginTypeCallback;
import com.pridevio.sdk.callback.MethodPasserCallback;
import com.pridevio.sdk.plugins.XJADs;
import com.pridevio.sdk.utils.ResourceUtil;

public class LoginMethodDialog extends BaseDialog implements View.OnClickListener {

    private Activity activity;
    private LinearLayout douyinBackground;
    private RelativeLayout douyinLoginLayout;
    private RelativeLayout wxLoginLayout;
    private RelativeLayout oneClickRegLayout;
    private RelativeLayout phoneLoginLayout;
    private LinearLayout oneClickRegButton;
    private LinearLayout phoneLoginButton;
    private LinearLayout wxLoginButton;
    private LinearLayout tapLoginButton;
    private LinearLayout douyinLoginButton;
    /**
     * Starts at 4 and drops by one for each hidden option. Only three options can be hidden, so it
     * ends between 1 and 4.
     */
    private int visibleItemCount = 4;
    public LoginMethodDialog(Activity activity) {
        super(activity, ResourceUtil.getResource(activity, "style", "yj_common_custom_dialog"));
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getResource(activity, "layout", "xj_dy_login_dialog_layout"));
        bindViews();

    }

    /**
     * Must run after setContentView so the lookups find the layout's views. Once the options are
     * hidden, the background height is set only when one or two remain: one gives 150 dp, two give
     * 225 dp, and three or four keep the layout's own height.
     */
    public void bindViews() {
        douyinBackground = findViewById(ResourceUtil.getResource(activity,"id", "lin_xj_douyin_background"));
        douyinLoginLayout = findViewById(ResourceUtil.getResource(activity,"id", "rel_xj_douyin_login_layout"));
        wxLoginLayout = findViewById(ResourceUtil.getResource(activity,"id", "rel_xj_wx_login_layout"));
        oneClickRegLayout = findViewById(ResourceUtil.getResource(activity,"id", "rel_xj_one_click_registration_layout"));
        phoneLoginLayout = findViewById(ResourceUtil.getResource(activity,"id", "rel_xj_phone_login_layout"));

        oneClickRegButton = findViewById(ResourceUtil.getResource(activity,"id", "lin_xj_one_click_registration_login"));
        oneClickRegButton.setOnClickListener(this);
        phoneLoginButton = findViewById(ResourceUtil.getResource(activity,"id", "lin_xj_phone_login"));
        phoneLoginButton.setOnClickListener(this);
        wxLoginButton = findViewById(ResourceUtil.getResource(activity,"id", "lin_xj_wx_login"));
        wxLoginButton.setOnClickListener(this);
        tapLoginButton = findViewById(ResourceUtil.getResource(activity,"id", "lin_xj_tap_login"));
        tapLoginButton.setOnClickListener(this);
        douyinLoginButton = findViewById(ResourceUtil.getResource(activity,"id", "lin_xj_douyin_login"));
        douyinLoginButton.setOnClickListener(this);

        hideUnavailableMethods();
        if (visibleItemCount <= 1) {
            setBackgroundHeight(150);
        } else if (visibleItemCount <= 2) {
            setBackgroundHeight(225);
        }
    }
    /**
     * Only the wxLogin, phone and one-click-registration options are hidden here; the tap and
     * Douyin options always stay visible.
     */
    private void hideUnavailableMethods() {
        // 隐藏不可用的登录方式并统计可见数量
        if (YLManager.getInstance().isHideWXLogin) {
            wxLoginLayout.setVisibility(View.GONE);
            visibleItemCount--;
        }
        if (YLManager.getInstance().isHidePhoneLogin) {
            phoneLoginLayout.setVisibility(View.GONE);
            visibleItemCount--;
        }
        if (YLManager.getInstance().isHideAccountRegistration) {
            oneClickRegLayout.setVisibility(View.GONE);
            visibleItemCount--;
        }
    }

    /**
     * Converts dp to pixels with the display density and truncates; 225 dp at a density of 3.0
     * gives 675 px.
     */
    private void setBackgroundHeight(int dpHeight) {
        ViewGroup.LayoutParams params = douyinBackground.getLayoutParams();
        params.height = (int) (dpHeight * activity.getResources().getDisplayMetrics().density);
        douyinBackground.setLayoutParams(params);
    }
    @Override
    public void onClick(View v) {
        // Registration and phone login close this dialog before opening theirs, while the three
        // external logins leave it open until their callback passes.
        if (v == oneClickRegButton) {
            dismiss();
            AccountRegisterDialog register = AccountRegisterDialog.getInstance(activity);
            register.setBackEnabled(false);
            register.show();
        }else if(v == wxLoginButton) {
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
        }else if(v == tapLoginButton) {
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
        }else if(v == douyinLoginButton) {
            DouyinLoginHelper.getInstance().login(activity, new MethodPasserCallback() {
                @Override
                public void onPass() {
                    dismiss();
                }
            });
        }else if(v == phoneLoginButton){
            dismiss();
            PhoneLoginDialog phoneLoginDialog = new PhoneLoginDialog(activity);
            phoneLoginDialog.setBackEnabled(false);
            phoneLoginDialog.show();
        }
    }

    @Override
    public void show() {
        super.show();

    }
}
