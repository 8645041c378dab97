/*
 * Result hooks for the Douyin info, Douyin scheme and identity-verification requests in ApiClient,
 * each a no-op by default.
 */
package com.pridevio;

import com.hnyl.core.model.UserBean;
import com.pridevio.sdk.base.BaseView;
import com.pridevio.sdk.bean.HeartbeatEventBean;

public interface DouyinAuthListener extends BaseView {

    default void onDouyinAuthorized(UserBean bean) {
    }

    default void onDouyinSchemeHandled(UserBean bean) {
    }

    default void onIdentityVerified(HeartbeatEventBean bean) {
    }
}
