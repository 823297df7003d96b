/*
 * Stand-in for the Umeng common SDK (not served): init would set up the analytics service, which
 * is not reached here, so it does nothing.
 */
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    }
}
