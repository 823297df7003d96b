/*
 * Collects the device and game-session endpoints as static functions. Most build either an
 * HttpRequest sent through HttpClient.send or a FormBody posted through HttpClient.submit, with
 * the result going to the given callback. getDeviceSync, playGame and startGame instead call the
 * submit overload that takes no callback and return its HttpResponse. Many calls read the current
 * token from AccountDelegate, and getBargainList and getShareList send nothing when no user is
 * logged in. playGame and startGame share buildGameRequest to assemble their game form.
 */
package com.solterix.spring.beta.service.api

import com.solterix.spring.bean.BootConfigBean
import com.solterix.spring.beta.common.util.CommonUtils
import com.solterix.spring.beta.content.AccountDelegate
import com.solterix.spring.beta.network.http.HttpCallback
import com.solterix.spring.beta.network.http.HttpCallback2
import com.solterix.spring.beta.network.http.HttpCallback3
import com.solterix.spring.beta.network.http.HttpRequest
import com.solterix.spring.beta.network.http.HttpResponse
import com.solterix.spring.beta.network.http.HttpClient
import okhttp3.FormBody

object DeviceApi {


    @JvmStatic
    fun getDeviceListSorted(page: Int,limit:Int,sort:Int,game_id:String, callback: HttpCallback<*>) {
        val
                req = HttpRequest.create("Yunpai/V1/UserDevice/Index")
                .add("page", page.toString())
                .add("limit", limit.toString())
                .add("sort", sort)
                .add("game_id", game_id)
        HttpClient.send(req, callback)
    }

    /**
     * 获取设备列表.
     */
    @JvmStatic
    fun getDeviceList(page: Int,limit:Int, callback: HttpCallback<*>) {
        val req = HttpRequest.create("Yunpai/V1/UserDevice/Index")
                .add("page", page.toString())
                .add("limit", limit.toString())
        HttpClient.send(req, callback)
    }
    @JvmStatic
    fun getPushLog(page:Int,limit:Int,gameId:String,devId:String, callback: HttpCallback2<*>) {
        val req = HttpRequest.create("Yunpai/V1/DeviceLog/GetPushLog")
                .add("device_id",devId)
                .add("game_id",gameId)
                .add("limit",limit)
                .add("page",page)
        .add("token", AccountDelegate.getToken())
        HttpClient.send(req, callback)
    }

    @JvmStatic
    fun addDevice(callback: HttpCallback<*>) {
        val formBody: FormBody = FormBody.Builder().build()
        HttpClient.submit("Yunpai/V1/UserDevice/AddDevice", formBody, callback)
    }

    @JvmStatic
    fun <T> getDeviceSync( id: String ): HttpResponse<T>? {
        if (CommonUtils.isAnyEmpty(id)) return null

        val formBody: FormBody = FormBody.Builder()
                .add("device_ids", CommonUtils.join(",", id))
                .build()
        return HttpClient.submit("Yunpai/V1/UserDevice/MultiDeviceList", formBody)
    }
    @JvmStatic
    fun getMultiDevices(callback: HttpCallback<*>, vararg deviceIds: String) {
        if (CommonUtils.isAnyEmpty(*deviceIds)) return

        val formBody: FormBody = FormBody.Builder()
                .add("device_ids", CommonUtils.join(",", *deviceIds))
                .build()
        HttpClient.submit("Yunpai/V1/UserDevice/MultiDeviceList", formBody, callback)
    }

    @JvmStatic
    fun getOwnDevices(callback: HttpCallback2<*>) {
        HttpClient.send(HttpRequest.create("Yunpai/V1/UserDevice/List")
                .add("token", AccountDelegate.getToken()), callback)
    }

    @JvmStatic
    fun deleteDevice(device_id: String?, callback: HttpCallback<*>) {
        val formBody: FormBody = FormBody.Builder()
                .add("device_id", device_id!!)
                .build()
        HttpClient.submit("Yunpai/V1/UserDevice/DeleteDevice", formBody, callback)
    }

    @JvmStatic
    fun getBargainList(id: String, callback: HttpCallback2<*>) {
        if (AccountDelegate.isLoggedIn()) {
            val req: HttpRequest = HttpRequest.create("Yunpai/V1/UserDevice/BargainList")
                    .add("token", AccountDelegate.getToken())
                    .add("id", id)
            HttpClient.send(req, callback)
        }
    }

    @JvmStatic
    fun receiveDirectly(type: String, id: String, callback: HttpCallback<*>) {
        val formBody: FormBody = FormBody.Builder()
                .add("token", AccountDelegate.getToken())
                .add("msg_type", type)
                .add("msg_id", id)
                .build()
        HttpClient.submit("Yunpai/V1/UserDevice/DirectlyReceive", formBody, callback)
    }

    @JvmStatic
    fun editDeviceName(device_id: String, device_name: String, callback: HttpCallback2<*>) {
        val formBody: FormBody = FormBody.Builder()
                .add("device_id", device_id)
                .add("device_name", device_name)
                .build()
        HttpClient.submit("Yunpai/V1/UserDevice/EditDeviceName", formBody, callback)
    }

    @JvmStatic
    fun <T> playGame( gameId: String, channelId: String, device_info: String): HttpResponse<T> {
        val formBody: FormBody = buildGameRequest(gameId, null, channelId, device_info, null)
        return HttpClient.submit("Yunpai/V1/GameInfo/PlayGame", formBody)
    }

    @JvmStatic
    fun clearUserSingleDevice(gameId: String, device_id: String, channelId: String, callback: HttpCallback<*>) {
        val formBody: FormBody = FormBody.Builder()
                .add("game_id", gameId)
                .add("device_id", device_id)
                .add("channel_id", channelId)
                .build()
        HttpClient.submit("Yunpai/V1/UserArchive/ClearUserSingleDevice", formBody, callback)
    }

    @JvmStatic
    fun <T> startGame( gameId: String, device_id: String, channelId: String, device_info: String, serverType: Boolean, forceRestart: Boolean): HttpResponse<T> {
        val formBody: FormBody = buildGameRequest(gameId, device_id, channelId, device_info, serverType, forceRestart)
        return HttpClient.submit("Yunpai/V1/GameInfo/StartGame", formBody)
    }

    @JvmStatic
    fun changeDevice(device_id: String, game_id: String, channel_id: String, callback: HttpCallback2<*>) {
        val formBody: FormBody = FormBody.Builder()
                .add("device_id", device_id)
                .add("game_id", game_id)
                .add("channel_id", channel_id)
                .build()
        HttpClient.submit("Yunpai/V1/GameInfo/Changedevice", formBody, callback)
    }

    /**
     * Fields are added in a fixed order: game_id, device_id if non-null, token, channel_id and
     * device_info, then force_restart only when forceRestart is true, then server_type only when
     * serverType is non-null. For example, startGame with serverType false and forceRestart false
     * produces no force_restart field and server_type=1.
     */
    private fun buildGameRequest(gameId: String, device_id: String?, channelId: String, device_info: String, serverType: Boolean?, forceRestart:Boolean=false): FormBody {
        val builder: FormBody.Builder = FormBody.Builder()
        builder.add("game_id", gameId)
        if (null != device_id) {
            builder.add("device_id", device_id)
        }
        builder.add("token", AccountDelegate.getToken())
        builder.add("channel_id", channelId)
        builder.add("device_info", device_info)
        if(forceRestart)
            builder.add("force_restart","0")
        serverType?.let { builder.add("server_type", if (it) "0" else "1") }
        return builder.build()
    }

    @JvmStatic
    fun setLoginConfig(device_id: String, act: String, value: String, callback: HttpCallback3) {
        val formBody: FormBody.Builder = FormBody.Builder()
        formBody.add("did", device_id)
        formBody.add("act", act)
        formBody.add("", value)
        HttpClient.submit("Ypaih/Usergames/LoginCfg", formBody.build(), callback)
    }

    @JvmStatic
    fun registerDevice(device_id: String, channelId: String, sIp: String, sPort: String, sVerify: String, callback: HttpCallback<*>) {
        val req: HttpRequest = HttpRequest.createAbsolute("http://device-register.example/regm")
                .add("channelid", channelId)
                .add("device_id", device_id)
                .add("", sIp)
                .add("asip", sPort)
                .add("verify", sVerify)
        HttpClient.send(req, callback)
    }

    @JvmStatic
    fun reportFinishOffline(device_id: String, isOpen: Boolean, callback: HttpCallback<*>) {
        val formBody: FormBody.Builder = FormBody.Builder()
        formBody.add("device_id", device_id)
        formBody.add("tag", if (isOpen) "open" else "close")
        HttpClient.submit("Yunpai/V1/ServerReport/FinishOffline", formBody.build(), callback)
    }

    @JvmStatic
    fun getDeviceConfig(callback: HttpCallback<*>) {
        HttpClient.submit("Yunpai/V1/UserDevice/DeviceConfig", FormBody.Builder().build(), callback)
    }


    @JvmStatic
    fun getRoot(callback: HttpCallback2<*>) {
        val req: HttpRequest = HttpRequest.create("")
        HttpClient.send(req, callback)
    }

    @JvmStatic
    fun sortDevices(device_id: String, callback: HttpCallback<*>) {
        val formBody: FormBody.Builder = FormBody.Builder()
        formBody.add("device_id", device_id)
        formBody.add("token", AccountDelegate.getToken())

        val url = "Yunpai/V1/PhoneDeviceInfo/DeviceSort"
        HttpClient.submit(url, formBody.build(), callback)
    }

    @JvmStatic
    fun getLoginConfig(device_id: String, callback: HttpCallback2<BootConfigBean>) {
        val req: HttpRequest = HttpRequest.create("Ypaih/Usergames/GetLoginCfg")
                .add("token", AccountDelegate.getToken())
                .add("did", device_id)
        HttpClient.send(req, callback)
    }

    @JvmStatic
    fun stopGame(gameId: String, device_id: String, channelId: String, callback: HttpCallback<*>) {
        val formBody: FormBody.Builder = FormBody.Builder()
        formBody.add("game_id", gameId)
        formBody.add("device_id", device_id)
        formBody.add("channel_id", channelId)

        HttpClient.submit("Yunpai/V1/GameInfo/StopGame", formBody.build(), callback)
    }

    @JvmStatic
    fun getTrialDeviceTip(callback: HttpCallback<*>) {
        HttpClient.submit("Yunpai/V1/UserDevice/TiyanDeviceTip", FormBody.Builder().build(), callback)
    }

    @JvmStatic
    fun getShareList(callback: HttpCallback2<*>) {
        if (AccountDelegate.isLoggedIn()) {
            val req: HttpRequest = HttpRequest.create("Yunpai/V1/UserDevice/ShareList")
                    .add("token", AccountDelegate.getToken())
            HttpClient.send(req, callback)
        }
    }

    @JvmStatic
    fun forceStopGame(gameId: String, device_id: String, channelId: String, callback: HttpCallback<*>) {
        val formBody: FormBody.Builder = FormBody.Builder()
        formBody.add("game_id", gameId)
        formBody.add("device_id", device_id)
        formBody.add("channel_id", channelId)

        HttpClient.submit("Yunpai/V1/GameInfo/FstopGame", formBody.build(), callback)
    }

    @JvmStatic
    fun getFreeDeviceInfo(callback: HttpCallback<*>) {
        val formBody: FormBody.Builder = FormBody.Builder()
        formBody.add("token", AccountDelegate.getToken())

        val url = "Yunpai/V1/UserDevice/FreeDeviceInfo"
        HttpClient.submit(url, formBody.build(), callback)
    }

    @JvmStatic
    fun playStopGame(gameId: String?, channelId: String?, deviceInfo: String?, callback: HttpCallback<*>) {
        val formBody: FormBody.Builder = FormBody.Builder()
        formBody.add("game_id", gameId!!)
        formBody.add("channel_id", channelId!!)
        formBody.add("device_info", deviceInfo!!)

        HttpClient.submit("Yunpai/V1/GameInfo/PlayStopGame", formBody.build(), callback)
    }

    @JvmStatic
    fun bindDeviceInfo(device_id: String, gameId: String?, version: String?, callback: HttpCallback<*>) {
        val formBody: FormBody.Builder = FormBody.Builder()
        formBody.add("device_id", device_id)
        formBody.add("game_id", gameId!!)
        formBody.add("version", version!!)


        HttpClient.submit("Yunpai/V1/PhoneDeviceInfo/DeviceInfoBind", formBody.build(), callback)
    }
}
