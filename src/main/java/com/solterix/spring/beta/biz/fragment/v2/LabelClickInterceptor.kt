/*
 * Sends a tracking event when a resolution label is tapped while Wi-Fi is not connected, and
 * returns false from intercept on every path.
 */
package com.solterix.spring.beta.biz.fragment.v2

import com.solterix.spring.beta.common.c_view.CvLabelGrid
import com.solterix.spring.beta.content.YWifiMonitor
import com.solterix.spring.beta.content.settings.CacheFactory
import com.solterix.spring.beta.service.biz.UT

/**
 * label click interceptor
 */
object LabelClickInterceptor : CvLabelGrid.LabelClickInterceptor {
    override fun intercept(position: Int, ischeck: Boolean): Boolean {
        if (!YWifiMonitor.getInstance().isWifiConnected) {
            // Nothing is tracked when isStream4gIgnore is set.
            if (CacheFactory.getBehaviorCache().isStream4gIgnore) return false
            // position is the label index, in the YpStreamResolutionLevel.getLevels() order that
            // FmV2Resolution builds. Positions past 2 send nothing.
            when (position) {
                0 -> {
                    UT.StreamTrack.requireHighResolutionDefault()
                }
                1 -> {
                    UT.StreamTrack.requireHighResolution()
                }
                2 -> {
                    UT.StreamTrack.requireUltraClearResolution()
                }
            }
        }
        return false
    }
}
