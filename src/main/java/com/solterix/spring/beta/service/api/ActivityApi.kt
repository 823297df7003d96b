/*
 * Wraps the share-box and activity-name endpoints as static calls. Each one builds a request for a
 * relative path and hands it, with the caller's callback, to HttpClient, which delivers the
 * outcome. Three calls post a FormBody and getActivityName issues a GET through HttpRequest. Only
 * the rules and open-box calls attach the account token.
 */
package com.solterix.spring.beta.service.api

import com.solterix.spring.beta.content.AccountDelegate
import com.solterix.spring.beta.network.http.HttpCallback2
import com.solterix.spring.beta.network.http.HttpRequest
import com.solterix.spring.beta.network.http.HttpClient
import okhttp3.FormBody

object ActivityApi {
    @JvmStatic
    fun isShowShareBox(callback: HttpCallback2<*>) {
        val url: String = "Yunpai/V1/UserShare/IsShowShareBox"
        val formBody: FormBody = FormBody.Builder().build()
        HttpClient.post(url, formBody, callback)
    }

    @JvmStatic
    fun getShareBoxRules(callback: HttpCallback2<*>) {
        val url: String = "Yunpai/V1/ActivityInfo/ShareBoxRules"
        // The token is read from AccountDelegate each time the body is built, not cached in this
        // object.
        val formBody: FormBody = FormBody.Builder()
                .add("token", AccountDelegate.getToken())
                .build()
        HttpClient.post(url, formBody, callback)
    }

    @JvmStatic
    fun openShareBox(callback: HttpCallback2<*>) {
        val url: String = "Yunpai/V1/ActivityInfo/OpenShareBox"
        val formBody: FormBody = FormBody.Builder()
                .add("token", AccountDelegate.getToken())
                .build()
        HttpClient.post(url, formBody, callback)
    }
    @JvmStatic
    fun getActivityName( callback: HttpCallback2<*>) {
        val url: String = "Yunpai/V1/ActivityInfo/ActivityName"
        val req: HttpRequest = HttpRequest.create(url)
        HttpClient.get(req, callback)
    }
}
