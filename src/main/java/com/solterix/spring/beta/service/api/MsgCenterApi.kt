/*
 * Wraps the message-center endpoints: the message index, a message's detail, claiming a reward
 * with or without a target device, and reading or saving a delivery address. Methods that take ids
 * turn them into strings and build either an HttpRequest for get or a FormBody for post. Each
 * casts its typed callback (HttpCallback2 or HttpCallback3) to HttpCallback before handing it to
 * HttpClient, so the object must be an HttpCallback at runtime or the cast throws
 * ClassCastException. No state is kept between calls.
 */
package com.solterix.spring.beta.service.api

import com.solterix.spring.beta.biz.mdata.bean.BnMsgAddress
import com.solterix.spring.beta.biz.mdata.bean.BnMsgDetail
import com.solterix.spring.beta.network.http.HttpCallback
import com.solterix.spring.beta.network.http.HttpCallback2
import com.solterix.spring.beta.network.http.HttpCallback3
import com.solterix.spring.beta.network.http.HttpClient
import com.solterix.spring.beta.network.http.HttpRequest
import okhttp3.FormBody

object MsgCenterApi {

    /**
     * 获取消息详情
     * @param msgId msgType 所定义的消息类别如果为0（系统消息）的msg_id为0，msgType 1-体验卡 2-金币 3- 实体礼包 4- 获得额外游戏 5-赠送礼包 6-云手机宕机[4,5,6 是一类的] 7-赠送体验卡 8-欢迎体验
     * @param msgType 如果为0（系统消息）的msg_id为0，msgType 1-体验卡 2-金币 3- 实体礼包 4- 获得额外游戏 5-赠送礼包 6-云手机宕机[4,5,6 是一类的] 7-赠送体验卡 8-欢迎体验
     * @param callback msgType=6,4情况消息为null  5,7情况消息为{"activityMoney":"2","receiveMoney":"1","totalCount":"3"},msgType=3情况{"num":3,"activityId":163,"sendName":"2131","deviceId":0,"linkName":"5","linkMobile":"31321"},msgType=2底层消息,msgType=1体验卡已领取
     * */
    @JvmStatic
    fun getMsgDetail(msgId: Int, msgType: Int, callback: HttpCallback2<BnMsgDetail>) {
        // Both ints become query parameters through toString, so msgType 2 and msgId 57 are sent
        // as msg_type "2" and msg_id "57".
        HttpClient.get(HttpRequest.create("Yunpai/V1/MsgCenter/Details")
                .param("msg_type", msgType.toString())
                .param("msg_id", msgId.toString())
                , callback as HttpCallback<*>)
    }

    /**
     * 直接领取
     * @param msgId msgType 所定义的消息类别如果为0（系统消息）的msg_id为0，msgType  1-体验卡 2-金币 3- 实体礼包 4- 获得额外游戏（底层有问题） 5-赠送礼包 ，7-赠送体验卡
     * @param msgType 如果为0（系统消息）的msg_id为0，msgType  1-体验卡 2-金币 3- 实体礼包 4- 获得额外游戏 5-赠送礼包 7-赠送体验卡
     */
    @JvmStatic
    fun receiveDirectly(msgId: Int, msgType: Int, callback: HttpCallback3) {
        // Claims the reward using only the message's type and id. receiveByDevice posts the same
        // two fields plus device_id to a different path.
        HttpClient.post("Yunpai/V1/UserDevice/DirectlyReceive", FormBody.Builder()
                .add("msg_type", msgType.toString())
                .add("msg_id", msgId.toString())
                .build()
                , callback as HttpCallback<*>)
    }

    @JvmStatic
    fun receiveByDevice(msgId: Int, msgType: Int, deviceId: String, callback: HttpCallback3) {
        // Same fields as receiveDirectly, with device_id added first.
        HttpClient.post("Yunpai/V1/UserDevice/DeviceRevice", FormBody.Builder()
                .add("device_id", deviceId)
                .add("msg_type", msgType.toString())
                .add("msg_id", msgId.toString())
                .build()
                , callback as HttpCallback<*>)
    }

    /**
     * 保存地址
     * @param msgType 如果为0（系统消息）的msg_id为0，msgType
     * @param msgId 消息id
     **/
    @JvmStatic
    fun saveAddress(msgType: Int, msgId: Int, link_name: String, link_mobile: String, province_name: String,
                    city_name: String, area_name: String, detail: String, callback: HttpCallback3) {
        // All six string fields are sent exactly as given, with no check for empty values. The two
        // ints are converted with toString.
        HttpClient.post("/Yunpai/V1/MsgCenter/SaveAddress", FormBody.Builder()
                .add("msg_type", msgType.toString())
                .add("msg_id", msgId.toString())
                .add("link_name", link_name)
                .add("link_mobile", link_mobile)
                .add("province_name", province_name)
                .add("city_name", city_name)
                .add("area_name", area_name)
                .add("detail", detail)
                .build()
                , callback as HttpCallback<*>)
    }

    /**
     * @param msgType 如果为0（系统消息）的msg_id为0，msgType
     * @param msgId 消息id
     * @param isNew 是否是新版地址,有些页面还是旧版,要做区分
     * **/
    @JvmStatic
    fun getAddress(msgType: Int, msgId: Int, isNew: Boolean, callback: HttpCallback2<BnMsgAddress>) {
        // Both branches build the same path with msg_type and msg_id. The only difference is that
        // isNew false adds come_form set to 1 through intParam, and isNew true leaves it out.
        HttpClient.get(if (isNew) {
            HttpRequest.create("/Yunpai/V1/MsgCenter/GetAddress")
                    .param("msg_type", msgType.toString())
                    .param("msg_id", msgId.toString())
        } else {
            HttpRequest.create("/Yunpai/V1/MsgCenter/GetAddress")
                    .param("msg_type", msgType.toString())
                    .param("msg_id", msgId.toString())
                    .intParam("come_form", 1)
        }
                , callback as HttpCallback<*>)
    }

    @JvmStatic
    fun getMsgIndex(callback: HttpCallback2<*>) {
        // Parameterless get with no ids, unlike the other reads in this object.
        HttpClient.get(HttpRequest.create("Yunpai/V1/MsgCenter/Index"), callback as HttpCallback<*>)
    }

}
