package com.pridevio.sdk.bean;

/**
 * 传给插件 init 的参数（暂无内容）
 */
public class MiddlewareParams {
}
