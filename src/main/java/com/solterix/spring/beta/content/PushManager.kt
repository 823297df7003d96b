/*
 * Keeps one process-wide JPush client and applies alias changes on the main thread. setAlias and
 * postAlias queue a message on a main-looper handler, which calls applyAlias. applyAlias then
 * either stops push or binds a new alias and resumes push. The alias field holds the last alias
 * sent, so repeating it does nothing until something clears it: a failed bind, an empty alias,
 * disabled notifications or stopPush. A second init is ignored through the initialized flag.
 */
package com.solterix.spring.beta.content

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import cn.jpush.android.api.JPushInterface
import cn.jpush.android.api.TagAliasCallback
import com.solterix.spring.AppContext
import com.solterix.spring.beta.common.util.CommonUtils
import com.solterix.spring.beta.content.settings.CacheFactory
import java.lang.ref.WeakReference

class PushManager private constructor() {

    private var initialized = false
    private var alias: String? = null

    private val handler = PushHandler(this)

    companion object {
        private val instance = PushManager()

        @JvmStatic
        val sharedInstance: PushManager
            get() = instance

        @JvmStatic
        fun init(ctx: Context) {
            instance.initJPush(ctx)
        }
    }

    private fun initJPush(context: Context) {
        if (!initialized) {
            JPushInterface.setDebugMode(false)
            JPushInterface.init(context)     // 初始化 JPush
            initialized = true
            System.out.println("JPush: registerID " + JPushInterface.getRegistrationID(AppContext.getInstance()))
        }
    }

    private fun applyAlias(newAlias: String?) {
        val cache = CacheFactory.getSettingCache()
        // With notifications turned off in settings, push is stopped and the alias forgotten
        // whatever was requested, so setting the same alias after they are re-enabled binds it
        // again.
        if (!cache.isNotificationStatus()) {
            if (!JPushInterface.isPushStopped(AppContext.getInstance())) {
                JPushInterface.stopPush(AppContext.getInstance())
            }
            alias = null
            return
        }

        System.out.println("" + alias + "-" + newAlias)
        if (CommonUtils.isNullOrEmpty(newAlias)) {
            JPushInterface.stopPush(AppContext.getInstance())
            alias = null
        } else if (!CommonUtils.equalsSafe(alias, newAlias)) {
            System.out.println("" + newAlias)
            // Dropping every queued message and runnable discards any pending 60-second retry of
            // an older alias, so that retry cannot later replace the alias being set now.
            handler.removeCallbacksAndMessages(null)
            alias = newAlias

            JPushInterface.setAliasAndTags(AppContext.getInstance(), newAlias, null, object : TagAliasCallback {
                override fun gotResult(i: Int, s: String?, set: Set<String>?) {
                    var str = ""
                    when (i) {
                        0 -> {
                            str = "JGPusher: alias sucess! " + s
                        }
                        // Clearing alias before the retry lets applyAlias treat the same alias as
                        // new after 60 s; any other non-zero code is only logged and keeps the
                        // alias, so it is not retried.
                        6002 -> {
                            str = "JGPusher: alias failed!"
                            System.out.println(str)
                            // 60 秒后重试
                            alias = null
                            postAlias(newAlias, 60000)
                            return
                        }
                        else -> {
                            str = "JGPusher: alias failed! 23333 "
                        }
                    }
                    System.out.println(str)
                }
            })

            JPushInterface.resumePush(AppContext.getInstance())
        }
    }

    fun stopPush() {
        JPushInterface.stopPush(AppContext.getInstance())
        // After any alias already on its way, so that the next one, the same one too, starts push again
        handler.post { alias = null }
    }

    fun setAlias(alias: String?) {
        postAlias(alias)
    }

    /**
     * Code 121 is the only message PushHandler acts on; the delay is in milliseconds and defaults
     * to 0.
     */
    fun postAlias(alias: String?, delay: Long = 0) {
        val m = handler.obtainMessage()
        m.what = 121
        m.obj = alias
        handler.sendMessageDelayed(m, delay)
    }

    class PushHandler(push: PushManager) : Handler(Looper.getMainLooper()) {
        /**
         * The weak reference keeps the handler from holding PushManager alive; if it is gone,
         * incoming messages are dropped.
         */
        private val pushRef : WeakReference<PushManager> = WeakReference(push)

        override fun handleMessage(msg: Message) {
            val m = pushRef.get()
            m?.run {
                if (msg != null) {
                    if (msg.what == 121) {
                        applyAlias(msg.obj?.toString())
                    }
                }
            }
        }
    }
}
