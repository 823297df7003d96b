package com.solterix.spring.beta.service.api

import com.solterix.spring.bean.CouponsBean
import com.solterix.spring.bean.CouponsBestBean
import com.solterix.spring.beta.biz.mdata.bean.BnSendboxLayer
import com.solterix.spring.beta.content.AccountDelegate
import com.solterix.spring.beta.network.http.HttpCallback2
import com.solterix.spring.beta.network.http.HttpCallback3
import com.solterix.spring.beta.network.http.HttpClient
import com.solterix.spring.beta.network.http.HttpRequest
import com.solterix.spring.beta.network.http.JsonCallback
import com.solterix.spring.beta.network.http.TokenAwareCallback
import okhttp3.FormBody

/**
 * 消息中心 / 优惠券 等API
 * ***************************************************/
object InfoApi {

    /**
     * 获取公告列表
     * @param page int 是 页码
     * @param limit int 是 每页显示条数
     */
    @JvmStatic
    fun getAnnouncements(page: Int, limit: Int, callback: HttpCallback2<*>) {
        // Uses sendPublic, unlike the coupon and status calls in this object, which use send.
        HttpClient.sendPublic(HttpRequest.create("Yunpai/V1/MsgCenter/Announcement").apply {
            param("page", page)
            param("limit", limit)
        }, callback)
    }

    /**
     * 获取优惠券列表
     * @param page int 是 页码
     * @param limit int 是 每页显示条数
     * @param type 类型
     */
    @JvmStatic
    fun getCouponsList(page: Int, limit: Int, type: String, callback: HttpCallback2<*>) {
        HttpClient.send(HttpRequest.create("Yunpai/V1/Coupons/CouponsList").apply {
            param("page", page)
            param("limit", limit)
            // app is always "1", and only page, limit and type vary between calls.
            param("app", "1")
            param("type", type)
        }, callback)
    }

    /**
     * 沙盒图层
     */
    @JvmStatic
    fun getSendboxLayer(callback: JsonCallback<BnSendboxLayer>) {
        HttpClient.send(HttpRequest.create("Yunpai/V1/ActivityInfo/SendboxLayer"), callback)
    }

    /**
     * 获取系统公告
     */
    @JvmStatic
    fun getNoticeInfo(callback: HttpCallback2<*>) {
        HttpClient.sendPublic(HttpRequest.create("Yunpai/V1/Notice/GetNoticeInfo"), callback)
    }

    /**
     * 发送分享卡片
     */
    @JvmStatic
    fun sendShareCard(callback: HttpCallback3) {
        // Posts an empty form body, so the request carries no fields of its own. The result
        // reaches the caller only through callback.
        HttpClient.post("Yunpai/V1/ActivityInfo/SendShareCard", FormBody.Builder().build(), callback)
    }

    /**
     * 购买获取最优优惠券
     * @param type 类型
     * @param autopay 自动续费标记
     */
    @JvmStatic
    fun getBestCoupon(type: String, autopay: Int, callback: HttpCallback2<CouponsBestBean>) {
        HttpClient.post("Yunpai/V1/Coupons/BestCoupon", FormBody.Builder().apply {
            add("type", type)
            // autopay goes out as decimal text, e.g. 1 becomes "1" and 0 becomes "0".
            add("autopay", autopay.toString())
        }.build(), callback)
    }

    /**
     * 获取当前状态, 仅在 isLoggedIn() 为真时请求
     */
    @JvmStatic
    fun getMyStatus(callback: TokenAwareCallback<*>) {
        // When isLoggedIn() is false nothing is sent and callback is never invoked, so callers
        // must not wait on it.
        if (AccountDelegate.isLoggedIn()) {
            HttpClient.send(HttpRequest.create("Yunpai/V1/ClientInfo/MyStatus"), callback)
        }
    }

    /**
     * 领取优惠券并回调
     */
    @JvmStatic
    fun giveCoupons(handler: HttpCallback2<CouponsBean>) {
        // Same empty form as sendShareCard, and the result arrives only through handler.
        HttpClient.post("Yunpai/V1/Coupons/GiveCoupons", FormBody.Builder().build(), handler)
    }

    /**
     * 获取自动续费用户协议
     */
    @JvmStatic
    fun getAutopayUserAgreement(callback: HttpCallback2<*>) {
        HttpClient.send(HttpRequest.create("Yunpai/V1/Order/AutopayUserAgreement"), callback)
    }

}
