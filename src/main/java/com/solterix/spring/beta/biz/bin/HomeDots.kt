/*
 * Fetches the user's status with InfoApi.getMyStatus and, once a response succeeds, reports every
 * home red-dot to the caller's ExposureCallback. Only onSuccess is overridden here, so exposures
 * come only from a successful response. Each NAME constant is reported once per response, with
 * value 0 for all of them except DISCOVERY. The ACCOUNT dot is the OR of the account sub-dots, so
 * it is computed last from the flags gathered before it.
 */
package com.solterix.spring.beta.biz.bin

import com.solterix.spring.beta.biz.mdata.bean.BnHomeDots
import com.solterix.spring.beta.common.util.CommonUtils
import com.solterix.spring.beta.content.prefs.AccountPrefs
import com.solterix.spring.beta.network.http.TokenAwareCallback
import com.solterix.spring.beta.service.api.InfoApi

object HomeDots {
    /**
     * Each constant carries a lowercase key in value, but applyDots passes the constants
     * themselves to the callback, not value.
     */
    enum class NAME(val value: String) {
        ACCOUNT("account"),
        ACCOUNT_ANNOUNCE("announce"),
        ACCOUNT_MSG("message"),
        ACCOUNT_ACT("activities"),
        ACCOUNT_RECHARGE("recharge"),
        ACCOUNT_SHARE_MONEY("share_money"),
        ACCOUNT_WALLET("wallet"),
        DISCOVERY("discovery"),
        ACCOUNT_SHAREBOX("sharebox");
    }

    interface ExposureCallback {
        /**
         * show says whether the dot should be visible. value is a number attached to the dot, and
         * applyDots sets it only for DISCOVERY.
         */
        fun exposure(name: NAME, show: Boolean, value: Int)
    }

    @JvmStatic
    fun applyDots(callback: ExposureCallback) {
        InfoApi.getMyStatus(object : TokenAwareCallback<BnHomeDots>(BnHomeDots::class.java) {
            override fun onSuccess(r: BnHomeDots) {
                AccountPrefs.behavior().let { pref: AccountPrefs.IBehaviorPrefs ->
                    val announceShown: Boolean = pref.isAnnounceShown()
                    // The announce dot comes from local preferences, not from the response.
                    callback.exposure(NAME.ACCOUNT_ANNOUNCE, announceShown, 0)
                    callback.exposure(NAME.ACCOUNT_MSG, r.user_msg, 0)
                    callback.exposure(NAME.ACCOUNT_ACT, r.activity_flag, 0)
                    //充值
                    callback.exposure(NAME.ACCOUNT_RECHARGE, r.recharge, 0)
                    // One dot covers two response flags: if either share_money_daily or
                    // share_money_record is true, the dot is shown.
                    val shareMoneyShown: Boolean = r.share_money_daily || r.share_money_record
                    callback.exposure(NAME.ACCOUNT_SHARE_MONEY, shareMoneyShown, 0)
                    val walletShown: Boolean = r.wallet_gains || r.wallet_withdrawal || r.wallet_deduction
                    callback.exposure(NAME.ACCOUNT_WALLET, walletShown, 0)

                    // 2019-01-01 至 2019-01-03 期间,未打开过分享盒子时显示小圆点
                    val shareboxShown: Boolean = if (CommonUtils.isInPeriod("2019-01-01 00:00", "2019-01-03 24:00", "yyyy-MM-dd HH:mm")
                            && !AccountPrefs.behavior().isShareBoxOpened()) {
                        true
                    } else {
                        false
                    }
                    callback.exposure(NAME.ACCOUNT_SHAREBOX, shareboxShown, 0)

                    // Example: if only wallet_withdrawal is true, walletShown is true and so
                    // ACCOUNT is shown. With every flag false, ACCOUNT is hidden.
                    callback.exposure(NAME.ACCOUNT, (announceShown || r.user_msg || r.activity_flag
                            || r.recharge || shareMoneyShown || shareboxShown || walletShown),
                            0)
                }

                // 发现页数值与本地记录不同时显示
                val find: Int = r.find
                // Example: if r.find is 5 and the stored last value is 3, the dot is shown and 5
                // is passed along. If both are 5, show is false but 5 is still passed.
                callback.exposure(NAME.DISCOVERY, find != AccountPrefs.behavior().getLastFind(), find)
            }
        })
    }

}
