/*
 * Wraps a click handler so that clicks arriving too soon after the last accepted one show a short
 * toast and are dropped, while accepted clicks reach onDebouncedClick, which subclasses override.
 */
package com.pridevio.sdk.listener;

import android.os.SystemClock;
import android.view.View;
import android.widget.Toast;

public class DebounceClickListener implements View.OnClickListener {
    private static final long DEFAULT_DEBOUNCE_INTERVAL = 2000; // 默认2秒

    private long lastClickTime = 0;
    private long debounceInterval;

    public DebounceClickListener() {
        this(DEFAULT_DEBOUNCE_INTERVAL);
    }

    public DebounceClickListener(long debounceInterval) {
        this.debounceInterval = debounceInterval;
    }

    @Override
    public void onClick(View v) {
        long currentTime = SystemClock.elapsedRealtime();
        // Rejected clicks leave lastClickTime alone, so the window runs from the last accepted
        // click; with 2000 ms, clicks at 0, 1500 and 2100 ms give reject, then accept.
        if (currentTime - lastClickTime < debounceInterval) {
            // 在防抖时间内，忽略点击
            Toast.makeText(v.getContext(), "操作频繁，请稍候再试", Toast.LENGTH_SHORT).show();
            return;
        }

        // 调用实际的点击事件处理
        onDebouncedClick(v);

        // 更新上次点击时间
        lastClickTime = currentTime;
    }

    /**
     * 重写此方法来处理防抖后的点击事件
     */
    public void onDebouncedClick(View v) {
        // 子类实现
    }
}
