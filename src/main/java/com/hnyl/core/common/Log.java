/*
 * Provides static wrappers for android.util.Log at info, debug and error level. String.valueOf
 * turns a null message into the text "null", so the platform logger never receives null.
 */
package com.hnyl.core.common;

/**
 * SDK 日志，转给 android.util.Log。
 */
public class Log {

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }
}
