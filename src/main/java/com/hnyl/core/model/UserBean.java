/*
 * Holds the logged-in user kept in YLManager, where null means logged out. pay reads uid, while
 * getAge and YLManager.setUserBean(bean, callback) read auth.age. Only token, isauth and auth have
 * setters; the other fields come from whatever fills them directly.
 */
package com.hnyl.core.model;

/**
 * 登录用户信息，字段名与服务端 JSON 一致
 */
public class UserBean {
    private String uid;
    private String username;
    private String password;
    private String mobile;
    private String token;
    private String sign;
    private String zone;
    private String reg_cppfid;
    private String access_token;
    /**
     * This starts as "", and its getter maps a null back to "", so callers never get null.
     */
    private String douyinOpenGame = "";
    private int isfst;
    private int isauth;
    /**
     * When this is null, getAge returns 0 and setUserBean passes the user without a heartbeat.
     */
    private Auth auth;

    public String getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getMobile() {
        return mobile;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSign() {
        return sign;
    }

    public String getZone() {
        return zone;
    }

    public String getReg_cppfid() {
        return reg_cppfid;
    }

    public String getAccess_token() {
        return access_token;
    }

    public String getDouyinOpenGame() {
        return douyinOpenGame == null ? "" : douyinOpenGame;
    }

    public int getIsfst() {
        return isfst;
    }

    public int getIsauth() {
        return isauth;
    }

    public void setIsauth(int isauth) {
        this.isauth = isauth;
    }

    public Auth getAuth() {
        return auth;
    }

    public void setAuth(Auth auth) {
        this.auth = auth;
    }

    /**
     * 实名信息
     */
    public static class Auth {
        private String realname;
        private String card;
        /**
         * This is compared against 18 in YLManager.setUserBean. Its default of 0 would count as
         * under 18 whenever an Auth exists.
         */
        private int age;

        public String getRealname() {
            return realname;
        }

        public void setRealname(String realname) {
            this.realname = realname;
        }

        public String getCard() {
            return card;
        }

        public void setCard(String card) {
            this.card = card;
        }

        public int getAge() {
            return age;
        }

        public void setAge(int age) {
            this.age = age;
        }
    }
}
