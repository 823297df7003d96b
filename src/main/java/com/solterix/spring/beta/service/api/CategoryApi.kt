/*
 * Groups the game-category read endpoints as static functions. Each one creates an HttpRequest for
 * a relative path, chains add for any query parameters and passes it with the caller's
 * HttpCallback to HttpClient.get. No call attaches a token, and the object keeps no state between
 * calls, so the functions can be called in any order.
 */
package com.solterix.spring.beta.service.api

import com.solterix.spring.beta.network.http.HttpCallback
import com.solterix.spring.beta.network.http.HttpRequest
import com.solterix.spring.beta.network.http.HttpClient

object CategoryApi {

    @JvmStatic
    fun listRecommended(handler: HttpCallback<*>) {
        HttpClient.get(HttpRequest.create("Yunpai/V1/GameCategory/ListRecommended"), handler)
    }

    @JvmStatic
    fun getGameCenter( callback: HttpCallback<*>) {
        HttpClient.get(HttpRequest.create("Yunpai/V1/Slide/GameCenter"), callback)
    }

    @JvmStatic
    fun getGameList(category_id: String, handler: HttpCallback<*>) {
        HttpClient.get(HttpRequest.create("Yunpai/V1/GameCategory/GameList")
                .add("category_id", category_id), handler)
    }

    @JvmStatic
    fun getRankList(handler: HttpCallback<*>) {
        HttpClient.get(HttpRequest.create("Yunpai/V1/GameCategory/RankList"), handler)
    }

    @JvmStatic
    fun listLatestFree(page: Int,limit:Int, handler: HttpCallback<*>) {
        HttpClient.get(HttpRequest.create("Yunpai/V1/GameCategory/ListLatestFree").add("page",page.toString()).add("limit",limit.toString())
                , handler)
    }

    @JvmStatic
    fun getGameDetails(app_id: String, handler: HttpCallback<*>) {
        HttpClient.get(HttpRequest.create("Yunpai/V1/GameCategory/GetGameDetails")
                .add("app_id", app_id), handler)
    }

    @JvmStatic
    fun getCategoryList(handler: HttpCallback<*>) {
        HttpClient.get(HttpRequest.create("Yunpai/V1/GameCategory/CategoryList"), handler)
    }

    @JvmStatic
    fun getDownloadCallback(appid: String, handler: HttpCallback<*>) {
        HttpClient.get(HttpRequest.create("Yunpai/V1/GameCategory/DownloadCallback")
                .add("appid", appid), handler)
    }

}
