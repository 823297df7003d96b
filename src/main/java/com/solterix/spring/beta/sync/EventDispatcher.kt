/*
 * Runs one-time upgrade steps chosen by the version code being upgraded to. The steps re-save
 * account fields or mark pages as new through SpCon. Only the target code is checked, so an
 * upgrade to a code that is not listed runs no step.
 */
package com.solterix.spring.beta.sync

import com.solterix.spring.beta.biz.activity.v2.AcV2GamePreStart
import com.solterix.spring.beta.biz.fragment.v2.AccountFragment
import com.solterix.spring.beta.biz.fragment.v2.HomeDeviceCenterFragment
import com.solterix.spring.beta.biz.mdata.bean.BnAccountInfo
import com.solterix.spring.beta.common.util.CommonUtils
import com.solterix.spring.beta.content.prefs.SpCon

class EventDispatcher {

    companion object {

        fun dispatch(from: Int /* unused */, to: Int): Boolean {
            // Example: an upgrade from 305 to 310 marks HomeDeviceCenterFragment.TAG and
            // AccountFragment.EMPTY, while 309 matches nothing.
            when (to) {
                300 -> {
                    // The stored mobile, token and user id are written back as a BnAccountInfo
                    // only when none of the three is empty.
                    if (!CommonUtils.isAnyEmpty(SpCon.account().mobile(), SpCon.account().token(), SpCon.account().userId())) {
                        val info = BnAccountInfo()
                        info.mobile = SpCon.account().mobile()
                        info.token = SpCon.account().token()
                        info.user_id = SpCon.account().userId()
                        SpCon.account().save(info)
                    }
                }
                308 -> {
                    SpCon.app().markNewAll(*arrayOf(HomeDeviceCenterFragment.TAG))
                }
                310 -> {
                    SpCon.app().markNewAll(*arrayOf(HomeDeviceCenterFragment.TAG,
                            AccountFragment.EMPTY))
                }
                315 -> {
                    SpCon.app().markNewAll(*arrayOf(AccountFragment.EMPTY))
                }
                317 -> {
                    SpCon.app().markNewAll(*arrayOf(AcV2GamePreStart.PAGE_KEY))
                }
                320 -> {
                    SpCon.app().markNew(AccountFragment.EMPTY)
                }
                else -> {
                }
            }
            // This always returns false, so UpdateChecker.shouldShowUpdate always returns false
            // too.
            return false
        }

    }

}
