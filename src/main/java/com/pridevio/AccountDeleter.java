/*
 * Removes an account by name through SharedPreferencesUtil.removeAccount, then calls onPass on the
 * same thread. It never calls onFail, and a null callback is allowed.
 */
package com.pridevio;

import android.app.Activity;

import com.pridevio.sdk.callback.MethodPasserCallback;
import com.pridevio.sdk.utils.SharedPreferencesUtil;

/**
 * 从本机的账号记录和手机号记录中删除一个账号。
 */
public class AccountDeleter {
    private final Activity activity;

    public AccountDeleter(Activity activity) {
        this.activity = activity;
    }

    public void deleteAccount(String account, MethodPasserCallback callback) {
        SharedPreferencesUtil.removeAccount(account);
        if (callback != null) {
            callback.onPass();
        }
    }
}
