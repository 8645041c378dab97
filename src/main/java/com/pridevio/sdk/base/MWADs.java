/*
 * Plugin contract for ads, third-party login, sharing, customer service and reporting hooks. Every
 * method has an empty or false default, so a plugin overrides only what it handles. The calls fall
 * into application setup, Activity lifecycle forwarding, login flows that answer through
 * LoginTypeCallback, and event hooks such as registered, onPay and onAccountLogin.
 */
package com.pridevio.sdk.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.hnyl.core.YLUserExtraData;
import com.pridevio.sdk.ADParams;
import com.pridevio.sdk.bean.MiddlewareParams;
import com.pridevio.sdk.bean.XJShareUserExtraData;
import com.pridevio.sdk.callback.ADCallback;
import com.pridevio.sdk.callback.ADDataCallBack;
import com.pridevio.sdk.callback.LoginTypeCallback;
import com.pridevio.sdk.callback.MethodPasserCallback;
import com.pridevio.sdk.listener.CustomerServiceListener;

/**
 * 广告/登录/分享类插件接口。默认全部为空实现，插件只写自己支持的方法。
 */
public interface MWADs {

    /**
     * Application-level hooks receive the Application before any Activity exists.
     */
    default void attachBaseContext(Application context) {}

    default void onApplicationInit(Application application, String... params) {}

    /**
     * init hands the plugin a ReportData sink it can use to send data back to the host.
     */
    default void init(Activity context, ReportData reportData, MiddlewareParams params) {}

    /**
     * Ad calls take an ADCallback for errors and an ADDataCallBack alongside it.
     */
    default void protocolAssignment(ADParams params, ADCallback callback, ADDataCallBack dataCallBack) {}

    default void showRewardVideoAd(ADParams params, ADCallback callback, ADDataCallBack dataCallBack) {}

    default void shareUrl(String shareUrl, String shareTitle, String shareContent, String shareImageUrl) {}

    default void shareUrl(Activity activity, XJShareUserExtraData data, MethodPasserCallback back) {}

    /**
     * Each login hook reports success through the matching method of the LoginTypeCallback it
     * receives.
     */
    default void phoneOauthLogin(Activity activity, LoginTypeCallback back) {}

    default void wxLogin(Activity activity, LoginTypeCallback back) {}

    default void tapLogin(Activity activity, LoginTypeCallback back) {}

    default void dyLogin(Activity activity, LoginTypeCallback back) {}

    default void dyHandleScheme(Activity activity, LoginTypeCallback back) {}

    default void setADCallback(ADCallback callback) {}

    /**
     * Defaults to false, so a plugin claims no method by name unless it overrides this.
     */
    default boolean isSupportMethod(String methodName) {
        return false;
    }

    /**
     * Lifecycle, result and state hooks mirror the host Activity's callbacks of the same names.
     */
    default void onResume(Activity activity) {}

    default void onPause(Activity activity) {}

    default void onDestroy(Activity activity) {}

    default void onActivityResult(int requestCode, int resultCode, Intent data) {}

    default void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {}

    default void onNewIntent(Intent intent) {}

    default void onSaveInstanceState(Bundle bundle) {}

    default void onRestoreInstanceState(Bundle savedInstanceState) {}

    default void onConfigurationChanged(Configuration newConfig) {}

    /**
     * Role and level hooks receive the game's YLUserExtraData.
     */
    default void creatingRole(YLUserExtraData userExtraData) {}

    default void loginRole(YLUserExtraData userExtraData) {}

    default void levelLog(YLUserExtraData userExtraData) {}

    default void openCustomerService(Context context, YLUserExtraData userExtraData) {}

    default void getCustomerServiceUnreadCount(boolean isOpenViewInfo) {}

    default void switchAccountLogin() {}

    default void setCustomerServiceListener(CustomerServiceListener listener) {}

    default void updateGame() {}

    /**
     * The TapTap hooks return false by default, meaning not handled.
     */
    default boolean openTapTapReview() {
        return false;
    }

    default boolean openTapTapUrl(String tapTapUrl) {
        return false;
    }

    default void setDouYinAuthInfoDelegate(String openId, String oAuthScope, LoginTypeCallback back) {}

    default void registered(String registerTag, String accountId) {}

    /**
     * PayRestorer replays a confirmed order here through XJADs with the paySource "restore".
     */
    default void onPay(String orderID, String goodID, String goodName, boolean isSubscription, int goodPrice, String paySource) {}

    default void onAccountLogin(String loginTag) {}
}
