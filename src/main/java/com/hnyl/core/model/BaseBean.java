/*
 * Holds the code and msg from the outer layer of a server answer; they are 0 and null until set.
 */
package com.hnyl.core.model;

/**
 * 服务端应答的外层 {"code":200,"msg":".."}
 */
public class BaseBean {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
