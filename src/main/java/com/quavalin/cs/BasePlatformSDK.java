/*
 * Abstract base for a platform SDK bound to one host Activity. The constructor stores the
 * Activity; subclasses implement the platform calls (init, login, logout, pay, user info) and
 * receive every Activity lifecycle and result callback forwarded by the host. Shared state is
 * limited to the Activity, the listener, the channel name and the login flag.
 */
package com.quavalin.cs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * 平台 SDK 的基类：保存宿主 Activity，子类实现各平台调用和 Activity 回调。
 */
public abstract class BasePlatformSDK {
    /**
     * The Activity passed in at construction; savedInstanceState is accepted there but not stored.
     */
    protected Activity mContext;
    /**
     * Not set by this class; subclasses fill it in and use it to report events to the game.
     */
    protected OnSdkEventrListener mSdkEventListener;
    protected String channelName;
    /**
     * Login state kept by subclasses; it starts false.
     */
    protected boolean isLogin;

    public BasePlatformSDK(Activity context, Bundle savedInstanceState) {
        this.mContext = context;
    }

    /**
     * Protected and abstract, so initialisation is started from inside the subclass rather than by
     * the host.
     */
    protected abstract void _sdkInit();

    public abstract void subUserInfo(String params);

    public abstract void sdkPay(String params);

    public abstract void sdkLogin();

    public abstract void sdkLogout();

    public abstract void onBackPressed();

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void onNewIntent(Intent intent);

    public abstract void onConfigurationChanged(Configuration newConfig);

    public abstract void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    public abstract void onRestoreInstanceState(Bundle savedInstanceState);

    public abstract void onSaveInstanceState(Bundle outState);

    /**
     * The lifecycle hooks are protected, so only code in this package, such as the host Activity,
     * can forward them.
     */
    protected abstract void attachBaseContext(Context context);

    protected abstract void onCreate(Bundle savedInstanceState);

    protected abstract void onStart();

    protected abstract void onResume();

    protected abstract void onPause();

    protected abstract void onStop();

    protected abstract void onRestart();

    protected abstract void onDestroy();
}
