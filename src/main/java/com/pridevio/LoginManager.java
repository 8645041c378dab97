/*
 * Singleton that drives the SDK's own account flows: mobile, account and token login,
 * registration, and real-name verification. Each flow calls ApiClient and reacts in a UserCallback
 * or DouyinAuthListener. Every login or registration success goes through onLoginComplete, which
 * persists the user, rebuilds the YJToken, and then either opens the real-name dialog or continues
 * to onAfterLogin. onAfterLogin shows a notice or popup, then notifyLoginResult hands the token to
 * the game and replays cached payments. The Dialog listener must be set through setListener before
 * mobile, account, registration or verification calls, because their callbacks report to it.
 */
package com.pridevio;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

import com.hnyl.core.YJAPI;
import com.hnyl.core.YJToken;
import com.hnyl.core.YLManager;
import com.hnyl.core.model.PayBean;
import com.hnyl.core.model.UserBean;
import com.pridevio.sdk.bean.HeartbeatEventBean;
import com.pridevio.sdk.callback.LoginDataCallBack;
import com.pridevio.sdk.callback.LoginTypeCallback;
import com.pridevio.sdk.callback.MethodPasserCallback;
import com.pridevio.sdk.plugins.PluginFactory;
import com.pridevio.sdk.plugins.XJADs;
import com.pridevio.sdk.utils.SharedPreferencesUtil;

import org.json.JSONObject;

public class LoginManager {

    public static LoginManager instance;

    /**
     * Replaced rather than mutated by updateToken on each login. notifyLoginResult delivers it to
     * the game's callback.
     */
    public YJToken token;

    /**
     * Receives result codes: 0 for mobile login, registration and verification success, 218 for
     * account login, and -100 for mobile login failure. It is null until setListener is called.
     */
    public Dialog listener;

    public LoginManager() {
        token = new YJToken();
    }

    public static LoginManager getInstance() {
        // Created on the first call and reused afterwards.
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    // 登录方法
    // 手机号登录
    public void loginByMobile(Context context, String mobile, String password) {
        // The cast means context must be an Activity. The progress indicator is dismissed in
        // onLoginComplete on success or in onFailure.
        YLManager.getInstance().showProgress((Activity) context);
        new ApiClient().loginByMobile(mobile, password, new UserCallback() {


            @Override
            public void onPhoneRegisterSuccess(UserBean bean) {
                onLoginComplete(bean);
                listener.onResult(0, bean);
                // The credential store keeps the mobile number as typed, while the preferences
                // keep the one returned by the server. Both get the typed password.
                CredentialStore.getInstance(context).save(mobile, password);
                SharedPreferencesUtil.saveMobilePassword(bean.getMobile(), password);
                // An isfst of 1 marks an account created by this login, and that account is then
                // reported as a registration.
                if (bean.getIsfst() == 1) {
                    RegistrationReporter.getInstance().reportRegistration("userRegister", bean.getUid());
                }
            }

            @Override
            public void onFailure(String msg) {
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                // Only this failure path reports to the listener. Account login and registration
                // failures only show a toast.
                listener.onResult(-100, msg);
                YLManager.getInstance().dismissProgress();
            }
        });
    }

    // 账号登录
    public void loginWithAccount(Context context, String account, String password, boolean savePassword) {
        YLManager.getInstance().showProgress((Activity) context);
        new ApiClient().loginByAccount(account, password, savePassword, new UserCallback() {


            @Override
            public void onAccountLoginSuccess(UserBean bean) {
                onLoginComplete(bean);
                listener.onResult(218, bean);
                // With savePassword set, the server-returned password is stored instead of the
                // typed one.
                if (savePassword) {
                    CredentialStore.getInstance(context).save(account, bean.getPassword());
                } else {
                    CredentialStore.getInstance(context).save(account, password);
                }
                SharedPreferencesUtil.saveAccountPassword(account, bean);
            }

            @Override
            public void onFailure(String msg) {
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                YLManager.getInstance().dismissProgress();
            }
        });
    }

    // 注册方法
    public void register(Context context, String account, String password) {
        YLManager.getInstance().showProgress((Activity) context);
        new ApiClient().register(account, password, new UserCallback() {

            @Override
            public void onRegisterSuccess(UserBean bean) {
                onLoginComplete(bean);
                // Registration is reported here unconditionally, whereas mobile login checks isfst
                // first.
                RegistrationReporter.getInstance().reportRegistration("userRegister", bean.getUid());
                listener.onResult(0, bean);
                CredentialStore.getInstance(context).save(account, password);
            }

            @Override
            public void onFailure(String msg) {
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                YLManager.getInstance().dismissProgress();
            }
        });
    }

    /*****************
     * 抖音
     */

    public final LoginTypeCallback createDouyinLoginCallback() {
        // After a Douyin login succeeds, the user info is fetched with the given status. The final
        // delegate call passes null as its callback, so the chain ends and no further callback is
        // registered.
        return new LoginTypeCallback() {
            @Override
            public void onDYLoginSuccessResult(String status, LoginDataCallBack loginDataCallBack) {
                new ApiClient().fetchDouyinInfo(status, new DouyinAuthListener() {
                    @Override
                    public void onDouyinAuthorized(UserBean bean) {
                        XJADs.getInstance().setDouYinAuthInfoDelegate(bean.getAccess_token(), bean.getDouyinOpenGame(), null);
                    }
                });
            }
        };
    }


    // 登录完成后的公共处理
    public void onLoginComplete(UserBean bean) {
        // Runs in this order: dismiss progress, persist the user JSON, track the login, then
        // rebuild the token, so the token exists before either branch below needs it.
        YLManager.getInstance().dismissProgress();
        AccountStore.write(StorageUtils.getDataDir(), StorageUtils.toJson(bean));
        EventTracker.getInstance().track("onSuccessLogin", bean.getUid());
        updateToken(bean);

        // The dialog appears only for an unverified user when authtype is not 3. For example, with
        // isauth 0 and authtype 3, the flow goes straight to the else branch.
        if (bean.getIsauth() == 0 && (YLManager.getInstance().getPackageDetailBean().getAuthtype() != 3)) {
            YLManager.getInstance().setUserBean(bean);
            RealNameDialogHelper authDialog = new RealNameDialogHelper();
            // The first argument is true for any authtype other than 1. onAfterLogin is not
            // reached on this branch; verifyRealName calls it after a successful verification.
            authDialog.show(YLManager.getInstance().getPackageDetailBean().getAuthtype() != 1, -1, false);
            authDialog.show(YLManager.getInstance().getActivity());
        } else {
            // setUserBean calls onPass when it finishes, which continues to notices and the login
            // result.
            YLManager.getInstance().setUserBean(bean, new MethodPasserCallback() {
                @Override
                public void onPass() {
                    onAfterLogin();
                }
            });
        }
        YLManager.getInstance().showFloat();

        //抖音相关
        if (PluginFactory.isHaveRegistered("DouYinSDK")) {
            handleDouyinScheme();
            bindDouyinAccount();
        }
        DouyinLoginHelper.getInstance().logLogin();
        DouyinLoginHelper.getInstance().logEvent("microgame_app_login_other");
    }

    //    抖音开放平台登录
    public final void handleDouyinScheme() {
        XJADs.getInstance().dyHandleScheme(YLManager.getInstance().getActivity(), new LoginTypeCallback() {
            @Override
            public void onDYHandleScheme(boolean success, String authorizationCode, MethodPasserCallback methodPasserCallback) {
                // onPass runs only when the server reports the scheme as handled, which lets the
                // plugin continue its own flow.
                new ApiClient().handleDouyinScheme(success, authorizationCode, new DouyinAuthListener() {
                    @Override
                    public void onDouyinSchemeHandled(UserBean bean) {
                        methodPasserCallback.onPass();
                    }
                });
            }
        });
    }

    public final void bindDouyinAccount() {
        // Reads the user stored by setUserBean earlier in onLoginComplete. A non-empty open-game
        // value triggers a fetch with a null status, and the result is handed to the delegate with
        // a follow-up callback.
        if (!YLManager.getInstance().getUserBean().getDouyinOpenGame().isEmpty()) {
            new ApiClient().fetchDouyinInfo(null, new DouyinAuthListener() {
                @Override
                public void onDouyinAuthorized(UserBean bean) {
                    XJADs.getInstance().setDouYinAuthInfoDelegate(bean.getAccess_token(), bean.getDouyinOpenGame(), createDouyinLoginCallback());
                }
            });
        }
    }

    // 更新token
    public void updateToken(UserBean bean) {
        // A fresh token with code 0 is built from the server's user fields, so an earlier token
        // object held elsewhere is left unchanged.
        token = new YJToken();
        token.setCode(0);
        token.setUserID(bean.getUid());
        token.setUsername(bean.getUsername());
        token.setSign(bean.getSign());
        token.setZone(bean.getZone());
        token.setCppfID(bean.getReg_cppfid());
    }

    // 登录后续处理
    public void onAfterLogin() {
        // The after-login notice takes precedence; the event popup is checked only when the notice
        // is off. At most one of them is shown.
        if (YLManager.getInstance().getPackageDetailBean().getAfter_notice().getState() == 1) {
            new NoticeDialog(YLManager.getInstance().getActivity()).show();
        } else if (YLManager.getInstance().getPackageDetailBean().getEvent_notice_status() == 1) {
            PopupManager.getInstance().showPopup(YLManager.getInstance().getPackageDetailBean().getPopup_config().getAfter_login());
        }

        // Always runs, whether or not a notice or popup was shown.
        notifyLoginResult();
    }

    // 回调登录结果，并处理本地缓存的支付信息
    public void notifyLoginResult() {
        // Without a registered sdkCallBack, the token is not delivered and no cached payments are
        // restored.
        if (YLManager.getInstance().sdkCallBack != null) {
            YLManager.getInstance().sdkCallBack.onLoginResult(token);
            XJADs.getInstance().onAccountLogin(YLManager.getInstance().userBean.getUid());
            // Payments cached per uid in preferences are replayed one by one, each through a new
            // PayRestorer.
            if (!SharedPreferencesUtil.getPayBeans(YLManager.getInstance().getUserBean().getUid()).isEmpty()) {
                for (PayBean payBean : SharedPreferencesUtil.getPayBeans(YLManager.getInstance().getUserBean().getUid()).values()) {
                    new PayRestorer(YLManager.getInstance().getActivity()).restore(payBean);
                }
            }
        }
    }

    public void setListener(Dialog listener) {
        this.listener = listener;
    }

    // 处理实名认证
    public void verifyRealName(Context context, final String realName, final String idCard) {
        // The cast means context must be an Activity.
        YLManager.getInstance().showProgress((Activity) context);
        new ApiClient().verifyIdentity(realName, idCard, new DouyinAuthListener() {

            @Override
            public void onIdentityVerified(HeartbeatEventBean bean) {
                YLManager.getInstance().dismissProgress();
                UserBean userBean = YLManager.getInstance().getUserBean();

                UserBean.Auth cpAuth = new UserBean.Auth();

                // Keeps only the first character, e.g. "ABC" becomes "A**". A one-character name
                // is left unmasked.
                char[] realNameChars = realName.toCharArray();
                for (int i = 1; i < realNameChars.length; i++) {
                    realNameChars[i] = '*';
                }
                cpAuth.setRealname(new String(realNameChars));

                char[] idCardChars = idCard.toCharArray();
                // Keeps the first 6 and last 2 characters, e.g. an 18-character ID gets positions
                // 6 to 15 masked: 6 kept, 10 stars, 2 kept. An ID of 8 characters or fewer is left
                // unmasked.
                for (int i = 6; i < idCardChars.length - 2; i++) {
                    idCardChars[i] = '*';
                }
                cpAuth.setCard(new String(idCardChars));
                userBean.setAuth(cpAuth);
                userBean.setIsauth(1);
                userBean.setToken(bean.getToken());
                // The age is set after cpAuth is attached to userBean. It still reaches userBean
                // because both refer to the same object, so the JSON written next includes it.
                cpAuth.setAge(bean.getAuth().getAge());

                AccountStore.write(StorageUtils.getDataDir(), StorageUtils.toJson(userBean));

                // An un_adult of 1 starts the heartbeat first and defers onAfterLogin to its
                // callback. Otherwise the flow continues at once.
                if (bean.getUn_adult() == 1) {
                    HeartbeatManager.getInstance().startHeartbeat(new MethodPasserCallback() {
                        @Override
                        public void onPass() {
                            onAfterLogin();
                        }
                    });
                } else {
                    onAfterLogin();
                }

                // The listener receives the HeartbeatEventBean, not a UserBean.
                listener.onResult(0, bean);

                EventTracker.getInstance().track("onSuccessRealName");

                DouyinLoginHelper.getInstance().logEvent("microgame_app_auth");
            }

            @Override
            public void onFailure(String msg) {
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                YLManager.getInstance().dismissProgress();
            }
        });
    }


    // 通过token和id在去做一次登陆(账号切换)
    public void loginWithToken(String uid, String token) {
        // tokenLogin takes the token first and the uid second. No progress indicator is shown
        // here, although onLoginComplete or onFailure dismisses one.
        new ApiClient().tokenLogin(token, uid, new UserCallback() {


            @Override
            public void onSwitchSuccess(UserBean info) {
                // isStopLogin is cleared on both outcomes.
                YLManager.getInstance().isStopLogin = false;
                onLoginComplete(info);
            }

            @Override
            public void onFailure(String msg) {
                YLManager.getInstance().isStopLogin = false;
                // A failed token login sends the user back to account switching.
                YJAPI.getInstance().switchAccount(YLManager.getInstance().getActivity());
                Toast.makeText(YLManager.getInstance().getActivity(), msg, Toast.LENGTH_LONG).show();
                YLManager.getInstance().dismissProgress();
            }
        });
    }

    // 从剪切板中获取数据(一键登陆)
    public void loginFromClipboard(Activity activity, MethodPasserCallback callback) {
        try {
            String clipboardText = readClipboardText(activity);
            // Clipboard text must be a JSON object with uid and token fields. Anything else
            // throws, and the catch reports onFail.
            JSONObject json = new JSONObject(clipboardText);
            String userId = json.getString("uid");
            String pass = json.getString("token");

            // Present but empty values also fail, without a network call.
            if (userId.isEmpty() || pass.isEmpty()) {
                callback.onFail();
            } else {
                loginWithToken(userId, pass);
            }
        } catch (Exception e) {
            callback.onFail();
        }
    }

    //读取剪切板中的文本
    public final String readClipboardText(Activity activity) {
        ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Returns the text of the first clip item, or null when there is no clip, no item or no
        // text.
        if (clipboardManager != null && clipboardManager.hasPrimaryClip()) {
            ClipData clipData = clipboardManager.getPrimaryClip();
            if (clipData != null && clipData.getItemCount() > 0) {
                ClipData.Item item = clipData.getItemAt(0);
                CharSequence sequence = item.getText();
                if (sequence != null) {
                    return sequence.toString();
                }
            }
        }
        return null;
    }

}
