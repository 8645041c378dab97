/*
 * Holds a username and password with no setters, so their values come only from code that fills
 * the fields directly.
 */
package com.hnyl.core.model;

/**
 * 一键注册时服务端给出的随机账号
 */
public class RandomAccountBean {
    private String username;
    private String password;

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}
