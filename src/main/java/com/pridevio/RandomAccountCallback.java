/*
 * Extends BaseView with one method that receives a RandomAccountBean.
 */
package com.pridevio;

import com.hnyl.core.model.RandomAccountBean;
import com.pridevio.sdk.base.BaseView;

public interface RandomAccountCallback extends BaseView {

    void onRandomAccount(RandomAccountBean bean);
}
