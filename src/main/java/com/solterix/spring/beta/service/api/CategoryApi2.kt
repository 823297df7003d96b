/*
 * Wraps four slide and game-category endpoints. Each method builds an HttpRequest for a fixed path
 * and passes it, with the caller's callback, to HttpClient.query. The object keeps no state
 * between calls.
 */
package com.solterix.spring.beta.service.api

import com.solterix.spring.beta.network.http.HttpCallback
import com.solterix.spring.beta.network.http.HttpCallback2
import com.solterix.spring.beta.network.http.HttpClient
import com.solterix.spring.beta.network.http.HttpRequest
import com.solterix.spring.beta.network.http.TokenAwareCallback

object CategoryApi2 {
    //幻灯数据
    @JvmStatic
    fun findSlide(callback: HttpCallback<*>) {
        HttpClient.query(HttpRequest.create("Yunpai/V1/Slide/Find"), callback)
    }

    fun searchGameCategory(app_id: String, callback: HttpCallback2<*>) {
        HttpClient.query(HttpRequest.create("Yunpai/V1/GameCategory/SearchCallback")
                .param("appid", app_id), callback as HttpCallback<*>)
    }

    @JvmStatic
    fun getAllGameList(callback: TokenAwareCallback<*>) {
        HttpClient.query(HttpRequest.create("Yunpai/V1/GameCategory/AllGameList"), callback)
    }

    @JvmStatic
    fun getHotSearch(callback: HttpCallback<*>) {
        HttpClient.query(HttpRequest.create("Yunpai/V1/GameCategory/HotSearch"), callback)
    }
}
