/*
 * Callback contract for ApiClient account requests. Each success method is a no-op default, so a
 * caller overrides only the one its request triggers. onFailure, which callers override, comes
 * from the BaseView hierarchy.
 */
package com.pridevio;

import com.hnyl.core.model.BaseBean;
import com.hnyl.core.model.UserBean;
import com.pridevio.sdk.base.BaseView;

public interface UserCallback extends BaseView {

    default void onBaseSuccess(BaseBean baseBean) {
    }

    default void onUserUpdated(UserBean bean) {
    }

    default void onDeleteSuccess(UserBean bean) {
    }

    default void onAccountLoginSuccess(UserBean bean) {
    }

    default void onPhoneLoginSuccess(UserBean bean) {
    }

    default void onPhoneRegisterSuccess(UserBean bean) {
    }

    default void onRegisterSuccess(UserBean bean) {
    }


    default void onSwitchSuccess(UserBean bean) {
    }



    default void onTapLoginSuccess(UserBean bean) {
    }

    default void onWeChatLoginSuccess(UserBean bean) {
    }
}
