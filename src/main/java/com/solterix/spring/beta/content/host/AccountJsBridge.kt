/*
 * Exposes account operations to page JavaScript: WeChat binding runs on the main thread and
 * reports later by calling the page-supplied callback name, while account info and the token are
 * returned synchronously from the cache and AccountDelegate.
 */
package com.solterix.spring.beta.content.host

import android.webkit.JavascriptInterface

import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener

import com.solterix.spring.beta.content.AccountDelegate
import com.solterix.spring.beta.content.settings.CacheFactory
import com.solterix.spring.beta.network.http.HttpCallback3

import org.json.JSONObject

/**
 * 用户账户桥
 */
internal class AccountJsBridge(ctx: PageHost) : BaseJsBridge(ctx) {

    override fun provideId() = "AndroidKeeper_Account"

    /**
     * 绑定微信，结果通过 callback(code, message) 通知页面
     * 成功 0，取消 1，出错 2，请求失败 3
     */
    @JavascriptInterface
    fun bindWeChat(callback: String) {
        // The login is posted to the main looper, so bindWeChat returns to JavaScript before any
        // outcome is known.
        runOnUiThread(Runnable {
            AccountDelegate.loginWithWechat(object : HttpCallback3() {
                override fun onSuccess() {
                    // The callback name is concatenated unchanged, so callback "cb" yields the
                    // expression cb(0, "success").
                    callJs(callback + "(0, \"success\")")
                }

                override fun onFailure(e: Exception?, code: Int, message: String?) {
                    // JSONObject.quote escapes the message into a JS string literal, so quotes
                    // inside it cannot break the built expression.
                    callJs(callback + "(3, " + JSONObject.quote(message) + ")")
                }
            }, object : PlatformActionListener {
                // Completion sends nothing here; success is reported only through the HTTP
                // callback's onSuccess.
                override fun onComplete(platform: Platform?, action: Int, data: HashMap<String, Any>?) {}

                override fun onError(platform: Platform?, action: Int, t: Throwable?) {
                    callJs(callback + "(2, \"error\")")
                }

                override fun onCancel(platform: Platform?, action: Int) {
                    callJs(callback + "(1, \"cancel\")")
                }
            })
        })
    }

    /**
     * 获取账户基本信息
     *
     * @return 账户基本信息(string)
     */
    @JavascriptInterface
    fun getAccountInfo(): String {
        val cache = CacheFactory.getAccountCache()
        val value = cache.getAccountInfoJson()
        log("getAccountInfo : $value")
        return value
    }

    @JavascriptInterface
    fun getToken(): String {
        val token = AccountDelegate.getToken()
        log("我是客户端")
        return token
    }


}
