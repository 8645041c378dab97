/*
 * Reports a new registration to the statistics and ad plugins after a server check. getInstance
 * lazily creates one shared reporter, and reportRegistration calls checkRegistration before
 * reporting.
 */
package com.pridevio;

import com.pridevio.sdk.bean.CurrencyDataBean;
import com.pridevio.sdk.plugins.XJADs;
import com.pridevio.sdk.plugins.XJStatistics;

public class RegistrationReporter {

    public static RegistrationReporter instance;

    public ApiService apiService = new ApiClient();

    public static RegistrationReporter getInstance() {
        if (instance == null) {
            instance = new RegistrationReporter();
        }
        return instance;
    }



    /**
     * 上报注册
     *
     * @param registerType
     * @param uid
     */
    public void reportRegistration(final String registerType, final String uid) {
        apiService.checkRegistration(new ApiCallback() {
            @Override
            public void onCurrencyDataSuccess(CurrencyDataBean result) {
                // On success the registration is reported only when isReg is 1; any other value
                // reports nothing.
                if (result.getIsReg() == 1) {
                    XJStatistics.getInstance().registered(registerType, uid);
                    XJADs.getInstance().registered(registerType, uid);
                }
            }

            @Override
            public void onFailure(String message) {
                // on failure, report the registration anyway
                XJStatistics.getInstance().registered(registerType, uid);
                XJADs.getInstance().registered(registerType, uid);
            }
        });
    }
}
