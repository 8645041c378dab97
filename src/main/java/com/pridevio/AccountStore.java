/*
 * Persists login data in two places. write puts a JSON string into account.json under a given
 * directory and replaces the whole file on each call. saveAccount adds a name and password pair to
 * the account history kept by SharedPreferencesUtil. Both methods are static and keep no state
 * between calls.
 */
package com.pridevio;

import android.app.Activity;

import com.hnyl.core.model.AccountInfo;
import com.pridevio.sdk.utils.LogUtil;
import com.pridevio.sdk.utils.SharedPreferencesUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 保存最后登录用户的 JSON（数据目录下 account.json），以及账号历史。
 */
public class AccountStore {

    private static final String FILE_NAME = "account.json";

    public static void write(String dir, String json) {
        // A null directory or payload writes nothing and tells the caller nothing.
        if (dir == null || json == null) {
            return;
        }
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(new File(folder, FILE_NAME));
            out.write(json.getBytes("UTF-8"));
        } catch (IOException e) {
            LogUtil.e("write " + FILE_NAME + ": " + e.getMessage());
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public static void saveAccount(Activity activity, AccountInfo account) {
        SharedPreferencesUtil.saveAccountPassword(account.getName(), account.getPassword());
    }
}
