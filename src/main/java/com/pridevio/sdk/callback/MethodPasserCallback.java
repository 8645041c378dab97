/*
 * Callback contract in which onPass must be implemented and onFail is an optional default that
 * does nothing.
 */
package com.pridevio.sdk.callback;

public interface MethodPasserCallback {

    void onPass();

    default void onFail() {
    }
}
