/*
 * Shared base for the bridges: posts work to the main looper, prints tagged log lines, and
 * forwards JavaScript expressions to the PageHost through fetchValue.
 */
package com.solterix.spring.beta.content.host

import android.os.Handler
import android.os.Looper

import com.solterix.spring.beta.content.ResultCallback

/**
 * JS Bridge 基类
 */
internal abstract class BaseJsBridge(
        private val context: PageHost
) : IdProvider {

    private val mainHandler = Handler(Looper.getMainLooper())

    fun runOnUiThread(run: Runnable) {
        mainHandler.post(run)
    }

    fun log(msg: String) {
        // The prefix uses provideId, so each line names its bridge.
        val s = "webLog('webLog## -> " + provideId() + ": " + msg + "')"
        println(s)
    }

    fun callJs(name: String, callback: ResultCallback<String>? = null) {
        context.fetchValue(name, callback)
    }

    fun getContext() = context
}
