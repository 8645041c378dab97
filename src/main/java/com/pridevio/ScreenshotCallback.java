/*
 * Single-method callback that delivers a String message.
 */
package com.pridevio;

public interface ScreenshotCallback {

    void onMessage(String msg);
}
