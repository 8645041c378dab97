/*
 * Runs Douyin sign-in and sends app-login events for packages flagged dy_turnend_pkg. login chains
 * three asynchronous steps: the XJADs Douyin login yields a code, ApiClient exchanges that code
 * for a user on the server, and RegisterManager then stores and completes that login before
 * callback.onPass. logEvent is independent of login and only posts to XJStatistics.
 */
package com.pridevio;

import android.app.Activity;
import android.widget.Toast;

import com.hnyl.core.YLManager;
import com.hnyl.core.model.PackageDetailBean;
import com.hnyl.core.model.UserBean;
import com.pridevio.sdk.callback.LoginDataCallBack;
import com.pridevio.sdk.callback.LoginTypeCallback;
import com.pridevio.sdk.callback.MethodPasserCallback;
import com.pridevio.sdk.plugins.XJADs;
import com.pridevio.sdk.plugins.XJStatistics;

import java.util.HashMap;

/**
 * 抖音登录，以及抖音转端包的登录打点。
 */
public class DouyinLoginHelper {

    /**
     * Created eagerly, so getInstance needs no locking.
     */
    private static final DouyinLoginHelper INSTANCE = new DouyinLoginHelper();

    private DouyinLoginHelper() {
    }

    public static DouyinLoginHelper getInstance() {
        return INSTANCE;
    }

    /**
     * 抖音授权 → 服务器换取用户 → 登录；成功后 callback.onPass()。
     */
    public void login(final Activity activity, final MethodPasserCallback callback) {
        XJADs.getInstance().dyLogin(activity, new LoginTypeCallback() {
            @Override
            public void onDYLoginSuccessResult(String code, LoginDataCallBack loginDataCallBack) {
                new ApiClient().fetchDouyinInfo(code, new DouyinAuthListener() {
                    @Override
                    public void onDouyinAuthorized(UserBean bean) {
                        RegisterManager registerManager = new RegisterManager(activity);
                        registerManager.saveLoginState(bean);
                        registerManager.handleAuthAndLogin(bean);
                        if (bean.getIsfst() == 1) {
                            RegistrationReporter.getInstance().reportRegistration("dyRegister", bean.getUid());
                        }
                        callback.onPass();
                    }

                    @Override
                    public void onFailure(String msg) {
                        // ApiClient delivers failures on the main thread, so the toast can be
                        // shown directly; it shows the server message or the generic network text.
                        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                        callback.onFail();
                    }
                });
            }
        });
    }

    public void logLogin() {
        logEvent("microgame_app_login");
    }

    /**
     * 抖音转端包（dy_turnend_pkg == 1）才上报。
     */
    public void logEvent(String name) {
        PackageDetailBean detail = YLManager.getInstance().getPackageDetailBean();
        // No package detail yet, or any flag value other than 1, sends nothing.
        if (detail == null || detail.getDy_turnend_pkg() != 1) {
            return;
        }
        // Falls back to 0 when there is no user or the Douyin open id is null or empty; the same
        // value fills both the open id and union id keys.
        String openId = "0";
        UserBean user = YLManager.getInstance().getUserBean();
        if (user != null && user.getDouyinOpenGame() != null && !user.getDouyinOpenGame().isEmpty()) {
            openId = user.getDouyinOpenGame();
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("tt_open_id", openId);
        map.put("tt_union_id", openId);
        XJStatistics.getInstance().action(name, map);
    }
}
