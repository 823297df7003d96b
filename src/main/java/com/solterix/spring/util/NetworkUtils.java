package com.solterix.spring.util;

import android.content.Context;

import com.solterix.spring.beta.content.YWifiMonitor;

/**
 * 网络状态, 读自 YWifiMonitor
 */
public class NetworkUtils {

    public static boolean isNetworkAvailable() {
        return YWifiMonitor.getMonitor().getState() != YWifiMonitor.CSTATE.NONE;
    }

    /**
     * 仅有移动数据, 没有 WiFi
     */
    public static boolean isUsingMobileData(Context context) {
        return YWifiMonitor.getMonitor().getState() == YWifiMonitor.CSTATE.DATA;
    }

    /**
     * 0 无网络, 1 WiFi, 2 移动数据
     */
    public static int getNetworkType() {
        switch (YWifiMonitor.getMonitor().getState()) {
            case NONE:
                return 0;
            case DATA:
                return 2;
            default:
                return 1;
        }
    }
}
