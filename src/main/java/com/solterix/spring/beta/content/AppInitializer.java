/*
 * Resets process-wide state at startup, in order: the weak cache, the download hub's Wi-Fi monitor
 * registration, and the device info distributor.
 */
package com.solterix.spring.beta.content;

import android.content.Context;

import com.solterix.spring.beta.content.chub.DownloadHub;
import com.solterix.spring.beta.content.device.DeviceInfoDistributor;

/**
 * Initializer utility class for apps
 */
public class AppInitializer {
    public static void initialize(final Context context) {
        WeakCache.reset();

        DownloadHub.registerWifiMonitor();

        DeviceInfoDistributor.clear();
    }
}
