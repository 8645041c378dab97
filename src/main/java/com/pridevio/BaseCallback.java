/*
 * Success hook for requests with no typed payload; the default does nothing.
 */
package com.pridevio;

import com.hnyl.core.model.BaseBean;
import com.pridevio.sdk.base.BaseView;

public interface BaseCallback extends BaseView {

    default void onSuccess(BaseBean result) {
    }
}
