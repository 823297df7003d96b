/*
 * Turns remote-session callbacks into Handler messages, so that a receiver on the Handler's thread
 * can react to them. Each callback logs and then posts a Message whose what is one of the
 * companion codes and whose obj carries the callback's arguments. isStopped returns a volatile
 * flag and posts nothing.
 */
package com.solterix.plugin.remote

import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.inputmethod.EditorInfo
import com.solterix.plugin.RemoteClient
import com.solterix.spring.beta.common.util.CommonUtils

class RemoteEvents(
        private val handler: Handler
) : RemoteClient.Listener {

    companion object {
        // 事件
        private const val INPUT_ON = 7
        private const val INPUT_OFF = 8
        private const val STREAM_ON = 2
        private const val STREAM_OFF = 3
        private const val RESOLUTION = 1
        private const val DISCONNECT = 0
        private const val INSTALLING = 5
        private const val TIMEOUT = 6
        private const val QUIT = 4
        private const val CLIPBOARD = 9
    }

    // 会话是否结束
    @Volatile
    private var stopped: Boolean = false

    private fun sendEvent(what: Int, vararg obj: Any?) {
        val message = Message.obtain()
        message.what = what
        // obj is the vararg array itself, so receivers cast it to an array and read arguments by
        // position. With no arguments it is an empty array, not null.
        message.obj = obj
        handler.sendMessage(message)
    }

    // 连接断开
    override fun disconnect() {
        Log.e("RemoteEvents -> ", "DISCONNECT")
        sendEvent(DISCONNECT)
    }

    // 开启视频解码
    override fun streamOn(playerVersion: Int) {
        Log.e("RemoteEvents -> ", "STREAM_ON")
        // playerVersion is not forwarded, so this message carries no arguments.
        sendEvent(STREAM_ON)
    }

    // 关闭视频解码
    override fun streamOff() {
        Log.e("RemoteEvents -> ", "STREAM_OFF")
        sendEvent(STREAM_OFF)
    }

    // 分辨率切换
    override fun resolution(width: Int, height: Int) {
        Log.e("RemoteEvents -> ", "RESOLUTION")
        // The receiver reads width from obj[0] and height from obj[1].
        sendEvent(RESOLUTION, width, height)
    }

    // 显示输入法
    override fun inputOn(editorInfo: EditorInfo?, multiline: Boolean) {
        Log.e("RemoteEvents -> ", "INPUT_ON")
        sendEvent(INPUT_ON)
    }

    // 收起输入法
    override fun inputOff() {
        Log.e("RemoteEvents -> ", "INPUT_OFF")
        sendEvent(INPUT_OFF)
    }

    // 安装进度
    override fun installing(progress: Int, status: Int) {
        Log.e("RemoteEvents -> ", "INSTALLING")
        // obj[0] is progress and obj[1] is status.
        sendEvent(INSTALLING, progress, status)
    }

    //是否停止
    override fun isStopped(): Boolean {
        return stopped
    }

    // 超时
    override fun timeout() {
        Log.e("RemoteEvents -> ", "TIMEOUT")
        sendEvent(TIMEOUT)
    }

    // 退出游戏
    override fun quit() {
        Log.e("RemoteEvents -> ", "quit")
        sendEvent(QUIT)
    }

    // 剪贴板
    override fun clipboard(text: String?) {
        Log.e("RemoteEvents -> ", "CLIPBOARD" + CommonUtils.nullToEmpty(text))
        // Null text is logged as empty but posts no message.
        if (text != null) {
            sendEvent(CLIPBOARD, text)
        }
    }

}
