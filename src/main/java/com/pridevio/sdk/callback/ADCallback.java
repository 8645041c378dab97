/*
 * Ad callback that reports an error message; MWADs ad methods receive it.
 */
package com.pridevio.sdk.callback;

public interface ADCallback {

    void onError(String msg);
}
