/*
 * No-op MethodPasserCallback, so subclasses override only onPass or onFail.
 */
package com.pridevio.sdk.base;

import com.pridevio.sdk.callback.MethodPasserCallback;

public class BaseMethodPasser implements MethodPasserCallback {

    @Override
    public void onPass() {
    }

    @Override
    public void onFail() {
    }
}
