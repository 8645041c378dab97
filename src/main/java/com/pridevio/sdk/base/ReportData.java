/*
 * Sink given to plugins in init for reporting a string map under an SDK name.
 */
package com.pridevio.sdk.base;

import java.util.HashMap;

public interface ReportData {

    void report(String sdk, HashMap<String, String> map);
}
