/*
 * Base Application for the game. attachBaseContext gives itself to StorageUtils and to the XJADs
 * and XJStatistics plugins, and onCreate then runs both plugins' application setup. Android calls
 * attachBaseContext before onCreate, so the plugins have a context before their init.
 */
package com.hnyl.core;

import android.app.Application;
import android.content.Context;

import com.pridevio.StorageUtils;
import com.pridevio.sdk.plugins.XJADs;
import com.pridevio.sdk.plugins.XJStatistics;

/**
 * 游戏 Application 的基类：给 SDK 的静态工具提供 context，并加载插件。
 */
public class YLGameApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs after super so the base context exists; getOAID prefers the context stored here.
        StorageUtils.init(this);
        XJADs.getInstance().attachBaseContext(this);
        XJStatistics.getInstance().attachBaseContext(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        XJADs.getInstance().onApplicationInit(this);
        XJStatistics.getInstance().onApplicationInit(this);
    }
}
