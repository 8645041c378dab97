/*
 * Stand-in for the sign-in plugin that wraps the WeChat, TapTap and Douyin login SDKs (not
 * available in this build). Registered under the name DouYinSDK so the code's Douyin paths run.
 * It answers at once through the given LoginTypeCallback with ids of this device (ANDROID_ID,
 * "device" when there is none), so the project's own code then logs in against the account server.
 */
package com.pridevio.other.sdk;

import android.app.Activity;
import android.provider.Settings;
import android.text.TextUtils;

import com.pridevio.sdk.base.MWADs;
import com.pridevio.sdk.callback.LoginTypeCallback;
import com.pridevio.sdk.callback.MethodPasserCallback;

public class DouYinSDK implements MWADs {

    @Override
    public void wxLogin(Activity activity, LoginTypeCallback back) {
        String id = deviceId(activity);
        back.onWXLoginSuccessResult("wx_" + id, "wx_token_" + id);
    }

    @Override
    public void tapLogin(Activity activity, LoginTypeCallback back) {
        back.onTAPLoginSuccessResult("tap_" + deviceId(activity));
    }

    @Override
    public void dyLogin(Activity activity, LoginTypeCallback back) {
        back.onDYLoginSuccessResult(deviceId(activity), null);
    }

    @Override
    public void dyHandleScheme(Activity activity, LoginTypeCallback back) {
        back.onDYHandleScheme(true, deviceId(activity), new MethodPasserCallback() {
            @Override
            public void onPass() {
            }
        });
    }

    private static String deviceId(Activity activity) {
        String id = null;
        if (activity != null) {
            id = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return TextUtils.isEmpty(id) ? "device" : id;
    }
}
