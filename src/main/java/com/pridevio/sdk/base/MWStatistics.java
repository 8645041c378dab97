/*
 * Statistics plugin contract with empty defaults. It covers application and Activity
 * initialization, agreement status, and event hooks for registration, payment, custom actions,
 * role creation and level. sdkType defaults to an empty string and isSupportMethod to false.
 */
package com.pridevio.sdk.base;

import android.app.Activity;
import android.app.Application;

import java.util.HashMap;

/**
 * 统计类插件接口。默认全部为空实现。
 */
public interface MWStatistics {

    default void attachBaseContext(Application application) {}

    default boolean isSupportMethod(String method) {
        return false;
    }

    default void onApplicationInit(Application application, String... params) {}

    default void agreementStatus(boolean isAgreed) {}

    default void init(Activity activity, boolean isDebug, ReportData reportData, String... params) {}

    default void registered(String method, String userId) {}

    /**
     * PayRestorer reports a restored order here through XJStatistics with success set to true and
     * the channel "restore".
     */
    default void pay(String goodsName, String goodsId, String payChannel, boolean success, int amount, String outTradeNo) {}

    default void action(String event, HashMap<String, Object> map) {}

    default String sdkType() {
        return "";
    }

    default void creatingRole(String roleName) {}

    default void levelLog(int level) {}
}
