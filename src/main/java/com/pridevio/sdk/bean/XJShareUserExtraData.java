package com.pridevio.sdk.bean;

/**
 * 分享时传给插件的数据（暂无内容）
 */
public class XJShareUserExtraData {
}
