/*
 * Stand-in for the ad-conversion SDK's lifecycle callback
 * (com.bytedance.ads.convert.callback.BDConvertLifecycleCallback), not available in this build.
 */
package com.bytedance.ads.convert.callback;

public interface BDConvertLifecycleCallback {

    void onInitSuccess();

    void onInitFailure(int reason, Throwable throwable);

    void onEventSendFailure(String eventName, int errorCode, String message, Throwable exception);

    void onEventSendSuccess(String eventName, String requestId);

    void onOtherError(int errorCode, Throwable throwable);
}
