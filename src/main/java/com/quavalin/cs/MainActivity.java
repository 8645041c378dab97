/*
 * Host Activity that builds one PlatformSDK in onCreate and forwards each Activity callback to it.
 * The event listener is attached before the SDK's own onCreate, and onDestroy is forwarded before
 * the Activity's own teardown. Every other callback runs the framework's super method first and
 * then the SDK's.
 */
package com.quavalin.cs;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONObject;

/**
 * 启动 Activity，代替游戏本身：创建 PlatformSDK，记录它发出的事件，并把 Activity 回调转给它。
 */
public class MainActivity extends Activity {
    private static final String TAG = "MainActivity";

    /**
     * Package-private so code in the same package can reach the SDK, for example to call sdkLogin
     * directly.
     */
    PlatformSDK platformSDK;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // attachBaseContext 早于 PlatformSDK 创建，PlatformSDK 的该回调为空，故不转发
        platformSDK = new PlatformSDK(this, savedInstanceState);
        // Attached before platformSDK.onCreate so events raised during the SDK's creation, such as
        // init success (code 6), already reach the listener.
        platformSDK.setSdkCompletionListener(new OnSdkEventrListener() {
            @Override
            public void onSdkEvent(int code, JSONObject json) {
                Log.i(TAG, "onSdkEvent " + code + " " + json);
            }
        });
        // The SDK's onCreate runs after construction and after the listener is set; reversing
        // these steps would lose early events.
        platformSDK.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        platformSDK.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        platformSDK.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        platformSDK.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        platformSDK.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        platformSDK.onRestart();
    }

    @Override
    protected void onDestroy() {
        // The SDK tears down first, while the Activity has not yet been destroyed.
        platformSDK.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // 不调 super：由 SDK 弹出退出确认
        platformSDK.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results and permission answers reach the SDK only after the framework has handled them.
        super.onActivityResult(requestCode, resultCode, data);
        platformSDK.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        platformSDK.onNewIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        platformSDK.onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        platformSDK.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        platformSDK.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        platformSDK.onSaveInstanceState(outState);
    }
}
