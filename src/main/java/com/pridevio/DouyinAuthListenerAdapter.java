/*
 * Passes a Douyin authorization result's access token and open-game value to the XJADs delegate,
 * together with the login callback given at construction.
 */
package com.pridevio;

import com.hnyl.core.model.UserBean;
import com.pridevio.sdk.plugins.XJADs;

public class DouyinAuthListenerAdapter implements DouyinAuthListener {
    public final DouyinLoginCallback callback;
    public DouyinAuthListenerAdapter(final DouyinLoginCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onDouyinAuthorized(UserBean bean) {
        XJADs.getInstance().setDouYinAuthInfoDelegate(bean.getAccess_token(), bean.getDouyinOpenGame(), callback);
    }
}
