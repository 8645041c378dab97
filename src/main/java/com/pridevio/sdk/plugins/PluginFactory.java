/*
 * Resolves the fixed list of plugin class names into live objects by reflection and hands callers
 * the ones that match a requested type. Instances are created lazily on first lookup and cached,
 * so every caller asking for any type gets the same object per class. A class that fails to load
 * is logged and skipped rather than failing the caller. Both public methods are synchronized,
 * which guards the shared cache.
 */
package com.pridevio.sdk.plugins;

import com.pridevio.sdk.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 插件工厂：按固定类名加载插件，每个插件类只创建一个实例（XJADs 与 XJStatistics 共用）。
 */
public class PluginFactory {

    // 插件类名（顺序即分发顺序）
    private static final String[] PLUGINS = {
            "com.pridevio.other.sdk.JRTTSDK",
            "com.pridevio.other.sdk.DouYinSDK"
    };

    /**
     * Cache from fully qualified class name to the loaded instance. Only successful loads are
     * stored, so a class that failed is tried again on the next lookup.
     */
    private static final Map<String, Object> INSTANCES = new HashMap<>();

    private PluginFactory() {
    }

    /**
     * 返回能加载且属于 type 的插件实例。
     */
    public static synchronized <T> List<T> getPluginInstance(Class<T> type) {
        // A fresh list is built on each call, so callers may clear or replace it without affecting
        // the cache.
        List<T> list = new ArrayList<>();
        for (String name : PLUGINS) {
            Object plugin = instance(name);
            // A plugin that failed to load is null, and isInstance(null) is false, so it drops out
            // here; the list keeps the order of PLUGINS.
            if (type.isInstance(plugin)) {
                list.add(type.cast(plugin));
            }
        }
        return list;
    }

    /**
     * 是否有简单类名为 simpleName 的插件可用。
     */
    public static synchronized boolean isHaveRegistered(String simpleName) {
        for (String name : PLUGINS) {
            // Compares the text after the last dot, so "com.pridevio.other.sdk.JRTTSDK" matches
            // "JRTTSDK"; the first match decides.
            if (name.substring(name.lastIndexOf('.') + 1).equals(simpleName)) {
                // Checking availability triggers the load, so a successful check also caches the
                // instance.
                return instance(name) != null;
            }
        }
        return false;
    }

    private static Object instance(String className) {
        Object plugin = INSTANCES.get(className);
        if (plugin == null) {
            try {
                // newInstance needs an accessible no-argument constructor; any Throwable,
                // including a missing class or a linkage error, is caught below and leaves plugin
                // null.
                plugin = Class.forName(className).newInstance();
                INSTANCES.put(className, plugin);
            } catch (Throwable e) {
                LogUtil.d("plugin not loaded: " + className);
            }
        }
        return plugin;
    }
}
