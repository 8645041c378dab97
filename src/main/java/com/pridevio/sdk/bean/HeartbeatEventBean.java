/*
 * Response bean exposing its fields through getters only, with no setters or constructor; auth
 * reuses UserBean.Auth.
 */
package com.pridevio.sdk.bean;

import com.hnyl.core.model.UserBean;

/**
 * 防沉迷心跳 / 实名认证的应答
 */
public class HeartbeatEventBean {
    private int clicking;
    private int remain_time;
    private int un_adult;
    private String msg;
    private String token;
    private UserBean.Auth auth;

    public int getClicking() {
        return clicking;
    }

    public int getRemain_time() {
        return remain_time;
    }

    public int getUn_adult() {
        return un_adult;
    }

    public String getMsg() {
        return msg;
    }

    public String getToken() {
        return token;
    }

    public UserBean.Auth getAuth() {
        return auth;
    }
}
