/*
 * Carries a login result for SDKCallBack.onLoginResult as a plain holder with no logic, so each
 * field is exactly what its producer set.
 */
package com.hnyl.core;

/**
 * 登录结果，code 0 为成功。
 */
public class YJToken {
    /**
     * Defaults to 0, which the class comment treats as success, so a token whose code was never
     * set reads as successful.
     */
    private int code;
    private String userID;
    private String username;
    private String sign;
    private String zone;
    private String cppfID;

    public int getCode() { return code; }
    public void setCode(int code) { this.code = code; }
    public String getUserID() { return userID; }
    public void setUserID(String userID) { this.userID = userID; }
    public String getUsername() { return username; }
    public void setUsername(String username) { this.username = username; }
    public String getSign() { return sign; }
    public void setSign(String sign) { this.sign = sign; }
    public String getZone() { return zone; }
    public void setZone(String zone) { this.zone = zone; }
    public String getCppfID() { return cppfID; }
    public void setCppfID(String cppfID) { this.cppfID = cppfID; }
}
