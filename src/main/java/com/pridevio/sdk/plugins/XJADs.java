/*
 * Acts as one entry point that forwards each MWADs call to every plugin implementation returned by
 * PluginFactory, in the order of that list. attachBaseContext loads and stores the plugin list,
 * onApplicationInit and init pass through it, and init also raises the isInit flag that most later
 * calls check. Ad requests made before init report an error through the caller's callback, while
 * share and login calls need only loaded plugins. Calls are expected in the order
 * attachBaseContext, onApplicationInit, init, then the rest; otherwise most of them do nothing.
 */
package com.pridevio.sdk.plugins;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.hnyl.core.YLUserExtraData;
import com.pridevio.sdk.ADParams;
import com.pridevio.sdk.base.MWADs;
import com.pridevio.sdk.base.ReportData;
import com.pridevio.sdk.bean.MiddlewareParams;
import com.pridevio.sdk.bean.XJShareUserExtraData;
import com.pridevio.sdk.callback.ADCallback;
import com.pridevio.sdk.callback.ADDataCallBack;
import com.pridevio.sdk.callback.LoginTypeCallback;
import com.pridevio.sdk.callback.MethodPasserCallback;
import com.pridevio.sdk.listener.CustomerServiceListener;

import java.util.ArrayList;
import java.util.List;

public class XJADs implements MWADs {
    /**
     * Created eagerly when the class loads, so getInstance returns the same object on every call
     * and all callers share one plugin list and one isInit flag.
     */
    private static final XJADs XJ_ADS = new XJADs();
    //平台集合
    private List<MWADs> sdkADs = new ArrayList<>();
    //是否初始化
    private boolean isInit = false;
    /**
     * 私有化构造方法
     */
    private XJADs() {
    }
    /**
     * 返回单例对象
     */
    public static XJADs getInstance() {
        return XJ_ADS;
    }

    @Override
    public void attachBaseContext(Application context) {
        // Empties the list from any earlier call before the reference is replaced by the freshly
        // loaded plugins.
        if (null != sdkADs){
            sdkADs.clear();
        }
        //加载所有平台插件
        List<MWADs> plugins = PluginFactory.getPluginInstance(MWADs.class);
        // Stored even when the factory returns null or an empty list, which is why every other
        // method checks for null and empty before looping.
        sdkADs = plugins;
        //执行
        if (null != plugins && !plugins.isEmpty()){
            // Plugins get the base context in list order; the same order is kept for every
            // forwarded call below.
            for (MWADs mwads : plugins) {
                mwads.attachBaseContext(context);
            }
        }
    }

    @Override
    public void onApplicationInit(Application application,String ...params) {
        if (null != sdkADs && !sdkADs.isEmpty()){
            for (MWADs mwads : sdkADs) {
                mwads.onApplicationInit(application,params);
            }
        }
    }

    @Override
    public void init(Activity context,ReportData reportData, MiddlewareParams params) {
        if (null != sdkADs && !sdkADs.isEmpty()){
            for (MWADs mwads : sdkADs) {
                // The flag is set inside the loop, so it becomes true only when at least one
                // plugin exists, and nothing here resets it to false. It is raised before the
                // plugin's own init runs, so a plugin that fails there still leaves the flag set.
                isInit = true;
                mwads.init(context,reportData, params);
            }
        }
    }

    @Override
    public void protocolAssignment(ADParams params,ADCallback callback,ADDataCallBack mADDataCallBack) {
        // Ad calls need loaded plugins and a prior init; each plugin receives the same params and
        // both callbacks.
        if (null != sdkADs && !sdkADs.isEmpty() && isInit){
            for (MWADs mwads : sdkADs) {
                mwads.protocolAssignment(params,callback,mADDataCallBack);
            }
        }else {
            // Reached when there are no plugins or init has not run; callback must be non-null
            // here because it is used directly.
            callback.onError("暂无广告");
        }
    }

    @Override
    public void showRewardVideoAd(ADParams params,ADCallback callback,ADDataCallBack mADDataCallBack) {
        // Same gate and error path as protocolAssignment.
        if (null != sdkADs && !sdkADs.isEmpty() && isInit){
            for (MWADs mwads : sdkADs) {
                mwads.showRewardVideoAd(params,callback,mADDataCallBack);
            }
        }else {
            callback.onError("暂无广告");
        }
    }

    @Override
    public void shareUrl(String shareUrl, String shareTitle, String shareContent, String shareImageUrl) {
        // The share and login methods down to dyHandleScheme skip the isInit check, so they reach
        // the plugins as soon as attachBaseContext has loaded them, even before init.
        if (null != sdkADs && !sdkADs.isEmpty()){
            for (MWADs mwads : sdkADs) {
                mwads.shareUrl(shareUrl,shareTitle,shareContent,shareImageUrl);
            }
        }
    }

    @Override
    public void shareUrl(Activity activity,XJShareUserExtraData ylUserExtraData,MethodPasserCallback back) {
        if (null != sdkADs && !sdkADs.isEmpty()){
            for (MWADs mwads : sdkADs) {
                mwads.shareUrl(activity,ylUserExtraData,back);
            }
        }
    }

    @Override
    public void phoneOauthLogin(Activity activity, LoginTypeCallback back) {
        if (null != sdkADs && !sdkADs.isEmpty()){
            for (MWADs mwads : sdkADs) {
                mwads.phoneOauthLogin(activity,back);
            }
        }
    }

    @Override
    public void wxLogin(Activity activity, LoginTypeCallback back) {
        if (null != sdkADs && !sdkADs.isEmpty()){
            for (MWADs mwads : sdkADs) {
                mwads.wxLogin(activity,back);
            }
        }
    }

    @Override
    public void tapLogin(Activity activity, LoginTypeCallback back) {
        if (null != sdkADs && !sdkADs.isEmpty()){
            for (MWADs mwads : sdkADs) {
                mwads.tapLogin(activity,back);
            }
        }

    }

    @Override
    public void dyLogin(Activity activity, LoginTypeCallback back) {

        if (null != sdkADs && !sdkADs.isEmpty()){
            for (MWADs mwads : sdkADs) {
                mwads.dyLogin(activity,back);
            }
        }

    }

    @Override
    public void dyHandleScheme(Activity activity, LoginTypeCallback back) {

        if (null != sdkADs && !sdkADs.isEmpty()){
            for (MWADs mwads : sdkADs) {
                mwads.dyHandleScheme(activity,back);
            }
        }

    }

    @Override
    public void setADCallback(ADCallback callback) {
        // Unlike the ad calls, this one gives no sign when ignored before init; the callback is
        // simply not handed to any plugin.
        if (null != sdkADs && !sdkADs.isEmpty() && isInit){
            for (MWADs mwads : sdkADs) {
                mwads.setADCallback(callback);
            }
        }
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        //只查询第一个平台
        if (null != sdkADs && !sdkADs.isEmpty()){
            // Only the first plugin's answer counts: with plugins A and B where A answers false
            // and B true, the result is false. Not gated by isInit.
            return sdkADs.get(0).isSupportMethod(methodName);
        }
        return false;
    }

    @Override
    public void onResume(Activity activity) {
        // Lifecycle and result forwarding from here down to onConfigurationChanged is dropped
        // entirely until init has run, then reaches each plugin in list order.
        if (null != sdkADs && !sdkADs.isEmpty() && isInit){
            for (MWADs mwads : sdkADs) {
                mwads.onResume(activity);
            }
        }
    }

    @Override
    public void onPause(Activity activity) {
        if (null != sdkADs && !sdkADs.isEmpty() && isInit){
            for (MWADs mwads : sdkADs) {
                mwads.onPause(activity);
            }
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        if (null != sdkADs && !sdkADs.isEmpty() && isInit){
            for (MWADs mwads : sdkADs) {
                mwads.onDestroy(activity);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (null != sdkADs && !sdkADs.isEmpty() && isInit){
            for (MWADs mwads : sdkADs) {
                mwads.onActivityResult(requestCode,resultCode,data);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (null != sdkADs && !sdkADs.isEmpty() && isInit){
            for (MWADs mwads : sdkADs) {
                mwads.onRequestPermissionsResult(requestCode,permissions,grantResults);
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (null != sdkADs && !sdkADs.isEmpty() && isInit){
            for (MWADs mwads : sdkADs) {
                mwads.onNewIntent(intent);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        if (null != sdkADs && !sdkADs.isEmpty() && isInit){
            for (MWADs mwads : sdkADs) {
                mwads.onSaveInstanceState(bundle);
            }
        }
    }


    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (null != sdkADs && !sdkADs.isEmpty() && isInit){
            for (MWADs mwads : sdkADs) {
                mwads.onRestoreInstanceState(savedInstanceState);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (null != sdkADs && !sdkADs.isEmpty() && isInit){
            for (MWADs mwads : sdkADs) {
                mwads.onConfigurationChanged(newConfig);
            }
        }
    }

    @Override
    public void creatingRole(YLUserExtraData userExtraData) {
        // Role and level tracking events are forwarded only after init; before it they are lost,
        // not queued.
        if (null != sdkADs && !sdkADs.isEmpty() && isInit){
            for (MWADs mwads : sdkADs) {
                mwads.creatingRole(userExtraData);
            }
        }
    }

    @Override
    public void loginRole(YLUserExtraData userExtraData) {
        if (null != sdkADs && !sdkADs.isEmpty() && isInit){
            for (MWADs mwads : sdkADs) {
                mwads.loginRole(userExtraData);
            }
        }
    }

    @Override
    public void levelLog(YLUserExtraData userExtraData) {
        if (null != sdkADs && !sdkADs.isEmpty() && isInit){
            for (MWADs mwads : sdkADs) {
                mwads.levelLog(userExtraData);
            }
        }
    }

    @Override
    public void openCustomerService(Context ac,YLUserExtraData userExtraData) {
        // The customer service calls, account switch and game update below use the same isInit
        // gate and return nothing to the caller.
        if (null != sdkADs && !sdkADs.isEmpty() && isInit){
            for (MWADs mwads : sdkADs) {
                mwads.openCustomerService(ac,userExtraData);
            }
        }
    }

    @Override
    public void getCustomerServiceUnreadCount(boolean isOpenViewInfo) {
        if (null != sdkADs && !sdkADs.isEmpty() && isInit){
            for (MWADs mwads : sdkADs) {
                mwads.getCustomerServiceUnreadCount(isOpenViewInfo);
            }
        }
    }

    @Override
    public void switchAccountLogin() {
        if (null != sdkADs && !sdkADs.isEmpty() && isInit){
            for (MWADs mwads : sdkADs) {
                mwads.switchAccountLogin();
            }
        }
    }

    @Override
    public void setCustomerServiceListener(CustomerServiceListener customerServiceListener) {
        if (null != sdkADs && !sdkADs.isEmpty() && isInit){
            for (MWADs mwads : sdkADs) {
                mwads.setCustomerServiceListener(customerServiceListener);
            }
        }
    }

    @Override
    public void updateGame() {
        if (null != sdkADs && !sdkADs.isEmpty() && isInit){
            for (MWADs mwads : sdkADs) {
                mwads.updateGame();
            }
        }
    }

    @Override
    public boolean openTapTapReview() {
        // Starts false, so the result is false when the gate fails or there are no plugins.
        boolean opened = false;
        if (null != sdkADs && !sdkADs.isEmpty() && isInit){
            for (MWADs mwads : sdkADs) {
                // There is no early exit: every plugin is asked even after one has opened the
                // review, and the result is true if any one did, e.g. answers false, true, false
                // give true.
                if (mwads.openTapTapReview()){
                    opened = true;
                }
            }
        }
        return opened;
    }

    @Override
    public boolean openTapTapUrl(String tapTapUrl) {
        // Same any-plugin rule as openTapTapReview, with the URL passed unchanged to each plugin.
        boolean opened = false;
        if (null != sdkADs && !sdkADs.isEmpty() && isInit){
            for (MWADs mwads : sdkADs) {
                if (mwads.openTapTapUrl(tapTapUrl)){
                    opened = true;
                }
            }
        }
        return opened;
    }

    @Override
    public void setDouYinAuthInfoDelegate(String openId,String mOAuthScope, LoginTypeCallback back) {
        // The open id, scope and callback go to every plugin; before init the callback is not
        // handed to any plugin.
        if (null != sdkADs && !sdkADs.isEmpty() && isInit){
            for (MWADs mwads : sdkADs) {
                mwads.setDouYinAuthInfoDelegate(openId,mOAuthScope,back);
            }
        }
    }

    @Override
    public void registered(String registerTag, String accountId) {
        // Registration, payment and login events below are reported to all plugins only after
        // init.
        if (null != sdkADs && !sdkADs.isEmpty() && isInit){
            for (MWADs mwads : sdkADs) {
                mwads.registered(registerTag,accountId);
            }
        }
    }

    @Override
    public void onPay(final String orderID, final String goodID, final String goodName, final boolean isSubscription, int goodPrice, String paySource) {
        // All six values go to each plugin unchanged; nothing here checks the order id or the
        // price.
        if (null != sdkADs && !sdkADs.isEmpty() && isInit){
            for (MWADs mwads : sdkADs) {
                mwads.onPay(orderID,goodID,goodName,isSubscription,goodPrice,paySource);
            }
        }
    }

    @Override
    public void onAccountLogin(String loginTag) {
        if (null != sdkADs && !sdkADs.isEmpty() && isInit){
            for (MWADs mwads : sdkADs) {
                mwads.onAccountLogin(loginTag);
            }
        }
    }
}
