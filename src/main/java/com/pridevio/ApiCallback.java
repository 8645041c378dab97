/*
 * Success hooks for the config, heartbeat, registration-check and order requests in ApiClient.
 * Each default does nothing, so a caller overrides only what it needs, and failures arrive through
 * the inherited onFailure.
 */
package com.pridevio;

import com.hnyl.core.model.PackageDetailBean;
import com.hnyl.core.model.PayBean;
import com.pridevio.sdk.base.BaseView;
import com.pridevio.sdk.bean.CurrencyDataBean;
import com.pridevio.sdk.bean.HeartbeatEventBean;

public interface ApiCallback extends BaseView {

    default void onCurrencyDataSuccess(CurrencyDataBean result) {
    }

    default void onHeartbeatSuccess(HeartbeatEventBean result) {
    }

    default void onPackageDetailSuccess(PackageDetailBean result) {
    }

    default void onOrderSuccess(PayBean result) {
    }
}
