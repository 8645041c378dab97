/*
 * Singleton that fans each statistics call out to every statistics plugin PluginFactory can load,
 * in plugin order. attachBaseContext must run first because it builds the plugin list. init then
 * arms the isInit flag, and the reporting methods (registered, pay, action, creatingRole,
 * levelLog) do nothing until it is set. onApplicationInit only needs the list.
 */
package com.pridevio.sdk.plugins;

import android.app.Activity;
import android.app.Application;

import com.pridevio.sdk.base.MWStatistics;
import com.pridevio.sdk.base.ReportData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 单例：把统计调用按顺序转发给每个已加载的统计插件（同 XJADs）。
 */
public class XJStatistics implements MWStatistics {
    /**
     * Created eagerly, so getInstance never returns null.
     */
    private static final XJStatistics XJ_STATISTICS = new XJStatistics();
    //平台集合
    private List<MWStatistics> sdkStatistics = new ArrayList<>();
    //是否初始化
    private boolean isInit = false;

    private XJStatistics() {
    }

    public static XJStatistics getInstance() {
        return XJ_STATISTICS;
    }

    @Override
    public void attachBaseContext(Application context) {
        // Empties the previous list before swapping in the new one, so calling attachBaseContext
        // again reloads the plugins instead of adding duplicates.
        if (null != sdkStatistics) {
            sdkStatistics.clear();
        }
        //加载所有统计插件
        List<MWStatistics> plugins = PluginFactory.getPluginInstance(MWStatistics.class);
        // Stored before the plugins are attached, so onApplicationInit and init see the same list
        // even when no plugin loaded.
        sdkStatistics = plugins;
        if (null != plugins && !plugins.isEmpty()) {
            for (MWStatistics statistics : plugins) {
                statistics.attachBaseContext(context);
            }
        }
    }

    @Override
    public void onApplicationInit(Application application, String... params) {
        if (null != sdkStatistics && !sdkStatistics.isEmpty()) {
            for (MWStatistics statistics : sdkStatistics) {
                statistics.onApplicationInit(application, params);
            }
        }
    }

    @Override
    public void init(Activity activity, boolean isDebug, ReportData reportData, String... params) {
        if (null != sdkStatistics && !sdkStatistics.isEmpty()) {
            for (MWStatistics statistics : sdkStatistics) {
                // Set inside the loop, so isInit stays false when no plugin is loaded, and then
                // every reporting method below remains a no-op.
                isInit = true;
                statistics.init(activity, isDebug, reportData, params);
            }
        }
    }

    @Override
    public void registered(String method, String userId) {
        // The same three-part guard is repeated in each reporting method: a non-empty list and a
        // prior init call are both required before forwarding.
        if (null != sdkStatistics && !sdkStatistics.isEmpty() && isInit) {
            for (MWStatistics statistics : sdkStatistics) {
                statistics.registered(method, userId);
            }
        }
    }

    @Override
    public void pay(String goodsName, String goodsId, String payChannel, boolean success, int amount, String outTradeNo) {
        if (null != sdkStatistics && !sdkStatistics.isEmpty() && isInit) {
            for (MWStatistics statistics : sdkStatistics) {
                statistics.pay(goodsName, goodsId, payChannel, success, amount, outTradeNo);
            }
        }
    }

    @Override
    public void action(String event, HashMap<String, Object> map) {
        if (null != sdkStatistics && !sdkStatistics.isEmpty() && isInit) {
            for (MWStatistics statistics : sdkStatistics) {
                statistics.action(event, map);
            }
        }
    }

    @Override
    public void creatingRole(String roleName) {
        if (null != sdkStatistics && !sdkStatistics.isEmpty() && isInit) {
            for (MWStatistics statistics : sdkStatistics) {
                statistics.creatingRole(roleName);
            }
        }
    }

    @Override
    public void levelLog(int level) {
        if (null != sdkStatistics && !sdkStatistics.isEmpty() && isInit) {
            for (MWStatistics statistics : sdkStatistics) {
                statistics.levelLog(level);
            }
        }
    }
}
