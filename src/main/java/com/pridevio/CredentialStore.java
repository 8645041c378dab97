/*
 * Lazily created process-wide singleton whose save forwards an account and password to the account
 * history in SharedPreferencesUtil; it keeps no state of its own.
 */
package com.pridevio;

import android.content.Context;

import com.pridevio.sdk.utils.SharedPreferencesUtil;

/**
 * 登录成功后保存账号密码到账号历史。
 */
public class CredentialStore {

    private static CredentialStore instance;

    private CredentialStore() {
    }

    // 存储走 SharedPreferencesUtil（应用 Context），传入的 context 不需要保存
    public static synchronized CredentialStore getInstance(Context context) {
        if (instance == null) {
            instance = new CredentialStore();
        }
        return instance;
    }

    public void save(String account, String password) {
        SharedPreferencesUtil.saveAccountPassword(account, password);
    }
}
