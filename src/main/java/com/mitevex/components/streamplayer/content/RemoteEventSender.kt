package com.mitevex.components.streamplayer.content

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import com.mitevex.components.streamplayer.gsplayer.PlayerEventListener

class RemoteEventSender
/**
 * Konstruktor kezdeményező
 * @param handler rendszerüzenetek feldolgozása
 */
    (private val handler: Handler) : PlayerEventListener {

    /**
     * Feloldás küldése
     * @param width szélesség
     * @param height magasság
     */
    private fun sendResolution(width: Int, height: Int) {
        Log.e("RemoteEvents -> ", "RESOLUTION")
        postEvent(1, width, height)
    }



    /**
     * Esemény megosztása
     * @param what az esemény azonosítója
     * @param obj az esemény adata
     */
    private fun postEvent(what: Int, vararg obj: Any?) {
        // Message.obtain draws from the shared pool, and the handler owns the message once it is
        // sent.
        val msg = Message.obtain()
        msg.what = what
        // obj is always the vararg array, even with one or no values. sendResolution(1280, 720)
        // posts what=1 with [1280, 720], and sendQuit posts an empty array.
        msg.obj = obj
        handler.sendMessage(msg)
    }

    /**
     * Vágólap küldése
     * @param data vágólap
     */
    private fun sendClipboard(data: String?) {
        // A null clipboard string posts nothing.
        if (data != null) postEvent(9, data)
    }

    /**
     * Kilépés küldése
     */
    private fun sendQuit() {
        Log.e("RemoteEvents -> ", "quit")
        postEvent(4)
    }

    /***
     * stream megkezdése
     * @param offset az eseménnyel küldött érték
     */
    private fun sendStreamOn(offset: Int) {
        Log.e("RemoteEvents -> ", "STREAM_ON")
        postEvent(2, offset)
    }

    /***
     * installazás állapotának küldése
     * @param type lépés
     * @param additional folyamat
     */
    private fun sendInstalling(type: Int, additional: Int) {
        Log.e("RemoteEvents -> ", "INSTALLING")
        postEvent(5, type, additional)
    }

    /***
     * Kapcsolat bontásának küldése
     */
    private fun sendDisconnect() {
        Log.e("RemoteEvents -> ", "DISCONNECT")
        postEvent(0)
    }

    /**
     * Időtúllépés küldése
     */
    private fun sendTimeout() {
        Log.e("RemoteEvents -> ", "TIMEOUT")
        postEvent(6)
    }

    /**
     * Vezérlés engedélyezése
     */
    private fun sendInputOn() {
        Log.e("RemoteEvents -> ", "INPUT_ON")
        postEvent(7)
    }

    /**
     * Vezérlés letiltása
     */
    private fun sendInputOff() {
        Log.e("RemoteEvents -> ", "INPUT_OFF")
        postEvent(8)
    }

    fun sendStart() {
        postEvent(10)
    }

    fun sendFps(fps: Int) {
        postEvent(11, fps)
    }

    companion object {
    }

    // Player event types are renumbered into handler message codes, e.g. 10 becomes 0 and 1
    // becomes 6. Types not listed are dropped.
    override fun onEvent(type: Int,
                         data: Bundle?) {
        when (type) {
            1 -> sendTimeout()
            2 -> sendStart()
            10 -> sendDisconnect()
            11 -> data?.let {
                sendResolution(
                        it.getInt("width"),
                        it.getInt("height"))
            }
            12 -> sendStreamOn(0)
            // Without a bundle nothing is posted, and missing keys read as 0.
            14 -> data?.let { sendInstalling(it.getInt("step"), it.getInt("process")) }
            15 -> sendQuit()
            22 -> sendInputOn()
            23 -> sendInputOff()
            24 -> sendClipboard(data?.getString("asclipboard"))
            // A missing bundle still posts code 11, with 0 fps.
            82 -> sendFps(data?.getInt("FPS") ?: 0)
        }
    }
}
