/*
 * Singleton that looks up style ids by name. Every getInstance call replaces the stored Context,
 * so lookups use the context passed most recently.
 */
package com.pridevio;

import android.content.Context;

import com.pridevio.sdk.utils.ResourceUtil;

/**
 * 按名称取资源 id。
 */
public class ResourceHelper {
    private static ResourceHelper instance;
    private Context context;

    public static synchronized ResourceHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ResourceHelper();
        }
        instance.context = context;
        return instance;
    }

    public int getStyleId(String name) {
        return ResourceUtil.getResource(context, "style", name);
    }
}
