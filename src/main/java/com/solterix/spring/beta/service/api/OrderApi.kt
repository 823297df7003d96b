/*
 * Sends recharge-log, product, autopay-sign, order and balance requests through HttpClient and
 * returns results only through the given callbacks. Numbers are turned into strings for form
 * fields. getProductInfo and placeOrder add fixed marker fields (act, new_api, version) alongside
 * the caller's data. Each call issues exactly one request and keeps no state.
 */
package com.solterix.spring.beta.service.api

import com.solterix.spring.bean.ProductList
import com.solterix.spring.beta.common.util.CommonUtils
import com.solterix.spring.beta.content.AccountDelegate
import com.solterix.spring.beta.network.http.HttpCallback
import com.solterix.spring.beta.network.http.HttpCallback2
import com.solterix.spring.beta.network.http.HttpClient
import com.solterix.spring.beta.network.http.HttpRequest
import com.solterix.spring.util.DeviceInfo
import okhttp3.FormBody

/**
 * 账号余额和购买会员API
 * ***************************************************/
object OrderApi {

    /**
     * 获取充值记录
     * @param page int 是 页码
     * @param limit int 是 每页显示条数
     */
    @JvmStatic
    fun getRechargeLog(page: Int, limit: Int, handler: HttpCallback2<*>) {
        // page and limit are sent as decimal strings (page 2, limit 20 becomes "2" and "20") with
        // no range check.
        HttpClient.post("Yunpai/V1/RechargeLog/RechargeLog", FormBody.Builder().apply {
            add("page", page.toString())
            add("limit", limit.toString())
        }.build(), handler)
    }

    /**
     * 多价格多商品接口
     * @param handler Bean 产品列表
     */
    @JvmStatic
    fun getProductInfo(handler: HttpCallback2<ProductList.DataBean>) {
        // The stored token is read when the call is made and sent as a request parameter.
        HttpClient.send(HttpRequest.create("Yunpai/V1/Order/ProdectInfo").apply {
            param("token", AccountDelegate.getToken())
            param("act", "buy")
        }, handler)
    }


    /**
     * 自动续费签约成功与否查询接口
     * @param orderId 订单id
     * @param callback 签约成功与否
     */
    @JvmStatic
    fun getAutopaySignResult(orderId: String, callback: HttpCallback<String>) {
        HttpClient.send(HttpRequest.create("Yunpai/V1/Order/AutopaySignRes").apply {
            param("orderid", orderId)
        }, callback)
    }

    /**
     * Float.toString always yields a decimal point, so a price of 19.9f is sent as "19.9" and 20f
     * as "20.0".
     */
    @JvmStatic
    fun placeOrder(couponsId: String?, paychannel: String, orderType: Int, autopay: Int, orderPrice: Float,
                   deduction: Float, device_id: String, vipType: Int, callback: HttpCallback2<*>) {

        HttpClient.post("Yunpai/V1/Order/PlaceAnOrder", FormBody.Builder().apply {
            add("pay_channel", paychannel)
            add("order_type", orderType.toString())
            add("autopay", autopay.toString())
            add("order_price", orderPrice.toString())
            add("deduction", deduction.toString())
            add("device_id", device_id)
            add("new_api", "1")
            // A null or empty couponsId still sends coupons_id as an empty string, so the field is
            // always present. The !! below relies on isNullOrEmpty treating null as empty.
            if (CommonUtils.isNullOrEmpty(couponsId)) {
                add("coupons_id", "")
            } else {
                add("coupons_id", couponsId!!)
            }
            add("equipment", DeviceInfo.getUniqueId())
            add("vip_type", vipType.toString())
            add("version", "v2")
        }.build(), callback)
    }

    /**
     * 查询余额
     * @param callback 回调
     */
    @JvmStatic
    fun getBalance(callback: HttpCallback2<*>) {
        HttpClient.send(HttpRequest.create("Yunpai/V1/UserInfo/GetBalance"), callback)
    }

}
