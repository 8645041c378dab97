/*
 * Declares no members of its own; only the LoginTypeCallback contract applies.
 */
package com.pridevio;

import com.pridevio.sdk.callback.LoginTypeCallback;

public interface DouyinLoginCallback extends LoginTypeCallback {
}
