/*
 * Stand-in for the payment channel (the billing SDK whose cashier takes the player's money).
 * No payment channel can be had here, so this stand-in never takes money: every order it is handed
 * stays unpaid on the server, and it answers "not paid" at once. The order stays kept on the device
 * and PayRestorer asks the server about it at the next login.
 */
package com.hnyl.core.pay;

import android.app.Activity;

import com.hnyl.core.common.Log;
import com.hnyl.core.model.PayBean;
import com.pridevio.sdk.callback.MethodPasserCallback;

public class BillingStandIn {

    /** Answers cb.onFail() (unpaid) for every order; cb.onPass() would mean paid. */
    public static void pay(Activity activity, PayBean order, MethodPasserCallback cb) {
        Log.i("BillingStandIn", "order " + order.getOrderId() + " " + order.getMoney() + " left unpaid");
        cb.onFail();
    }
}
