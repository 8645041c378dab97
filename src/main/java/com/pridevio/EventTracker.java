/*
 * Sends an event with at most one value: track takes the first extra argument (null if there is
 * none), drops the rest and hands the event and value to a new ApiClient on each call.
 */
package com.pridevio;

/**
 * 打点：事件名 + 可选的值，交给服务器 /event。
 */
public class EventTracker {

    private static final EventTracker INSTANCE = new EventTracker();

    private EventTracker() {
    }

    public static EventTracker getInstance() {
        return INSTANCE;
    }

    public void track(String event, String... values) {
        String value = values != null && values.length > 0 ? values[0] : null;
        new ApiClient().reportEvent(event, value);
    }
}
