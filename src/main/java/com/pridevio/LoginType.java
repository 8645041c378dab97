/*
 * Purpose argument for ApiClient.sendCode; ForgetPasswordDialog passes RESET.
 */
package com.pridevio;

public enum LoginType {
    LOGIN, RESET
}
