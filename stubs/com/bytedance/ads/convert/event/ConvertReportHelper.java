/*
 * Stand-in for the ad-conversion SDK's event reporter
 * (com.bytedance.ads.convert.event.ConvertReportHelper), not available in this build. Plain, no
 * network: each event is "sent" at once and answered through the lifecycle callback given to
 * BDConvert.init: onEventSendSuccess(eventName, requestId). A test sets failNext = true to make
 * the next send answer onEventSendFailure instead. Without init, events are dropped.
 */
package com.bytedance.ads.convert.event;

import com.bytedance.ads.convert.BDConvert;
import com.bytedance.ads.convert.callback.BDConvertLifecycleCallback;

import org.json.JSONObject;

public class ConvertReportHelper {

    /** Set by a test: the next send fails (then resets). */
    public static boolean failNext = false;

    private static int requestSeq = 0;

    public static void onEventRegister(String method, boolean isSuccess) {
        send("register");
    }

    public static void onEventPurchase(String type, String name, String id, int num, String channel,
                                       String currency, boolean isSuccess, int amount) {
        send("purchase");
    }

    public static void onEventV3(String eventName, JSONObject params) {
        send(eventName);
    }

    private static void send(String eventName) {
        BDConvertLifecycleCallback callback = BDConvert.INSTANCE.getLifecycleCallback();
        if (callback == null) {
            return;
        }
        String requestId = "req_" + (++requestSeq);
        if (failNext) {
            failNext = false;
            callback.onEventSendFailure(eventName, -1, requestId, null);
        } else {
            callback.onEventSendSuccess(eventName, requestId);
        }
    }
}
