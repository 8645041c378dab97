/*
 * Declares phone, WeChat and Tap logins, each reporting through the given UserCallback rather than
 * a return value.
 */
package com.pridevio;

public interface AccountService {

    void loginByPhone(String phone, String password, UserCallback callback);

    void loginByWeChat(String openId, String accessToken, UserCallback callback);

    void loginByTap(String tapId, UserCallback callback);
}
