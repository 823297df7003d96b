/*
 * Wraps the wallet endpoints. Balance, withdrawal records and the check for saved withdrawal
 * details are fetched with HttpClient.execute, each with the current account token added as a
 * parameter. Withdrawals and payout-account details are sent as form bodies through submitForm,
 * with no token field added here. Results reach the caller only through the passed callback.
 */
package com.solterix.spring.beta.service.api

import com.solterix.spring.beta.content.AccountDelegate
import com.solterix.spring.beta.network.http.HttpCallback
import com.solterix.spring.beta.network.http.HttpCallback2
import com.solterix.spring.beta.network.http.HttpClient
import com.solterix.spring.beta.network.http.HttpRequest
import com.solterix.spring.beta.network.http.TokenAwareCallback
import okhttp3.FormBody

object WalletApi {

    @JvmStatic
    fun getWallet(callback: HttpCallback2<*>) {
        // The token is read from AccountDelegate when the request is built, so it belongs to
        // whichever account is signed in at that moment. The as cast fails with ClassCastException
        // if the callback is not also an HttpCallback.
        HttpClient.execute(HttpRequest.create("Yunpai/V1/UserInfo/MyWallet")
                .addParam("token", AccountDelegate.getToken()), callback as HttpCallback<*>)
    }

    @JvmStatic
    fun withdrawMoney(money: String, channel: String, callback: HttpCallback2<*>) {
        val builder = FormBody.Builder()
        builder.add("money", money)
        builder.add("channel", channel)
        // money and channel are sent as the given strings; no format or range check happens before
        // posting.
        HttpClient.submitForm("Yunpai/V1/UserInfo/WithDarwMoney", builder.build(), callback as HttpCallback<*>)
    }

    @JvmStatic
    fun addAlipayInfo(name: String, mobile: String, account: String, callback: HttpCallback2<*>) {
        val builder = FormBody.Builder()
        builder.add("name", name)
        builder.add("mobile", mobile)
        builder.add("account", account)
        // name, mobile and account are added to the form in that order, unchanged.
        HttpClient.submitForm("Yunpai/V1/UserInfo/AddUserAlipayInfo", builder.build(), callback as HttpCallback<*>)
    }

    @JvmStatic
    fun getWithdrawRecords(callback: HttpCallback2<*>) {
        HttpClient.execute(HttpRequest.create("Yunpai/V1/UserInfo/WithDrawMoneyRecord")
                .addParam("token", AccountDelegate.getToken()), callback as HttpCallback<*>)
    }

    @JvmStatic
    fun hasWithdrawMoneyInfo(callback: TokenAwareCallback<*>) {
        // Unlike the other methods here, the TokenAwareCallback goes straight to execute without a
        // cast.
        HttpClient.execute(HttpRequest.create("Yunpai/V1/UserInfo/ExistUserWithDrawMoneyInfo")
                .addParam("token", AccountDelegate.getToken()), callback)
    }
}
