/*
 * Wraps the game-wish endpoints: paging selectable games, slides, the wish list and ranking,
 * search, per-game task lists and details, and adding a wish or an assist. Reads build an
 * HttpRequest and mostly go through HttpClient.query. The two writes post a FormBody through
 * HttpClient.submit. Callbacks are passed on as given with no cast, and no state is held.
 */
package com.solterix.spring.beta.service.api

import com.solterix.spring.beta.network.http.HttpCallback
import com.solterix.spring.beta.network.http.HttpClient
import com.solterix.spring.beta.network.http.HttpRequest
import okhttp3.FormBody

object WishApi {

    @JvmStatic
    fun getSelectGameList(page: Int, pageSize: Int, handler: HttpCallback<*>) {
        // Paging values come entirely from the caller. Nothing here checks that page or pageSize
        // is positive.
        HttpClient.query(HttpRequest.create("Yunpai/V1/GameWish/SelectGame")
                .intParam("pageSize", pageSize).intParam("page", page), handler)
    }

    //获取引导页
    @JvmStatic
    fun getSlideIndex(pos: Int, handler: HttpCallback<*>) {
        HttpClient.query(HttpRequest.create("Yunpai/V1/slide/index")
                .intParam("pos", pos), handler)
    }

    @JvmStatic
    fun getWishList(handler: HttpCallback<*>) {
        HttpClient.query(HttpRequest.create("Yunpai/V1/GameWish/WishList"), handler)
    }

    @JvmStatic
    fun addAssist(name: String, position: Int, handler: HttpCallback<*>) {
        // position is converted to a string before it is added, so 3 is sent as "3". name is sent
        // unchanged.
        HttpClient.submit("Yunpai/V1/GameWish/addAssist", FormBody.Builder()
                .add("name", name).add("position", position.toString()).build(), handler)
    }

    @JvmStatic
    fun addWish(id: String, handler: HttpCallback<*>) {
        HttpClient.submit("Yunpai/V1/GameWish/addWish", FormBody.Builder()
                .add("id", id).build(), handler)
    }


    @JvmStatic
    fun getWishListDirect(handler: HttpCallback<*>) {
        // Same WishList path as getWishList, but sent through HttpClient.get instead of query.
        HttpClient.get(HttpRequest.create("Yunpai/V1/GameWish/WishList"), handler)
    }

    @JvmStatic
    fun getTaskList(game_id: String, limit: Int, handler: HttpCallback<*>) {
        // game_id is added through param and limit through intParam.
        HttpClient.query(HttpRequest.create("Yunpai/V1/GameWish/GetTaskList")
                .param("game_id", game_id).intParam("limit", limit), handler)
    }

    /**
     * @param name 要搜索的关键词
     */
    @JvmStatic
    fun searchWish(name: String, handler: HttpCallback<*>) {
        // The keyword is passed unchanged, and nothing here trims it or checks that it is
        // non-empty.
        HttpClient.query(HttpRequest.create("Yunpai/V1/GameWish/Search")
                .param("name", name), handler)
    }


    //排行榜
    @JvmStatic
    fun getUpList(handler: HttpCallback<*>) {
        HttpClient.query(HttpRequest.create("Yunpai/V1/GameWish/UpList"), handler)
    }

    //详情页数据
    fun getWishDetail(game_id: String, handler: HttpCallback<*>) {
        // This method has no @JvmStatic, so Java callers reach it through WishApi.INSTANCE.
        HttpClient.query(HttpRequest.create("Yunpai/V1/GameWish/getDetail")
                .param("game_id", game_id), handler)
    }


}
