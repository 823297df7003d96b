/*
 * Runs one-time cache fixes for every version code in the range from oldVersion exclusive to
 * newVersion inclusive, in ascending order. For example, old 305 and new 317 run steps 308, 310,
 * 315 and 317. Codes without a branch do nothing. An upgrade spanning several steps can mark the
 * same first-launch key more than once.
 */
package com.solterix.spring.beta.version

import com.solterix.spring.beta.biz.fragment.v2.AccountFragment
import com.solterix.spring.beta.biz.activity.v2.AcV2GamePreStart
import com.solterix.spring.beta.biz.fragment.v2.HomeDeviceCenterFragment
import com.solterix.spring.beta.biz.mdata.bean.BnAccountInfo
import com.solterix.spring.beta.common.util.CommonUtils
import com.solterix.spring.beta.content.settings.CacheFactory

class VersionMigration {
    companion object {
        fun migrate(oldVersion: Int, newVersion: Int): Boolean {
            // When oldVersion is not below newVersion the range is empty and no step runs.
            for (version in oldVersion + 1..newVersion) when (version) {
                300 -> {
                    // The account is copied into a BnAccountInfo only when account, token and
                    // userId are all present, and is then saved through saveAccount.
                    if (!CommonUtils.isAnyEmpty(CacheFactory.getAccountCache().account, CacheFactory.getAccountCache().token, CacheFactory.getAccountCache().userId)) {
                        val account = BnAccountInfo()
                        account.mobile = CacheFactory.getAccountCache().account
                        account.token = CacheFactory.getAccountCache().token
                        account.user_id = CacheFactory.getAccountCache().userId
                        CacheFactory.getAccountCache().saveAccount(account)
                    }
                }
                308 -> CacheFactory.getCommonCache().markFirstTimeLaunch(HomeDeviceCenterFragment.TAG)
                310 -> CacheFactory.getCommonCache().markFirstTimeLaunch(HomeDeviceCenterFragment.TAG, AccountFragment.EMPTY)
                315 -> CacheFactory.getCommonCache().markFirstTimeLaunch(AccountFragment.EMPTY)
                317 -> CacheFactory.getCommonCache().markFirstTimeLaunch(AcV2GamePreStart.TAG)
                320 -> CacheFactory.getCommonCache().markFirstTimeLaunch(AccountFragment.EMPTY)
            }
            // Returns false for every input, whichever steps ran.
            return false
        }
    }
}
