/*
 * Forwards page analytics calls from JavaScript to MobclickAgent, dropping page events whose name
 * is null or empty and turning an optional JSON object of event fields into a string map.
 */
package com.solterix.spring.beta.content.host

import android.util.Log
import android.webkit.JavascriptInterface

import com.solterix.spring.beta.common.util.CommonUtils
import com.umeng.analytics.MobclickAgent

import org.json.JSONObject

import java.util.HashMap

/**
 * UM抽数接口封装
 * 方便JS调用UM数据收集
 */
internal class AnalyticsJsBridge(ctx: PageHost) : BaseJsBridge(ctx) {

    override fun provideId() = "AndroidKeeper_MobclickAgent"

    /**
     * 页面切换事件
     *
     * @param name 页面名称
     */
    @JavascriptInterface
    fun onPageStart(name: String?) {
        if (!CommonUtils.isNullOrEmpty(name)) MobclickAgent.onPageStart(name)
    }

    /**
     * 页面切换事件
     *
     * @param name 页面名称
     */
    @JavascriptInterface
    fun onPageEnd(name: String?) {
        if (!CommonUtils.isNullOrEmpty(name)) MobclickAgent.onPageEnd(name)
    }

    /**
     * 计数事件
     *
     * @param key 事件 id
     * @param fieldJson json格式的键值对
     */
    @JavascriptInterface
    fun onEvent(key: String, fieldJson: String?) {
        val params = HashMap<String, String>()
        // Each value is stringified with toString, so {"n":1} becomes n="1"; malformed JSON is
        // only logged.
        if (!CommonUtils.isNullOrEmpty(fieldJson)) try {
            val nArr = JSONObject(fieldJson)
            val itr = nArr.keys()
            while (itr.hasNext()) {
                val nm = itr.next()
                params[nm] = nArr[nm].toString()
            }
        } catch (e: Exception) {
            Log.e("JsFundUT#", "fieldJson error", e)
        }

        // An empty map, from no JSON, "{}" or unparsable input, selects the overload without
        // attributes.
        if (params.size == 0) {
            MobclickAgent.onEvent(getContext().activity, key)
        } else {
            MobclickAgent.onEvent(getContext().activity, key, params)
        }

    }

}
