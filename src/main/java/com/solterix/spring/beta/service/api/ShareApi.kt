/*
 * Wraps the share-report, share-copy, zero-buy and bargain endpoints. Each method builds one
 * request that starts with AccountDelegate.getToken() as token and hands it to HttpClient. Some
 * methods use send with HttpRequest params and others post a FormBody. The two report methods pass
 * a new HttpCallback3 instead of a caller callback, so their outcome never reaches the caller.
 */
package com.solterix.spring.beta.service.api

import com.solterix.spring.beta.biz.mdata.bean.BnShare
import com.solterix.spring.beta.biz.mdata.bean.BnShareZeroBuy
import com.solterix.spring.beta.content.AccountDelegate
import com.solterix.spring.beta.network.http.HttpCallback
import com.solterix.spring.beta.network.http.HttpCallback2
import com.solterix.spring.beta.network.http.HttpCallback3
import com.solterix.spring.beta.network.http.HttpClient
import com.solterix.spring.beta.network.http.HttpRequest
import okhttp3.FormBody

/**
 * 用户推荐分享角色接口
 * ***************************************************/
object ShareApi {

    /**
     * 上报用户分享给服务器
     * @param shareChannel 分享的渠道
     */
    @JvmStatic
    fun reportShareCallback(shareChannel: Int) {
        // share_channel is passed to param as an Int, whereas reportShareCardCallback converts it
        // to a string itself.
        HttpClient.send(HttpRequest.create("Yunpai/V1/UserShare/ShareCallback").apply {
            param("token", AccountDelegate.getToken())
            param("share_channel", shareChannel)
        }, HttpCallback3())
    }

    /**
     * 获取分享卡片文案
     * @param msgId
     */
    @JvmStatic
    fun getShareCardCopy(msgId: Int, callback: HttpCallback<BnShare>) {
        HttpClient.send(HttpRequest.create("Yunpai/V1/UserShare/ShareCardCopy").apply {
            param("token", AccountDelegate.getToken())
            // msgId is turned into a string before it is added, e.g. 12 becomes "12".
            param("msg_id", msgId.toString())
        }, callback)
    }

    /**
     * 卡片文案分享结果上报
     */
    @JvmStatic
    fun reportShareCardCallback(shareChannel: Int, msg_id: String) {
        // There is no caller callback, so a failed report is not surfaced.
        HttpClient.post("Yunpai/V1/UserShare/ShareCardCallback", FormBody.Builder().apply {
            add("token", AccountDelegate.getToken())
            add("share_channel", shareChannel.toString())
            add("msg_id", msg_id)
        }.build(), HttpCallback3())
    }

    /**
     * 是否是零元购
     * @param callback 回调
     */
    @JvmStatic
    fun isZeroBuy(callback: HttpCallback<BnShareZeroBuy>) {
        // Only the token is sent, so the answer depends solely on the stored account.
        HttpClient.send(HttpRequest.create("Yunpai/V1/UserDevice/IsZeroBuy").apply {
            param("token", AccountDelegate.getToken())
        }, callback)
    }


    /**
     * 获取分享文案
     * @param callback 回调
     */
    @JvmStatic
    fun getCopyWriter(callback: HttpCallback2<BnShare>) {
        // act is fixed to "urls", unlike getShareInfo where the caller supplies it.
        HttpClient.post("Yunpai/V1/UserShare/CopyWriter", FormBody.Builder().apply {
            add("token", AccountDelegate.getToken())
            add("act", "urls")
        }.build(), callback)
    }

    /**
     * 砍一刀
     * @param code     码
     * @param type     分享类型
     * @param callback 回调
     */
    @JvmStatic
    fun bargain(code: String, type: Int, callback: HttpCallback<BnShareZeroBuy>) {
        HttpClient.send(HttpRequest.create("Yunpai/V1/UserDevice/Bargain").apply {
            param("token", AccountDelegate.getToken())
            param("code", code)
            // "" + type yields the decimal text, so a type of 3 is sent as "3".
            param("type", "" + type)
        }, callback)
    }

    /**
     * 用户零元购买接口
     * @param device_id 设备id
     * @param callback 成功回调
     */
    @JvmStatic
    fun getFreeDevice(device_id: String, callback: HttpCallback<BnShareZeroBuy>) {
        // Pairs the stored token with the caller's device_id in a form post.
        HttpClient.post("Yunpai/V1/UserDevice/GetFreeDevice", FormBody.Builder().apply {
            add("token", AccountDelegate.getToken())
            add("device_id", device_id)
        }.build(), callback)
    }

    /**
     * 获取购买后的分享链接
     * @param orderId 订单id
     */
    @JvmStatic
    fun getShareLinks(orderId: String, callback: HttpCallback2<BnShare>) {
        // order_id is the caller's order id, sent with the stored token.
        HttpClient.post("Yunpai/V1/UserShare/ShareLinks", FormBody.Builder().apply {
            add("token", AccountDelegate.getToken())
            add("order_id", orderId)
        }.build(), callback)
    }

    /**
     * 获取分享信息
     * @param code     码
     * @param act      动作
     * @param callback 回调
     */
    @JvmStatic
    fun getShareInfo(code: String, act: String, callback: HttpCallback<BnShare>) {
        // act comes from the caller and is sent unchanged with code and the token.
        HttpClient.send(HttpRequest.create("Yunpai/V1/UserShare/ShareInfo").apply {
            param("token", AccountDelegate.getToken())
            param("code", code)
            param("act", act)
        }, callback)
    }

}
