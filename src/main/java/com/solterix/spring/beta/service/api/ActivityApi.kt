package com.solterix.spring.beta.service.api

import com.solterix.spring.beta.content.V2AccountDelegate
import com.solterix.spring.beta.network.http.HttpCallback2
import com.solterix.spring.beta.network.http.HttpRequest
import com.solterix.spring.beta.network.http.YpNsClient
import okhttp3.FormBody

object ActivityApi {
    @JvmStatic
    fun isShowShareBox(callback: HttpCallback2<*>) {
        val url: String = "Yunpai/V1/UserShare/IsShowShareBox"
        val formBody: FormBody = FormBody.Builder().build()
        YpNsClient.post(url, formBody, callback)
    }

    @JvmStatic
    fun getShareBoxRules(callback: HttpCallback2<*>) {
        val url: String = "Yunpai/V1/ActivityInfo/ShareBoxRules"
        val formBody: FormBody = FormBody.Builder()
                .add("token", V2AccountDelegate.getToken())
                .build()
        YpNsClient.post(url, formBody, callback)
    }

    @JvmStatic
    fun openShareBox(callback: HttpCallback2<*>) {
        val url: String = "Yunpai/V1/ActivityInfo/OpenShareBox"
        val formBody: FormBody = FormBody.Builder()
                .add("token", V2AccountDelegate.getToken())
                .build()
        YpNsClient.post(url, formBody, callback)
    }
    @JvmStatic
    fun getActivityName( callback: HttpCallback2<*>) {
        val url: String = "Yunpai/V1/ActivityInfo/ActivityName"
        val req: HttpRequest = HttpRequest.create(url)
        YpNsClient.get(req, callback)
    }
}
