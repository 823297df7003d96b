/*
 * Records which resolution label was clicked in stream tracking, but only when Wi-Fi is not
 * connected and the behavior cache's isStream4gIgnore flag is false.
 */
package com.solterix.spring.beta.biz.activity.stream2

import com.solterix.spring.beta.common.c_view.CvLabelGrid
import com.solterix.spring.beta.content.YWifiMonitor
import com.solterix.spring.beta.content.settings.CacheFactory
import com.solterix.spring.beta.service.biz.UT

class ResolutionClickInterceptor : CvLabelGrid.LabelClickInterceptor {
    override fun intercept(index: Int, isOn: Boolean): Boolean {

        if (!YWifiMonitor.getInstance().isWifiConnected) {
            if (!CacheFactory.getBehaviorCache().isStream4gIgnore)
                // Indexes 0, 1 and 2 each map to one tracking call; any other index records
                // nothing.
                when (index) {
                    0 -> UT.StreamTrack.requireHighResolutionDefault()
                    1 -> UT.StreamTrack.requireHighResolution()
                    2 -> UT.StreamTrack.requireUltraClearResolution()
                }
        }

        // Returns false on every path, whatever the index or network state.
        return false
    }
}
