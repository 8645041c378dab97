/*
 * Runs phone, WeChat and Tap logins through AccountService and applies the same sequence after
 * each success. saveLoginState persists the user, rebuilds the token through LoginManager, sets
 * the user, notifies the ad plugin and binds Douyin. handleAuthAndLogin then either opens the
 * real-name dialog or continues to LoginManager.onAfterLogin. Unlike LoginManager, this class
 * shows no progress indicator and reports to no Dialog listener. The activity passed in is used
 * for toasts and for reopening the phone login dialog.
 */
package com.pridevio;

import android.app.Activity;
import android.widget.Toast;

import com.hnyl.core.YLManager;
import com.hnyl.core.model.UserBean;
import com.hnyl.core.utils.ToastUtils;
import com.pridevio.sdk.callback.LoginDataCallBack;
import com.pridevio.sdk.callback.LoginTypeCallback;
import com.pridevio.sdk.callback.MethodPasserCallback;
import com.pridevio.sdk.plugins.PluginFactory;
import com.pridevio.sdk.plugins.XJADs;
import com.pridevio.sdk.utils.SharedPreferencesUtil;

/**
 * 管理用户登录、注册相关的操作，包括调用API进行登录认证和处理结果
 */
public class RegisterManager {

    public final Activity activity;
    /**
     * Typed as the AccountService interface and backed by an ApiClient.
     */
    public final AccountService api;

    public RegisterManager(Activity activity) {
        this.activity = activity;
        this.api = new ApiClient();
    }


    // ===============================
    // Public APIs
    // ===============================

    /**
     * 使用手机号和密码进行登录
     *
     * @param phone    用户手机号
     * @param password 用户密码
     */
    public void loginByPhone(String phone, String password) {
        api.loginByPhone(phone, password, new UserCallback() {
            @Override
            public void onPhoneLoginSuccess(UserBean bean) {
                // saveLoginState must come before handleAuthAndLogin, so that the token and user
                // already exist when onAfterLogin reports them.
                saveLoginState(bean);
                handleAuthAndLogin(bean);
                if (bean.getIsfst() == 1) {
                    // An isfst of 1 means this phone number had no account and a new one was
                    // created, so the user is told and the registration is reported.
                    ToastUtils.toastShow(activity, "当前手机号暂无注册记录，已注册为新账号，如有疑问，请联系客服");
                    RegistrationReporter.getInstance().reportRegistration("phoneRegister", bean.getUid());
                }
                SharedPreferencesUtil.saveMobilePassword(bean.getMobile(), bean.getPassword());
                YLManager.getInstance().showFloat();
            }

            @Override
            public void onFailure(String msg) {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                // A failed phone login reopens the phone login dialog so the user can retry.
                showPhoneLogin(activity);
            }
        });
    }

    /**
     * 使用微信OpenID和AccessToken登录
     *
     * @param openId      OpenID
     * @param accessToken AccessToken
     */
    public void loginByWeChat(String openId, String accessToken, MethodPasserCallback callBack) {
        api.loginByWeChat(openId, accessToken, new UserCallback() {
            @Override
            public void onWeChatLoginSuccess(UserBean bean) {
                // The caller's callback runs before any login state is saved.
                callBack.onPass();
                saveLoginState(bean);
                handleAuthAndLogin(bean);
                if (bean.getIsfst() == 1) {
                    RegistrationReporter.getInstance().reportRegistration("wxRegister", bean.getUid());
                }
                SharedPreferencesUtil.saveMobilePassword(bean.getMobile(), bean.getPassword());
                YLManager.getInstance().showFloat();
            }
        });
    }

    /**
     * 使用Tap用户信息登录
     *
     * @param userId Tap用户ID
     */
    public void loginByTap(String userId, MethodPasserCallback callBack) {
        api.loginByTap(userId, new UserCallback() {
            @Override
            public void onTapLoginSuccess(UserBean bean) {
                callBack.onPass();
                saveLoginState(bean);
                handleAuthAndLogin(bean);
                if (bean.getIsfst() == 1) {
                    RegistrationReporter.getInstance().reportRegistration("tapRegister", bean.getUid());
                }
                SharedPreferencesUtil.saveMobilePassword(bean.getMobile(), bean.getPassword());
                YLManager.getInstance().showFloat();
            }
        });
    }

    // ===============================
    // Helpers
    // ===============================

    /**
     * 保存登录状态和用户信息到本地及相关SDK
     */
    public final void saveLoginState(UserBean bean) {
        AccountStore.write(StorageUtils.getDataDir(), StorageUtils.toJson(bean));
        EventTracker.getInstance().track("onSuccessLogin", bean.getUid());
        LoginManager.getInstance().updateToken(bean);
        // Assigned directly, before Douyin binding, because bindDouyinAccount reads the user from
        // YLManager. handleAuthAndLogin sets the user again through setUserBean.
        YLManager.getInstance().userBean = bean;
        // The ad plugin is told of the login here, whereas LoginManager does so only inside
        // notifyLoginResult.
        XJADs.getInstance().onAccountLogin(bean.getUid());

        if (PluginFactory.isHaveRegistered("DouYinSDK")) {
            handleDouyinScheme();
            bindDouyinAccount();
        }

        DouyinLoginHelper.getInstance().logLogin();
        DouyinLoginHelper.getInstance().logEvent("microgame_app_login_other");
    }

    /**
     * 处理用户实名认证与登录状态的更新
     */
    public final void handleAuthAndLogin(UserBean bean) {
        // Same rule as LoginManager: an unverified user gets the real-name dialog unless authtype
        // is 3, and onAfterLogin then waits for verification.
        if ((bean.getIsauth() == 0) && (YLManager.getInstance().getPackageDetailBean().getAuthtype() != 3)) {
            YLManager.getInstance().setUserBean(bean);
            RealNameDialogHelper authDialog = new RealNameDialogHelper();
            authDialog.show(YLManager.getInstance().getPackageDetailBean().getAuthtype() != 1, -1, false);
            authDialog.show(YLManager.getInstance().getActivity());
        } else {
            YLManager.getInstance().setUserBean(bean, new MethodPasserCallback() {
                @Override
                public void onPass() {
                    LoginManager.getInstance().onAfterLogin();
                }
            });
        }
    }

    /**
     * 重新展示手机号登录对话框
     */
    public final void showPhoneLogin(Activity activity) {
        PhoneLoginDialog dialog = new PhoneLoginDialog(activity);
        // Reset before showing, so the reopened dialog is not treated as already showing.
        dialog.setPopupShowing(false);
        dialog.show();
    }

    //抖音相关

    public final void bindDouyinAccount() {
        // A non-empty open-game value means a linked account, so its info is fetched with a null
        // status.
        if (!YLManager.getInstance().getUserBean().getDouyinOpenGame().isEmpty()) {
            new ApiClient().fetchDouyinInfo(null, new DouyinAuthListener() {
                @Override
                public void onDouyinAuthorized(UserBean bean) {
                    XJADs.getInstance().setDouYinAuthInfoDelegate(bean.getAccess_token(), bean.getDouyinOpenGame(), createDouyinCallback());
                }
            });
        }
    }

    public final LoginTypeCallback createDouyinCallback() {
        return new LoginTypeCallback() {
            @Override
            public void onDYLoginSuccessResult(String status, LoginDataCallBack loginDataCallBack) {
                new ApiClient().fetchDouyinInfo(status, new DouyinAuthListener() {
                    @Override
                    public void onDouyinAuthorized(UserBean bean) {
                        // Passing null ends the chain, so the fetched login registers no further
                        // callback.
                        XJADs.getInstance().setDouYinAuthInfoDelegate(bean.getAccess_token(), bean.getDouyinOpenGame(), null);
                    }
                });
            }
        };
    }


    //抖音开放平台登录
    public final void handleDouyinScheme() {
        XJADs.getInstance().dyHandleScheme(YLManager.getInstance().getActivity(), new LoginTypeCallback() {
            @Override
            public void onDYHandleScheme(boolean success, String authorizationCode, MethodPasserCallback methodPasserCallback) {
                new ApiClient().handleDouyinScheme(success, authorizationCode, new DouyinAuthListener() {
                    @Override
                    public void onDouyinSchemeHandled(UserBean bean) {
                        // Lets the plugin continue only after the server has handled the
                        // authorization code.
                        methodPasserCallback.onPass();
                    }

                });
            }
        });
    }

}
