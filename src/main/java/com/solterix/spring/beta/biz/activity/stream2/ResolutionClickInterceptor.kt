package com.solterix.spring.beta.biz.activity.stream2

import com.solterix.spring.beta.common.c_view.CvLabelGrid
import com.solterix.spring.beta.content.YWifiMonitor
import com.solterix.spring.beta.content.prefs.AccountPrefs
import com.solterix.spring.beta.service.biz.UT

class ResolutionClickInterceptor : CvLabelGrid.LabelClickInterceptor {
    override fun intercept(index: Int, isOn: Boolean): Boolean {

        if (!YWifiMonitor.getInstance().isUsingWifi()) {
            if (!AccountPrefs.behavior().isLevelChosen())
                when (index) {
                    0 -> UT.Stream.pickFirstLevel()
                    1 -> UT.Stream.pickSecondLevel()
                    2 -> UT.Stream.pickThirdLevel()
                }
        }

        return false
    }
}
