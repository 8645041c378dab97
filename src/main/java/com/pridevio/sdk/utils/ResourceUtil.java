/*
 * Looks up a resource id by type and name within the app's own package.
 */
package com.pridevio.sdk.utils;

import android.content.Context;

/**
 * 按名字查资源 id（type: layout、id、string、drawable、mipmap、style…），找不到为 0。
 */
public class ResourceUtil {

    public static int getResource(Context context, String type, String name) {
        // The package comes from the given context, so the lookup only finds resources in that
        // package.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
