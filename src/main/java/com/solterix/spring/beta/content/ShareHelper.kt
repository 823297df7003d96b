/*
 * Starts ShareSDK shares of a BnShare to a named platform in four layouts, which differ in which
 * fields become the title, link and image. Each share method builds a Platform.ShareParams, looks
 * the platform up by name, attaches a listener from createListener and calls share. That listener
 * records the outcome with UT.NavigationTrack.shareMain and shows a toast on failure or cancel. It
 * then forwards the callback to the caller's optional ShareListener. The Boolean a share method
 * returns only says whether a share was started, not how it ended.
 */
package com.solterix.spring.beta.content

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log
import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.tencent.qzone.QZone
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments
import com.solterix.spring.AppContext
import com.solterix.spring.R
import com.solterix.spring.beta.biz.mdata.bean.BnShare
import com.solterix.spring.beta.common.util.CommonUtils
import com.solterix.spring.beta.service.biz.UT
import java.util.HashMap

internal object ShareHelper {

    /**
     * A no-op base class, so callers override only the callbacks they care about. Its methods are
     * called after tracking and toasts have already happened.
     */
    open class ShareListener :PlatformActionListener{
        override fun onCancel(platform: Platform?, i: Int) {
        }

        override fun onComplete(platform: Platform?, i: Int, hashMap: HashMap<String, Any>?) {
        }

        override fun onError(platform: Platform?, i: Int, throwable: Throwable?) {
        }
    }

    @JvmStatic
    private fun createListener(listener: ShareListener?): PlatformActionListener {
        // A new wrapper is made for each share and captures the caller's listener, which may be
        // null; a null listener means only tracking and toasts happen.
        return object :PlatformActionListener{
            override fun onComplete(i: Platform?, i1: Int, arg2: HashMap<String, Any>) {
                reportResult(i, UT.Result.SUCCESS)

                // Success is tracked but shows no toast, unlike the error and cancel paths.
                listener?.onComplete(i, i1, arg2)
            }

            override fun onError(arg0: Platform, i: Int, arg2: Throwable) {
                Log.e("ShareSDK_YP", " error", arg2)
                reportResult(arg0, UT.Result.FAIL)

                // The failure toast is shown before the caller's onError, so callers should not
                // show a second one.
                AppContext.showToast(AppContext.ins().resources.getString(R.string.string_toast_content_utshare_sharefail))

                listener?.onError(arg0, i, arg2)
            }

            override fun onCancel(arg0: Platform, i1: Int) {
                reportResult(arg0, UT.Result.CANCEL)

                // As with errors, the cancel toast appears before the caller's onCancel runs.
                AppContext.showToast(AppContext.ins().resources.getString(R.string.string_toast_content_utshare_sharecancle))

                listener?.onCancel(arg0, i1)
            }

            /**
             * Maps the platform name to a tracking entry, for example a Wechat.NAME platform gives
             * WECHAT. Any other name, or a null platform, leaves the entry null, and shareMain is
             * still called with it.
             */
            fun reportResult(platform: Platform?, result: UT.Result) {
                val name = platform?.name

                var entry: UT.ShareEntry? = null
                if (name == Wechat.NAME) {
                    entry = UT.ShareEntry.WECHAT
                }
                else if (name == WechatMoments.NAME) {
                    entry = UT.ShareEntry.MOMENT
                }
                else if (name == QQ.NAME) {
                    entry = UT.ShareEntry.QQ
                }
                else if (name == QZone.NAME) {
                    entry = UT.ShareEntry.QZONE
                }

                UT.NavigationTrack.shareMain(result, entry)
            }
        }
    }

    @JvmStatic
    fun shareDefault(context: Context, share: BnShare?, platformName: String, listener: ShareListener?): Boolean {
        // An empty platform name or a null share returns false before anything is sent, so no
        // listener callback ever fires.
        if (CommonUtils.isAnyEmpty(platformName) || share == null)
            return false

        val sp = Platform.ShareParams()

        // WeChat Moments receives the content text as its title, and every other platform receives
        // the title; nulls become empty strings.
        sp.title = CommonUtils.nullToEmpty(if (platformName == WechatMoments.NAME) share.content else share.title)
        sp.titleUrl = CommonUtils.nullToEmpty(share.shareurl) //标题的超链接
        // Without a logo URL, the launcher icon is decoded and sent as image data instead of an
        // image URL.
        if (CommonUtils.isNullOrEmpty(share.logourl))
            sp.imageData = BitmapFactory.decodeResource(context.resources, R.mipmap.ic_launcher)
        else
            sp.imageUrl = share.logourl
        sp.url = CommonUtils.nullToEmpty(share.shareurl)
        sp.shareType = 4
        sp.text = CommonUtils.nullToEmpty(share.content)

        val platform = ShareSDK.getPlatform(platformName)
        platform.platformActionListener = createListener(listener)
        platform.share(sp)

        // True means the share was handed to the platform; success, failure or cancel arrives
        // later through the listener.
        return true
    }

    @JvmStatic
    fun shareWebLink(context: Context, share: BnShare?, platformName: String, listener: ShareListener?): Boolean {
        if (CommonUtils.isAnyEmpty(platformName) || share == null)
            return false

        val sp = Platform.ShareParams()

        // Unlike shareDefault, the link comes from web_url, the image is always the launcher icon,
        // and the title is passed on without null-to-empty conversion.
        sp.title = share.title
        sp.imageData = BitmapFactory.decodeResource(context.resources, R.mipmap.ic_launcher)
        sp.titleUrl = share.web_url //标题的超链接
        sp.shareType = 4
        sp.text = CommonUtils.nullToEmpty(share.content)

        val platform = ShareSDK.getPlatform(platformName)
        platform.platformActionListener = createListener(listener)
        platform.share(sp)

        return true
    }

    @JvmStatic
    fun shareWeChatCard(context: Context, share: BnShare?, platformName: String, listener: ShareListener?): Boolean {
        if (CommonUtils.isAnyEmpty(platformName) || share == null)
            return false

        val sp = Platform.ShareParams()

        // A wx_type of 1 fills the mini-program fields with type 11, and 2 uses type 4; any other
        // value leaves shareType unset.
        if (share.wx_type == 1) {
            sp.wxUserName = ""
            sp.wxPath = share.wx_path
            sp.wxMiniProgramType = 2
            sp.shareType = 11
        } else if (share.wx_type == 2) {
            sp.shareType = 4
        }

        sp.title = share.title
        sp.text = share.content
        // The card image is always the ic_share_card_bg bitmap, whatever image fields the share
        // carries.
        val bitmap: Bitmap = BitmapFactory.decodeResource(context.resources, R.drawable.ic_share_card_bg)
        sp.imageData = bitmap

        sp.url = share.web_url

        val platform: Platform = ShareSDK.getPlatform(platformName)
        platform.platformActionListener = createListener(listener)
        platform.share(sp)

        return true
    }

    @JvmStatic
    fun shareImage(context: Context, share: BnShare?, platformName: String, listener: ShareListener?): Boolean {
        if (CommonUtils.isAnyEmpty(platformName) || share == null)
            return false

        val sp = Platform.ShareParams()

        sp.title = CommonUtils.nullToEmpty(if (platformName == WechatMoments.NAME) share.content else share.title)
        sp.titleUrl = CommonUtils.nullToEmpty(share.shareurl) //标题的超链接
        // Image precedence is image URL, then qrcode URL, then the launcher icon. For example, an
        // empty image with a qrcode set sends the qrcode as imageUrl.
        if (CommonUtils.isNullOrEmpty(share.image))
            if (CommonUtils.isNullOrEmpty(share.qrcode))
                sp.imageData = BitmapFactory.decodeResource(context.resources, R.mipmap.ic_launcher)
            else
                sp.imageUrl = share.qrcode
        else
            sp.imageUrl = share.image
        sp.url = CommonUtils.nullToEmpty(share.shareurl)
        sp.shareType = 4
        sp.text = CommonUtils.nullToEmpty(share.content)

        val platform = ShareSDK.getPlatform(platformName)
        platform.platformActionListener = createListener(listener)
        platform.share(sp)

        return true
    }
}
