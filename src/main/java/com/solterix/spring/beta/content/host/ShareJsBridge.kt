/*
 * Lets page JavaScript open a share dialog or share straight to one of four platforms, then
 * reports the result by calling android_native_share_callback with the platform name and a status
 * code. The dialog field is used by both share and dismiss, and share replaces any showing dialog
 * on the main thread. Share data arrives as JSON and is parsed into BnShare with Gson.
 */
package com.solterix.spring.beta.content.host

import android.webkit.JavascriptInterface

import cn.sharesdk.framework.Platform
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.tencent.qzone.QZone
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments

import com.google.gson.Gson
import com.solterix.spring.beta.biz.dialog.ShareDialog
import com.solterix.spring.beta.biz.mdata.bean.BnShare
import com.solterix.spring.beta.common.util.CommonUtils
import com.solterix.spring.beta.content.ShareHelper

/**
 * Js 分享桥
 */
internal class ShareJsBridge(ctx: PageHost) : BaseJsBridge(ctx) {

    private var dialog: ShareDialog? = null

    override fun provideId() = "AndroidKeeper_Share"

    /**
     * 关闭分享界面
     */
    @JavascriptInterface
    fun dismiss() {
        // Does nothing when no dialog exists or it is not showing.
        dialog?.takeIf { it.isShowing }?.apply { dismiss() }
    }

    /**
     * 分享
     *
     * @param shareData 分享信息
     */
    @JavascriptInterface
    fun share(shareData: String) {
        log("share")
        // Gson parse errors fall into the catch below, so the share is dropped with no JS
        // callback.
        try {
            // Without an activity no dialog can be built, so the call ends silently.
            if (getContext().activity == null) return
            val share = Gson().fromJson(shareData, BnShare::class.java)
            if (share == null) {
                log("share: 分享参数有误")
            }

            val activity = getContext().activity!!
            // Dialog work runs on the main looper; a still-showing dialog is dismissed first, so
            // this field tracks at most one open dialog.
            runOnUiThread(Runnable {
                dialog?.takeIf { it.isShowing }?.apply { this.dismiss() }
                dialog = ShareDialog(activity, share)
                dialog?.setShareListener(createShareCallback())
                dialog?.show()
            })
        } catch (e: Exception) {
            // 什么也不用做，这条分享没有发出去
        }

    }

    /**
     * 分享到平台(编号从0,1,2,3)
     *
     * @param shareBean   分享到的bean
     * @param platformInt 分享平台
     */
    @JavascriptInterface
    fun shareTo(shareBean: String, platformInt: Int) {
        // The index must be 0 to 3; for example 2 maps to Wechat.NAME, while 4 or an empty bean
        // returns early.
        if (CommonUtils.isNullOrEmpty(shareBean) || platformInt < 0 || platformInt > 3) {
            log("shareTo: 分享参数有误")
            return
        }
        log("shareTo")

        val share = Gson().fromJson(shareBean, BnShare::class.java)
        val ctx = getContext().activity
        val plat = platformName(platformInt)

        if (ctx == null || plat == null) {
            log("shareTo: 分享参数有误")
        } else {
            runOnUiThread(Runnable { ShareHelper.shareDefault(ctx, share, plat, createShareCallback()) })
        }
    }

    private fun platformName(index: Int) = when (index) {
        0 -> QQ.NAME
        1 -> QZone.NAME
        2 -> Wechat.NAME
        3 -> WechatMoments.NAME
        else -> null
    }

    private fun createShareCallback(): ShareHelper.ShareListener {
        return object : ShareHelper.ShareListener() {
            override fun onComplete(platform: Platform?, action: Int, data: HashMap<String, Any>?) {
                // Status 0 means complete, 1 error, 2 cancel; a null platform puts the text null
                // into the quotes.
                callJs("android_native_share_callback('${platform?.name}', 0)")
            }

            override fun onError(platform: Platform?, action: Int, t: Throwable?) {
                callJs("android_native_share_callback('${platform?.name}', 1)")
            }

            override fun onCancel(platform: Platform?, action: Int) {
                callJs("android_native_share_callback('${platform?.name}', 2)")
            }
        }
    }

    companion object

}
