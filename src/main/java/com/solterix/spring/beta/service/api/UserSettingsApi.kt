/*
 * Sends the user's push and script preferences to the server as form posts. closeScript and
 * openScript only choose the boolean for changeScript, which turns it into the tag value; replies
 * go to the passed callback.
 */
package com.solterix.spring.beta.service.api

import com.solterix.spring.beta.network.http.HttpCallback
import com.solterix.spring.beta.network.http.HttpClient
import okhttp3.FormBody

object UserSettingsApi {

    @JvmStatic
    fun closeScript(httpCallback: HttpCallback<*>) {
        // Passing true makes changeScript post tag=close; openScript passes false and so posts
        // tag=open.
        changeScript(true, httpCallback)
    }

    @JvmStatic
    fun openScript(httpCallback: HttpCallback<*>) {
        changeScript(false, httpCallback)
    }

    @JvmStatic
    fun changePush(flag: Boolean, httpCallback: HttpCallback<*>) {
        val builder = FormBody.Builder()
        // true is sent as status "0" and false as "1", so callers pass the flag, not the wire
        // value.
        builder.add("status", if (flag) "0" else "1")
        HttpClient.postForm("Yunpai/V1/UserInfo/ChangePush", builder.build(), httpCallback)
    }

    @JvmStatic
    fun changeScript(close: Boolean, httpCallback: HttpCallback<*>) {
        val builder = FormBody.Builder()
        builder.add("tag", if (close) "close" else "open")
        HttpClient.postForm("Yunpai/V1/UserInfo/ChangeScript", builder.build(), httpCallback)
    }
}
