/*
 * Interface with no methods, passed with the code to LoginTypeCallback.onDYLoginSuccessResult.
 */
package com.pridevio.sdk.callback;

public interface LoginDataCallBack {
}
