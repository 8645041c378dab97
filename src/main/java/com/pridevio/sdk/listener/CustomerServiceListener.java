/*
 * Empty marker interface that declares no methods.
 */
package com.pridevio.sdk.listener;

public interface CustomerServiceListener {
}
