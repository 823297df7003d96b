/*
 * Opens the download-history screen by hosting a DiscoveryDownHistoryFragment under a titled
 * toolbar.
 */
package com.solterix.spring.beta.biz.activity.v2

import android.support.v4.app.Fragment
import com.solterix.spring.R
import com.solterix.spring.beta.biz.fragment.v2.DiscoveryDownHistoryFragment

class AcV2DiscoveryDownHistory : FragmentHostActivity() {
    // 设置标题
    override protected fun getToolbarTitle(): String {
        return getString(R.string.string_title_download_history)
    }

    override fun createFragment(): Fragment {
        return DiscoveryDownHistoryFragment()
    }
}
