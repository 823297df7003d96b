/*
 * Builds requests for the game, channel and cloud-phone game endpoints and hands them to
 * HttpClient. Parameterless paths go through get or query with an HttpRequest, and the rest post a
 * url-encoded FormBody. Most form bodies append the current token read from AccountDelegate at
 * call time, but updateGameInfo and checkGame send none. Every method takes an HttpCallback2 and
 * casts it to HttpCallback, so callers must pass an object that is both or the cast throws
 * ClassCastException. No state is held between calls.
 */
package com.solterix.spring.beta.service.api

import com.solterix.spring.beta.common.util.CommonUtils
import com.solterix.spring.beta.content.AccountDelegate
import com.solterix.spring.beta.network.http.HttpCallback
import com.solterix.spring.beta.network.http.HttpCallback2
import com.solterix.spring.beta.network.http.HttpClient
import com.solterix.spring.beta.network.http.HttpRequest
import okhttp3.FormBody

object GameInfoApi {

    //金币区请求
    @JvmStatic
    fun getPackageList(callback: HttpCallback2<*>) {
        HttpClient.get(HttpRequest.create("Ypaih/Usergames/GetPkg"), callback as HttpCallback<*>)
    }

    /**
     * @param game_id 游戏id
     */
    //游戏详情页调用
    @JvmStatic
    fun getChannelInfo(game_id: String, callback: HttpCallback2<*>) {
        // Sends game_id and the token as it stands at this moment, with no device field.
        // getChannelInfoByDevice posts to the same path.
        HttpClient.post("Yunpai/V1/channelInfo/Index",
                FormBody.Builder().add("game_id", game_id)
                        .add("token", AccountDelegate.getToken()).build(),
                callback as HttpCallback<*>)
    }

    /**
     * @param game_id 游戏id
     * @param deviceId 为空时传 "-1"
     */
    //游戏详情页调用
    @JvmStatic
    fun getChannelInfoByDevice(game_id: String, deviceId: String?, callback: HttpCallback2<*>) {
        // The else branch asserts non-null, so a null deviceId must make CommonUtils.isNullOrEmpty
        // return true and fall back to "-1".
        val device = if (CommonUtils.isNullOrEmpty(deviceId)) "-1" else deviceId!!
        // Same path and fields as getChannelInfo plus device_id. That field is always present
        // because of the "-1" fallback above.
        HttpClient.post("Yunpai/V1/channelInfo/Index",
                FormBody.Builder().add("game_id", game_id).add("device_id", device)
                        .add("token", AccountDelegate.getToken()).build(),
                callback as HttpCallback<*>)
    }

    /**
     *
     * @param game_id 游戏id
     * @param channel_id 服务器id
     * @param pageType 0-连接 1-直接发起
     */
    @JvmStatic
    fun addFreeGame(myDeviceid: String, game_id: String, channel_id: String, pageType: Int, callback: HttpCallback2<*>) {
        // page_type is sent only when pageType is 1. For 0 or any other value the field is left
        // out, so pageType 0 yields only game_id, device_id, channel_id and token.
        HttpClient.post("Yunpai/V1/GameInfo/AddFree",
                FormBody.Builder().add("game_id", game_id).add("device_id", myDeviceid)
                        .add("channel_id", channel_id)
                        .add("token", AccountDelegate.getToken())
                        .apply { if (pageType == 1) add("page_type", "1") }
                        .build(),
                callback as HttpCallback<*>)
    }

    /**
     *
     * @param myDeviceid 创建出来的云手机id
     * @param game_id 游戏id
     * @param channel_id 服务器id
     */
    @JvmStatic
    fun updateGameInfo(myDeviceid: String, game_id: String, channel_id: String, callback: HttpCallback2<*>) {
        // Posts to the AddGame path with act fixed to update. The device id goes under the key
        // my_device_id rather than device_id, and no token is added to this form.
        HttpClient.post("Yunpai/V1/GameInfo/AddGame",
                FormBody.Builder().add("act", "update").add("game_id", game_id)
                        .add("my_device_id", myDeviceid)
                        .add("channel_id", channel_id)
                        .build(),
                callback as HttpCallback<*>)
    }

    @JvmStatic
    fun getGameInfoList(isFree: Boolean, deviceId: String?, page: Int, limit: Int, callback: HttpCallback2<*>) {
        // isFree selects the endpoint: true posts to FreeList and false to Index, and both get the
        // same fields. page and limit are sent as decimal strings, so page 2 and limit 20 become
        // "2" and "20".
        HttpClient.post(if (isFree) "Yunpai/V1/GameInfo/FreeList" else "Yunpai/V1/GameInfo/Index",
                FormBody.Builder().add("page", page.toString())
                        .add("limit", limit.toString())
                        .apply {
                            // A null deviceId leaves the device_id field out of the form instead
                            // of sending an empty value.
                            deviceId?.let {
                                add("device_id", it)
                            }
                        }
                        .add("token", AccountDelegate.getToken())
                        .build(),
                callback as HttpCallback<*>)
    }


    /**
     * @param device_id 云手机id
     * @param game_id 游戏id
     */
    @JvmStatic
    fun checkGame(device_id: String,
                  game_id: String, callback: HttpCallback2<*>) {
        // This endpoint uses the keys device and gameid, not device_id and game_id as the other
        // methods do, and the form carries no token.
        HttpClient.post("Yunpai/V1/GameInfo/CheckGame",
                FormBody.Builder().add("device", device_id)
                        .add("gameid", game_id)
                        .build(),
                callback as HttpCallback<*>)
    }


    //我的云手机首页
    @JvmStatic
    fun getMyInstallGames(callback: HttpCallback2<*>) {
        HttpClient.get(HttpRequest.create("Ypaih/Usergames/V2/GetMyInstallGames"), callback as HttpCallback<*>)
    }

    //我的云手机首页指定游戏入口
    @JvmStatic
    fun getMyGames(callback: HttpCallback2<*>) {
        HttpClient.get(HttpRequest.create("Ypaih/Usergames/V2/GetMyGames"), callback as HttpCallback<*>)
    }

    //免费游戏列表
    @JvmStatic
    fun getFreeGameList(callback: HttpCallback2<*>) {
        // Uses query rather than the get used by the other parameterless calls in this object.
        HttpClient.query(HttpRequest.create("Yunpai/V1/GameInfo/FreeGameList"), callback as HttpCallback<*>)
    }
}
