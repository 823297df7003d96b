/*
 * Builds account, login, binding, password and SMS-code requests and hands each to HttpClient with
 * the caller's callback; results come back only through that callback. The four verify-code
 * senders differ only in the code_type they pass to requestSmsCode, which adds the mobile, the
 * caller's vcode and a check value t from saltedMd5. The login, register, password and SMS calls
 * go through postPublic and never read AccountDelegate. autoLogin, bindPhone and bindWechat use
 * post and add AccountDelegate.getToken(), so they depend on a token already being stored.
 */
package com.solterix.spring.beta.service.api

import com.solterix.spring.beta.biz.mdata.bean.BnAccountInfo
import com.solterix.spring.beta.biz.mdata.bean.BnWechatLoginUserInfo
import com.solterix.spring.beta.content.ChecksumBuilder
import com.solterix.spring.beta.content.AccountDelegate
import com.solterix.spring.beta.network.http.HttpCallback
import com.solterix.spring.beta.network.http.HttpCallback2
import com.solterix.spring.beta.network.http.HttpClient
import com.solterix.spring.beta.network.http.HttpRequest
import com.solterix.spring.util.HashUtils
import com.solterix.spring.util.DeviceInfo
import okhttp3.FormBody

/**
 * 登陆相关API
 ***************************************************/
object LoginApi {

    /**
     * 短信接口的校验值 t: 对校验串与手机号的拼接做两次 MD5
     */
    private fun saltedMd5(mobile: String): String {
        // The first pass hashes ChecksumBuilder's checksum over fixed inputs with the mobile
        // appended as text, so t changes only when the mobile changes.
        val hexDigest = HashUtils.toHexDigest(ChecksumBuilder.computeChecksum(21, "Hello".toByteArray()) + mobile)
        // The second pass hashes the hex string produced by the first pass, not raw bytes, so both
        // passes must use the same HashUtils call for the server's check to match.
        return HashUtils.toHexDigest(hexDigest)
    }

    /**
     * 获取账号信息
     */
    @JvmStatic
    fun getAccountInfo(callback: HttpCallback<*>) {
        // Sends a bare request with no parameters of its own, through send rather than a form
        // post.
        HttpClient.send(HttpRequest.create("Yunpai/V1/UserInfo/GetAccountInfo"), callback)
    }

    /**
     * 自动登录
     */
    @JvmStatic
    fun autoLogin(callback: HttpCallback2<BnAccountInfo>) {
        HttpClient.post("Yunpai/V1/Login/AutoLogin", FormBody.Builder().apply {
            // autoLogin sends the stored token with both device_info and equipment. The other
            // login calls take device_info from the caller and read only equipment from DeviceInfo.
            add("token", AccountDelegate.getToken())
            add("device_info", DeviceInfo.getDeviceInfo())
            add("equipment", DeviceInfo.getUniqueId())
        }.build(), callback)
    }

    /**
     * 发送登录验证码
     */
    @JvmStatic
    fun sendLoginVerifyCode(mobile: String, vcode: String, callback: HttpCallback<*>) {
        // Each SMS sender passes its own code_type: "2" here, "7" for binding, "3" for quick login
        // and "4" for registration. Everything else comes from requestSmsCode, so a new kind of
        // code needs only a new type value.
        requestSmsCode(mobile, vcode, "2", callback)
    }

    /**
     * 发送绑定验证码, mobile 为空时不请求
     */
    @JvmStatic
    fun sendBindVerifyCode(mobile: String?, vcode: String, callback: HttpCallback2<*>) {
        // A null mobile returns before any request, so the callback is never invoked and callers
        // must not wait on it. An empty string is still sent.
        if (mobile == null) {
            return
        }
        requestSmsCode(mobile, vcode, "7", callback)
    }

    /**
     * 手机登录
     */
    @JvmStatic
    fun mobileLogin(phoneNumber: String, password: String, device_info: String, callback: HttpCallback<*>) {
        // device_info comes from the caller, but equipment is always read from
        // DeviceInfo.getUniqueId().
        HttpClient.postPublic("Yunpai/V1/Login/MobileLogin", FormBody.Builder()
                .add("mobile", phoneNumber)
                .add("password", password)
                .add("device_info", device_info)
                .add("equipment", DeviceInfo.getUniqueId())
                .build(), callback)
    }

    /**
     * 绑定手机
     * @param mobile   手机号码
     * @param pwd      密码
     * @param vcode    验证码
     */
    @JvmStatic
    fun bindPhone(mobile: String, pwd: String, vcode: String, callback: HttpCallback2<*>) {
        // The token is included, so this needs a logged-in account. The password and vcode are
        // sent together in one request.
        HttpClient.post("Yunpai/V1/ThirdBind/Phone", FormBody.Builder().apply {
            add("token", AccountDelegate.getToken())
            add("mobile", mobile)
            add("password", pwd)
            add("vcode", vcode)
        }.build(), callback)
    }

    /**
     * 验证码登录
     * @param callback 成功回调
     */
    @JvmStatic
    fun deviceVcodeLogin(phoneNumber: String, password: String, device_info: String, vcode: String, callback: HttpCallback<*>) {
        // Sends the same fields as mobileLogin plus vcode.
        HttpClient.postPublic("Yunpai/V1/Login/DeviceVCode", FormBody.Builder()
                .add("mobile", phoneNumber)
                .add("password", password)
                .add("vcode", vcode)
                .add("device_info", device_info)
                .add("equipment", DeviceInfo.getUniqueId()).build(), callback)
    }

    /**
     * 使用微信登陆 调用服务器接口
     * @param sex        性别
     */
    @JvmStatic
    fun appWechatLogin(openid: String, msnickname: String, headimgurl: String, sex: String, unionid: String,
                       callback: HttpCallback2<BnWechatLoginUserInfo>) {
        // msnickname is sent under the key nickname, and loginmethod is fixed to "2". Unlike the
        // phone logins, no device_info field is sent.
        HttpClient.postPublic("Yunpai/V1/Login/AppWechat", FormBody.Builder().apply {
            add("openid", openid)
            add("nickname", msnickname)
            add("headimgurl", headimgurl)
            add("unionid", unionid)
            add("sex", sex)
            add("loginmethod", "2")
            add("equipment", DeviceInfo.getUniqueId())
        }.build(), callback)
    }

    /**
     * 注册或快捷登录
     * @param mobile 手机号码
     * @param vcode  验证码
     */
    @JvmStatic
    fun sendQuickVerifyCode(mobile: String, vcode: String, callback: HttpCallback<*>) {
        requestSmsCode(mobile, vcode, "3", callback)
    }

    /**
     * 快捷登录
     */
    @JvmStatic
    fun quickLogin(phoneNumber: String, vcode: String, device_info: String, callback: HttpCallback<*>) {
        // No password is sent, so the vcode alone authenticates the mobile.
        HttpClient.postPublic("Yunpai/V1/Login/QuickLogin", FormBody.Builder()
                .add("mobile", phoneNumber)
                .add("vcode", vcode)
                .add("device_info", device_info)
                .add("equipment", DeviceInfo.getUniqueId()).build(), callback)
    }

    /**
     * 注册
     */
    @JvmStatic
    fun register(phoneNumber: String, password: String, device_info: String, vcode: String,
                 callback: HttpCallback<*>) {
        // Unlike the phone login calls, register sends no equipment field.
        HttpClient.postPublic("Yunpai/V1/Login/Register", FormBody.Builder()
                .add("mobile", phoneNumber)
                .add("password", password)
                .add("device_info", device_info)
                .add("vcode", vcode).build(), callback)
    }

    /**
     * 绑定微信
     */
    @JvmStatic
    fun bindWechat(unionid: String, openid: String, nickname: String, headimgurl: String, sex: String,
                   callback: HttpCallback2<*>) {
        // Sends the same profile fields as appWechatLogin, but adds the stored token and omits
        // loginmethod and equipment.
        HttpClient.post("Yunpai/V1/ThirdBind/Wechat", FormBody.Builder().apply {
            add("unionid", unionid)
            add("openid", openid)
            add("nickname", nickname)
            add("headimgurl", headimgurl)
            add("sex", sex)
            add("token", AccountDelegate.getToken())
        }.build(), callback)
    }

    /**
     * 获取注册的验证码
     */
    @JvmStatic
    fun sendRegisterVerifyCode(mobile: String, vcode: String, callback: HttpCallback<*>) {
        requestSmsCode(mobile, vcode, "4", callback)
    }

    /**
     * 修改密码接口
     * @param callback 成功回调
     */
    @JvmStatic
    fun resetPassword(mobile: String, newPwd: String, verifyCode: String, callback: HttpCallback<*>) {
        // No token is sent. The account is identified only by mobile and vcode, and the new
        // password goes under the key password.
        HttpClient.postPublic("Yunpai/V1/Login/EditPassword", FormBody.Builder()
                .add("mobile", mobile)
                .add("password", newPwd)
                .add("vcode", verifyCode).build(), callback)
    }

    /**
     * 短信验证码请求
     * @param mobile mobile
     * @param vcode vcode
     * @param type code_type
     * @param callback callback
     */
    @JvmStatic
    private fun requestSmsCode(mobile: String, vcode: String, type: String, callback: HttpCallback<*>) {
        // t is recomputed on every call from the mobile. The callback parameter is typed
        // HttpCallback<*>, and sendBindVerifyCode passes an HttpCallback2 here, so HttpCallback2
        // must be a subtype of HttpCallback.
        HttpClient.postPublic("Yunpai/V1/SmsCode/VVcode", FormBody.Builder()
                .add("mobile", mobile)
                .add("vcode", vcode)
                .add("code_type", type)
                .add("t", saltedMd5(mobile))
                .build(), callback
        )
    }

}
