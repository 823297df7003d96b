/*
 * Keeps three fixed channel alias strings and checks whether WalleChannelReader returns a channel
 * value for a given alias.
 */
package com.solterix.spring.yp_hard_code.channel

import android.text.TextUtils
import com.meituan.android.walle.WalleChannelReader
import com.solterix.spring.AppContext

/**
 * des：渠道别名管理类
 */
object ChannelAliases {


    /**
     * 渠道别名配置
     */
    private var firstAlias = "02"
    private var secondAlias = "03"
    private var thirdAlias = "04"


    fun getSecondAlias(): String {
        return secondAlias
    }


    /**
     * 校验渠道别名是否存在
     */
    @JvmStatic
    fun isChannelPresent(alias: String): Boolean {
        try {
            if (TextUtils.isEmpty(alias))
                throw NullPointerException("alias must be not null!")
            // An empty alias, or one that matches none of the three fixed aliases, throws; the
            // catch prints the stack trace and the method returns false.
            if (alias != firstAlias
                    && alias != secondAlias
                    && alias != thirdAlias)
                throw Exception("alias Invalid")
            val channel = WalleChannelReader.get(AppContext.getInstance(), alias);
            // True only when the reader returns a non-empty value.
            return !TextUtils.isEmpty(channel);
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    @JvmStatic
    fun getThirdAlias(): String {
        return thirdAlias
    }

}
