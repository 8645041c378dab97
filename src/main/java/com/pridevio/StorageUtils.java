/*
 * Holds the application Context in a static field set by init. Its helpers use that context or one
 * passed in: the data directory path, Gson serialization, and reading an asset file as text.
 */
package com.pridevio;

import android.app.Application;
import android.content.Context;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 保存应用 Context（YLGameApplication 启动时 init），以及 JSON / assets 小工具。
 */
public class StorageUtils {

    private static Context appContext;

    public static void init(Context context) {
        // attachBaseContext 时 getApplicationContext() 可能还是 null，Application 直接保存
        appContext = context instanceof Application ? context : context.getApplicationContext();
    }

    public static Context getContext() {
        return appContext;
    }

    // 应用私有数据目录
    public static String getDataDir() {
        // Needs init to have run first; appContext is null until then.
        return appContext.getFilesDir().getParent();
    }

    public static String toJson(Object object) {
        // A new Gson instance is created on every call.
        return new Gson().toJson(object);
    }

    /**
     * 读取 assets 下的文本文件（UTF-8），不存在时返回 null。
     */
    public static String readAssetFile(Context context, String fileName) {
        // A null context returns null without touching assets.
        if (context == null) {
            return null;
        }
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // All bytes are collected before decoding, so a multi-byte UTF-8 character split
            // across two 4096-byte reads still decodes correctly.
            return out.toString("UTF-8");
        } catch (IOException e) {
            // Any IOException, including a missing file, gives null.
            return null;
        } finally {
            // The stream is closed on every path, and a failure while closing is ignored.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
