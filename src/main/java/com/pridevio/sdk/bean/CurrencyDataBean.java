/*
 * Holds the server's isReg value, which is readable only through its getter.
 */
package com.pridevio.sdk.bean;

/**
 * 注册检查结果：isReg 为 1 时需要上报注册
 */
public class CurrencyDataBean {
    private int isReg;

    public int getIsReg() {
        return isReg;
    }
}
