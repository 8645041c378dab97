/*
 * Holds a name and password as a plain mutable pair. Both start null and are stored exactly as
 * given.
 */
package com.hnyl.core.model;

/**
 * 本地保存的账号/密码
 */
public class AccountInfo {
    private String name;
    private String password;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
