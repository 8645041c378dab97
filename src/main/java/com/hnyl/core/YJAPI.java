/*
 * Exposes the SDK to the game as an eager singleton whose calls read and change the shared state
 * in YLManager. initSDK stores the game's callback and Activity there, fetches the package config
 * from the server and, only when that succeeds, initialises the XJADs and XJStatistics plugins and
 * reports code 0. The later calls (logout, switchAccount, pay, exit) answer through the stored
 * SDKCallBack and check it for null first, because only initSDK sets it. pay and getAge depend on
 * a logged-in user in YLManager. The lifecycle methods forward events to the plugins, and
 * onDestroy also removes the progress dialog and float view.
 */
package com.hnyl.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.Settings;

import com.hnyl.core.common.Log;
import com.hnyl.core.model.PackageDetailBean;
import com.hnyl.core.model.PayBean;
import com.hnyl.core.model.UserBean;
import com.hnyl.core.pay.BillingStandIn;
import com.hnyl.core.utils.ToastUtils;
import com.pridevio.ApiCallback;
import com.pridevio.ApiClient;
import com.pridevio.GameConfig;
import com.pridevio.LoginMethodDialog;
import com.pridevio.PermissionRequester;
import com.pridevio.StorageUtils;
import com.pridevio.sdk.base.ReportData;
import com.pridevio.sdk.bean.MiddlewareParams;
import com.pridevio.sdk.callback.MethodPasserCallback;
import com.pridevio.sdk.plugins.XJADs;
import com.pridevio.sdk.plugins.XJStatistics;
import com.pridevio.sdk.utils.SharedPreferencesUtil;

import java.util.HashMap;

/**
 * SDK 对外入口。结果经 SDKCallBack 回给游戏（主线程）。
 */
public class YJAPI {
    private static final String TAG = "YJAPI";
    private static final YJAPI instance = new YJAPI();

    /**
     * The game implements this interface to receive results. Codes used in this class are: init 0
     * on success and -1 on failure, logout 11 after logout and 10 after an account switch, and pay
     * -153 when billing passes and -150 on any failure.
     */
    public interface SDKCallBack {
        void onInitResult(int code);

        void onLoginResult(YJToken token);

        void onLogoutResult(int code);

        void onPayResult(int code);

        void onExit();
    }

    // 插件的上报都发到服务器 /report
    private final ReportData reportData = new ReportData() {
        @Override
        public void report(String sdk, HashMap<String, String> map) {
            // No callback is passed, so nothing here learns whether the report reached the server,
            // and each report uses a new ApiClient.
            new ApiClient().report(sdk, map, null);
        }
    };

    public static YJAPI getInstance() {
        return instance;
    }

    /**
     * The callback and Activity go into YLManager before the request is sent, so logout, exit and
     * pay can answer even while init is pending or after it failed.
     */
    public void initSDK(final Activity activity, final SDKCallBack callBack) {
        YLManager.getInstance().sdkCallBack = callBack;
        YLManager.getInstance().setActivity(activity);
        GameConfig.getInstance().init(activity);
        new ApiClient().init(new ApiCallback() {
            @Override
            public void onPackageDetailSuccess(PackageDetailBean bean) {
                // The config is stored before the plugins start and before onInitResult(0), so the
                // game sees it in place when it is told init succeeded.
                YLManager.getInstance().setPackageDetailBean(bean);
                XJADs.getInstance().init(activity, reportData, new MiddlewareParams());
                XJStatistics.getInstance().init(activity, false, reportData);
                callBack.onInitResult(0);
            }

            @Override
            public void onFailure(String msg) {
                Log.e(TAG, "init failed: " + msg);
                // On failure the plugins stay uninitialised and nothing is retried here; the game
                // receives -1 and must call initSDK again.
                ToastUtils.toastShow(activity, "初始化失败：" + msg);
                callBack.onInitResult(-1);
            }
        });
    }

    /**
     * Only records the Activity and opens the login method dialog; this method reports nothing
     * itself.
     */
    public void login(Activity activity) {
        YLManager.getInstance().setActivity(activity);
        new LoginMethodDialog(activity).show();
    }

    public void logout(Activity activity) {
        clearUser();
        if (YLManager.getInstance().sdkCallBack != null) {
            YLManager.getInstance().sdkCallBack.onLogoutResult(11);
        }
    }

    /**
     * Besides clearing the user, it tells XJADs about the switch. The user center in YLManager
     * also calls it.
     */
    public void switchAccount(Activity activity) {
        clearUser();
        XJADs.getInstance().switchAccountLogin();
        if (YLManager.getInstance().sdkCallBack != null) {
            YLManager.getInstance().sdkCallBack.onLogoutResult(10);
        }
    }

    /**
     * With the user set to null, pay refuses to run, getAge returns 0 and openUsercenter does
     * nothing until a new user is set.
     */
    private void clearUser() {
        YLManager.getInstance().setUserBean(null);
        YLManager.getInstance().hideFloat();
    }

    /**
     * Cancel only closes the dialog. Confirm calls onExit, and the SDK itself does not finish the
     * Activity.
     */
    public void exit(Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage("确认退出游戏?")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (YLManager.getInstance().sdkCallBack != null) {
                            YLManager.getInstance().sdkCallBack.onExit();
                        }
                    }
                })
                .show();
    }

    /**
     * 下单后把订单按 uid 存起来，再交给支付渠道；未支付的订单在下次登录时由 PayRestorer 复查。
     */
    public void pay(final Activity activity, YLPayParams params) {
        UserBean user = YLManager.getInstance().getUserBean();
        // With no user, the method returns without calling onPayResult, so the game gets only the
        // toast and no result code.
        if (user == null) {
            ToastUtils.toastShow(activity, "请先登录");
            return;
        }
        // The uid is captured now, so the order is saved under the user who placed it even if the
        // user changes before the server answers.
        final String uid = user.getUid();
        final PayBean bean = new PayBean();
        bean.setUid(uid);
        bean.setProductId(params.getProductid());
        bean.setProductName(params.getProductname());
        bean.setRoleId(params.getRoleid());
        bean.setServerId(params.getSid());
        bean.setMoney(params.getMoney());
        bean.setSubscription(params.isSubscription());
        // The progress dialog is dismissed in both server callbacks, so it never outlives the
        // order request.
        YLManager.getInstance().showProgress(activity);
        new ApiClient().createOrder(bean, new ApiCallback() {
            @Override
            public void onOrderSuccess(PayBean order) {
                YLManager.getInstance().dismissProgress();
                // Only the orderId comes from the server's answer; every other field stays as
                // copied from the game's params.
                bean.setOrderId(order.getOrderId());
                // The order is saved before billing starts, so an unfinished payment stays on
                // record for this uid.
                SharedPreferencesUtil.savePayBean(uid, bean);
                BillingStandIn.pay(activity, bean, new MethodPasserCallback() {
                    @Override
                    public void onPass() {
                        payResult(-153);
                    }

                    @Override
                    public void onFail() {
                        ToastUtils.toastShow(activity, "支付未完成");
                        payResult(-150);
                    }
                });
            }

            @Override
            public void onFailure(String msg) {
                YLManager.getInstance().dismissProgress();
                ToastUtils.toastShow(activity, msg);
                payResult(-150);
            }
        });
    }

    /**
     * This is the single exit for pay codes, and it does nothing when initSDK was never called.
     */
    private void payResult(int code) {
        if (YLManager.getInstance().sdkCallBack != null) {
            YLManager.getInstance().sdkCallBack.onPayResult(code);
        }
    }

    public void submitExtendData(Activity activity, YLUserExtraData data) {
        // Every record goes to the server whatever its dataType; the switch only decides which
        // plugins also see it.
        new ApiClient().submitRole(data, null);
        switch (data.getDataType()) {
            case 2:
                XJADs.getInstance().creatingRole(data);
                XJStatistics.getInstance().creatingRole(data.getRoleName());
                break;
            // Type 3 goes to XJADs only. Types 1 and 5, or any other value, reach only the server.
            case 3:
                XJADs.getInstance().loginRole(data);
                break;
            case 4:
                XJADs.getInstance().levelLog(data);
                XJStatistics.getInstance().levelLog(data.getRoleLevel());
                break;
        }
    }

    /**
     * 没有 OAID 服务，用本机 ANDROID_ID 代替；取不到时为 ""。
     */
    public String getOAID() {
        // StorageUtils' context is preferred, and YLGameApplication sets it. When it is null, the
        // last Activity given to YLManager is used.
        Context context = StorageUtils.getContext();
        if (context == null) {
            context = YLManager.getInstance().getActivity();
        }
        if (context == null) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public String getPkgId() {
        return GameConfig.getInstance().getPkgId();
    }

    public int getAge() {
        UserBean user = YLManager.getInstance().getUserBean();
        // A user without auth data and no user at all both give 0, so 0 alone does not mean age
        // zero.
        if (user == null || user.getAuth() == null) {
            return 0;
        }
        return user.getAuth().getAge();
    }

    // ---- Activity 生命周期，转给插件（XJADs 自己判断是否已初始化） ----

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        XJADs.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        XJADs.getInstance().onNewIntent(intent);
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        XJADs.getInstance().onConfigurationChanged(newConfig);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // The permission result goes to PermissionRequester first and then to XJADs; both see
        // every result.
        PermissionRequester.onRequestPermissionsResult(requestCode, permissions, grantResults);
        XJADs.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
        XJADs.getInstance().onRestoreInstanceState(savedInstanceState);
    }

    public void onSaveInstanceState(Activity activity, Bundle outState) {
        XJADs.getInstance().onSaveInstanceState(outState);
    }

    /**
     * Empty: nothing in the SDK reacts to this event.
     */
    public void onCreate(Activity activity, Bundle savedInstanceState) {
    }

    public void onStart(Activity activity) {
    }

    public void onResume(Activity activity) {
        XJADs.getInstance().onResume(activity);
    }

    public void onPause(Activity activity) {
        XJADs.getInstance().onPause(activity);
    }

    public void onStop(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onDestroy(Activity activity) {
        // Dialog and float cleanup runs only when the destroyed Activity is the current one, so
        // destroying another Activity leaves them alone. XJADs is told about every destroy.
        if (activity == YLManager.getInstance().getActivity()) {
            YLManager.getInstance().dismissProgress();
            YLManager.getInstance().hideFloat();
        }
        XJADs.getInstance().onDestroy(activity);
    }
}
