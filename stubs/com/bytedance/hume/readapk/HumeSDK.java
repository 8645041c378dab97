/*
 * Stand-in for the channel reader (com.bytedance.hume.readapk.HumeSDK), not available in this
 * build. The real reader looks for a channel block written into the APK's signing block; this
 * build's APK has no channel block, so getChannel always answers "".
 */
package com.bytedance.hume.readapk;

import android.content.Context;

public class HumeSDK {

    public static String getChannel(Context context) {
        return "";
    }
}
