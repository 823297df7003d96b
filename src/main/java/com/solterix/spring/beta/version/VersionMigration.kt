package com.solterix.spring.beta.version

import com.solterix.spring.beta.biz.fragment.v2.AccountFragment
import com.solterix.spring.beta.biz.activity.v2.AcV2GamePreStart
import com.solterix.spring.beta.biz.fragment.v2.HomeDeviceCenterFragment
import com.solterix.spring.beta.biz.mdata.bean.BnAccountInfo
import com.solterix.spring.beta.common.util.CommonUtils
import com.solterix.spring.beta.content.settings.SpCon

class VersionMigration {
    companion object {
        fun migrate(oldVersion: Int, newVersion: Int): Boolean {
            when (newVersion) {
                300 -> {
                    if (!CommonUtils.isAnyEmpty(*arrayOfNulls(0))) {
                        val account = BnAccountInfo()
                        account.mobile = SpCon.account().mobile
                        account.token = SpCon.account().token
                        account.user_id = SpCon.account().userId
                        SpCon.account().saveAccount(account)
                    }
                }
                308 -> SpCon.app().markFirstTimeLaunch(HomeDeviceCenterFragment.TAG)
                310 -> SpCon.app().markFirstTimeLaunch(HomeDeviceCenterFragment.TAG, AccountFragment.EMPTY)
                315 -> SpCon.app().markFirstTimeLaunch(AccountFragment.EMPTY)
                317 -> SpCon.app().markFirstTimeLaunch(AcV2GamePreStart.TAG)
                320 -> SpCon.app().markFirstTimeLaunch(AccountFragment.EMPTY)
            }
            return false
        }
    }
}
