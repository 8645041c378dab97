/*
 * Every method has an empty default, so an implementation overrides only the login results it
 * expects. MWADs login hooks report through it.
 */
package com.pridevio.sdk.callback;

/**
 * 第三方登录插件的结果回调
 */
public interface LoginTypeCallback {

    default void onWXLoginSuccessResult(String openId, String accessToken) {
    }

    default void onTAPLoginSuccessResult(String tapId) {
    }

    default void onDYLoginSuccessResult(String code, LoginDataCallBack cb) {
    }

    default void onDYHandleScheme(boolean success, String authorizationCode, MethodPasserCallback cb) {
    }
}
