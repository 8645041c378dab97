/*
 * Base view interface whose onFailure does nothing by default.
 */
package com.pridevio.sdk.base;

public interface BaseView {

    default void onFailure(String msg) {
    }
}
