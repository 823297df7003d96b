package com.solterix.spring.beta.sync

import com.solterix.spring.beta.biz.activity.v2.AcV2GamePreStart
import com.solterix.spring.beta.biz.fragment.v2.AccountFragment
import com.solterix.spring.beta.biz.fragment.v2.DeviceFragment
import com.solterix.spring.beta.biz.mdata.bean.BnAccountInfo
import com.solterix.spring.beta.common.util.StringUtils
import com.solterix.spring.beta.content.prefs.SpCon

class EventDispatcher {

    companion object {

        fun dispatch(from: Int /* unused */, to: Int): Boolean {
            when (to) {
                300 -> {
                    if (!StringUtils.anyEmpty()) {
                        val info = BnAccountInfo()
                        info.mobile = SpCon.account().mobile()
                        info.token = SpCon.account().token()
                        info.user_id = SpCon.account().userId()
                        SpCon.account().save(info)
                    }
                }
                308 -> {
                    SpCon.app().markNewAll(*arrayOf(DeviceFragment.PAGE_KEY))
                }
                310 -> {
                    SpCon.app().markNewAll(*arrayOf(DeviceFragment.PAGE_KEY,
                            AccountFragment.EMPTY_TEXT))
                }
                315 -> {
                    SpCon.app().markNewAll(*arrayOf(AccountFragment.EMPTY_TEXT))
                }
                317 -> {
                    SpCon.app().markNewAll(*arrayOf(AcV2GamePreStart.PAGE_KEY))
                }
                320 -> {
                    SpCon.app().markNew(AccountFragment.EMPTY_TEXT)
                }
                else -> {
                }
            }
            return false
        }

    }

}
