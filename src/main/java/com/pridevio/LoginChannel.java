/*
 * Channel argument for ApiClient.sendCode; MOBILE is the only constant.
 */
package com.pridevio;

public enum LoginChannel {
    MOBILE
}
