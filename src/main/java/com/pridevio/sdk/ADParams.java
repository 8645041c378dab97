package com.pridevio.sdk;

/**
 * 广告参数（暂无内容）
 */
public class ADParams {
}
