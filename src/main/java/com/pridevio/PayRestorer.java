/*
 * restore asks ApiClient.queryOrder about a saved order. A paid result is reported to XJADs and
 * XJStatistics with the source "restore", and the order is then removed from
 * SharedPreferencesUtil.
 */
package com.pridevio;

import android.app.Activity;

import com.hnyl.core.common.Log;
import com.hnyl.core.model.PayBean;
import com.pridevio.sdk.plugins.XJADs;
import com.pridevio.sdk.plugins.XJStatistics;
import com.pridevio.sdk.utils.SharedPreferencesUtil;

/**
 * 复查本地保存的订单：服务器已支付的上报给插件并删除，未支付的留着下次再查。
 */
public class PayRestorer {
    private static final String TAG = "PayRestorer";
    private final Activity activity;

    public PayRestorer(Activity activity) {
        this.activity = activity;
    }

    public void restore(final PayBean bean) {
        new ApiClient().queryOrder(bean.getOrderId(), new ApiCallback() {
            @Override
            public void onOrderSuccess(PayBean result) {
                // Only status 1 continues; any other status returns early.
                if (result.getStatus() != 1) {
                    return;
                }
                // The reported values come from the saved bean, not from the query result.
                XJADs.getInstance().onPay(bean.getOrderId(), bean.getProductId(), bean.getProductName(),
                        bean.isSubscription(), bean.getMoney(), "restore");
                XJStatistics.getInstance().pay(bean.getProductName(), bean.getProductId(), "restore",
                        true, bean.getMoney(), bean.getOrderId());
                // Removal comes after both reports and is keyed by the saved bean's uid and order
                // id.
                SharedPreferencesUtil.removePayBean(bean.getUid(), bean.getOrderId());
            }

            @Override
            public void onFailure(String msg) {
                // A failed query is only logged, and the saved order stays in storage.
                Log.e(TAG, "query " + bean.getOrderId() + " failed: " + msg);
            }
        });
    }
}
