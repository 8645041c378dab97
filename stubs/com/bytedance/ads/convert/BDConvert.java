/*
 * Stand-in for the ad-conversion SDK's entry point (com.bytedance.ads.convert.BDConvert), not
 * available in this build. Plain, no network: init answers onInitSuccess() at once and keeps the
 * config so ConvertReportHelper can answer its events through the same lifecycle callback.
 */
package com.bytedance.ads.convert;

import android.app.Activity;
import android.app.Application;

import com.bytedance.ads.convert.callback.BDConvertLifecycleCallback;
import com.bytedance.ads.convert.config.BDConvertConfig;

public enum BDConvert {
    INSTANCE;

    private BDConvertConfig config;

    public void init(Application application, BDConvertConfig config, Activity activity) {
        this.config = config;
        BDConvertLifecycleCallback callback = getLifecycleCallback();
        if (callback != null) {
            callback.onInitSuccess();
        }
    }

    /** Stand-in plumbing for ConvertReportHelper: the callback given at init, or null. */
    public BDConvertLifecycleCallback getLifecycleCallback() {
        return config == null ? null : config.getLifecycleCallback();
    }
}
