package com.quavalin.cs;

import org.json.JSONObject;

/**
 * 平台事件回调给游戏：0 登录，3 登出，4 切换账号，6 初始化成功。
 */
public interface OnSdkEventrListener {
    void onSdkEvent(int code, JSONObject json);
}
