/*
 * Reports user actions to the Umeng analytics SDK through MobclickAgent. Events are grouped into
 * nested objects by screen or feature. Most helpers call trackEvent, which forwards to sendEvent,
 * where the value is placed in a one-entry map under the key "entry" and sent with the event id. A
 * few helpers call onEvent directly with no attributes or with a plain label, and the share and
 * recharge events build maps with several keys. The context is fetched from AppContext on each
 * access.
 */
package com.solterix.spring.beta.service.biz

import android.content.Context
import com.solterix.spring.AppContext
import com.solterix.spring.beta.common.util.CommonUtils
import com.umeng.analytics.MobclickAgent
import java.util.HashMap

object UT {

    object StreamTrack {
        fun streamUnder4g() {
            // Uses the label overload of onEvent: "SUM" is sent as the event's label, not as an
            // attribute map.
            MobclickAgent.onEvent(context, "stream_under_4g", "SUM")
        }

        fun requireHighResolutionDefault() {
            trackEvent("stream_4g_high_resolution_required", "")
        }

        fun requireHighResolution() {
            trackEvent("stream_4g_high_resolution_required", "")
        }

        fun requireUltraClearResolution() {
            trackEvent("stream_4g_high_resolution_required", "Ultra-clear")
        }

        fun forceCloseStreamAfk() {
            // Sent with the event id only, no label and no attributes.
            MobclickAgent.onEvent(context, "stream_afk_force_close_stream")
        }

        fun closeStreamBackButton() {
            trackEvent("stream_close_task_list", "pressing_back_button")
        }

        fun closeStreamTouchingScreen() {
            trackEvent("stream_close_task_list", "touching_screen")
        }
    }


    // 底部导航栏tab切换事件
    object NavigationTrack {
        fun shareMain(result: Result, entry: ShareEntry?) {
            // entry is the only nullable parameter; if hasNull reports a null nothing is sent, and
            // the !! below depends on this early return.
            if (CommonUtils.hasNull(result, entry)) {
                return
            }

            // Example: shareMain(SUCCESS, QZONE) sends share_main with result=success and
            // entry=q-zone.
            val event = HashMap<String, String>()
            event["result"] = result.value
            event["entry"] = entry!!.value
            MobclickAgent.onEvent(context, "share_main", event)
        }

        // 底部导航点击设备
        @JvmStatic
        fun selectDeviceTab() {
            trackEvent("navi_tab_bottom_selected", "device")
        }

        // 底部导航点击账户
        @JvmStatic
        fun selectAccountTab() {
            trackEvent("navi_tab_bottom_selected", "account")
        }
    }

    //分享渠道：微信、 q-zone、 微信朋友圈、qq
    enum class ShareEntry(val value: String) {
        /**
         * The value strings, not the constant names, are what reach the analytics data, so
         * changing a value changes what is reported.
         */
        WECHAT("wechat"),
        MOMENT("wechat_moment"),
        QQ("qq"),
        QZONE("q-zone"),
    }


    //付费渠道：微信 支付宝
    enum class PayType(val value: String) {
        ALI("alipay"),
        WECHAT("wechatPay");

        companion object {
            @JvmStatic
            fun findType(s: String): PayType? {
                // findType is the @JvmStatic entry for Java callers and only delegates to parse.
                return parse(s)
            }

            fun parse(v: String): PayType? {
                // Matches the exact, case-sensitive value: "alipay" gives ALI, while "Alipay" or
                // an empty string give null.
                return when (v) {
                    ALI.value -> ALI
                    WECHAT.value -> WECHAT
                    else -> null
                }
            }
        }
    }

    // 充值入口：首页 设备 账户
    enum class PayEntry(val value: String) {
        HOME("home"),
        DEVICE("device"),
        ACCOUNT("account");

        companion object {
            @JvmStatic
            fun findEntry(s: String): PayEntry? {
                return parse(s)
            }

            fun parse(v: String): PayEntry? {
                // Same exact matching as PayType: "device" gives DEVICE; anything else, including
                // "Home", gives null.
                return when (v) {
                    HOME.value -> HOME
                    DEVICE.value -> DEVICE
                    ACCOUNT.value -> ACCOUNT
                    else -> null
                }
            }
        }
    }

    // 结果： 成功 失败 取消
    enum class Result(val value: String) {
        /**
         * Shared by shareMain and the recharge event; value is the string reported under the
         * result key.
         */
        SUCCESS("success"),
        FAIL("fail"),
        CANCEL("cancel"),
    }


    // 设备相关事件
    object DeviceEvents {
        // 充值
        @JvmStatic
        fun trackRecharge(type: PayType?, entry: PayEntry?, result: Result?) {
            // The four-argument call resolves to DeviceEvents' own private sendEvent, not the
            // outer two-argument one; its parameter order is entry before type, unlike
            // trackRecharge.
            sendEvent("device_recharge", entry, type, result)
        }

        @JvmStatic
        fun openStreamSmallScreen() {
            trackEvent("device_open_stream", "small_screen")
        }

        fun openStreamFromShortcut() {
            trackEvent("device_open_stream", "from_shortcut")
        }

        @JvmStatic
        fun openStreamBigScreen() {
            trackEvent("device_open_stream", "big_screen")
        }

        @JvmStatic
        fun openStreamTaskScreen() {
            trackEvent("device_open_stream", "task_screen")
        }

        @JvmStatic
        fun closeStreamSmallScreen() {
            trackEvent("device_close_stream", "small_screen")
        }

        @JvmStatic
        fun closeStreamReboot() {
            trackEvent("device_close_stream", "reboot")
        }

        @JvmStatic
        fun closeStreamBigScreen() {
            trackEvent("device_close_stream", "big_screen")
        }

        @JvmStatic
        fun closeStreamTaskScreen() {
            trackEvent("device_close_stream", "task_screen")
        }

        fun closeStreamDeviceDetail() {
            trackEvent("device_close_stream", "device_detail")
        }

        @JvmStatic
        fun refreshScreenAuto() {
            // auto, manual and semiauto are the three entry values used with
            // device_screen_refresh.
            trackEvent("device_screen_refresh", "auto")
        }

        @JvmStatic
        fun refreshScreenManual() {
            trackEvent("device_screen_refresh", "manual")
        }

        @JvmStatic
        fun refreshScreenSemiauto() {
            trackEvent("device_screen_refresh", "semiauto")
        }

        private fun sendEvent(name: String, entry: PayEntry?, payType: PayType?, result: Result?) {
            // If any of the four is null nothing is sent; the !! reads below rely on this return.
            if (CommonUtils.hasNull(name, result, entry, payType)) {
                return
            }
            // Example: trackRecharge(ALI, HOME, CANCEL) sends device_recharge with result=cancel,
            // type=alipay and entry=home.
            val event = HashMap<String, String>()
            event["result"] = result!!.value
            event["type"] = payType!!.value
            event["entry"] = entry!!.value
            // context is non-null, so let only passes it into the block and adds no check.
            context.let {
                MobclickAgent.onEvent(it, name, event)
            }
        }
    }

    // 任务日志
    object TaskTrack {
        @JvmStatic
        fun taskError(msg: String) {
            // msg becomes the entry value as is; an empty message sends nothing because of the
            // check in sendEvent.
            trackEvent("task_error", msg)
        }

        // task_list_help_click  任务界面的帮助点击
        @JvmStatic
        fun taskListHelpClick() {
            // Sent bare, with the event id only and no entry map.
            context.let {
                MobclickAgent.onEvent(it, "task_list_help_click")
            }
        }

        @JvmStatic
        fun taskListMainEnter() {
            context.let {
                MobclickAgent.onEvent(it, "task_list_main_enter")
            }
        }

        //提交任务失败
        @JvmStatic
        fun submitTaskError(msg: String) {
            trackEvent("submit_task_error", msg)
        }
    }

    /**
     * Screen layout switches, the task list and device detail actions; each method pairs one fixed
     * event id with one fixed entry value.
     */
    object ScreenTrack {
        @JvmStatic
        fun screenChangeMoreListSmall() {
            trackEvent("screen_change_more", "list_small")
        }

        @JvmStatic
        fun screenChangeMoreEmpty() {
            trackEvent("screen_change_more", "")
        }

        @JvmStatic
        fun screenChangeBigListSmall() {
            trackEvent("screen_change_big", "list_small")
        }

        @JvmStatic
        fun screenChangeBigEmpty() {
            trackEvent("screen_change_big", "")
        }

        @JvmStatic
        fun screenChangeBigMore() {
            trackEvent("screen_change_big", "screen_more")
        }

        @JvmStatic
        fun screenChangeSmall() {
            trackEvent("screen_change_big", "screen_small")
        }

        @JvmStatic
        fun screenChangeBig() {
            trackEvent("screen_change_big", "screen_big")
        }

        @JvmStatic
        fun taskList() {
            // Unlike its neighbours, task_list is sent with no entry attribute.
            context.let {
                MobclickAgent.onEvent(it, "task_list")
            }
        }

        @JvmStatic
        fun taskFinishOfflineOpen() {
            trackEvent("task_finish_offline", "open")
        }

        @JvmStatic
        fun taskFinishOfflineClose() {
            trackEvent("task_finish_offline", "close")
        }

        fun taskLogDeviceDetail() {
            // task_log is reported from two places, told apart by the entry value device_detail or
            // screen_more.
            trackEvent("task_log", "device_detail")
        }

        @JvmStatic
        fun taskLogScreenMore() {
            trackEvent("task_log", "screen_more")
        }

        // detail 界面换游戏
        @JvmStatic
        fun deviceDetailGameChange() {
            // All device_detail events share one id; the entry value names the action taken.
            trackEvent("device_detail", "game_change")
        }

        // detail 界面换设备
        fun deviceDetailDeviceChange() {
            trackEvent("device_detail", "device_change")
        }

        //detail 界面清缓存
        @JvmStatic
        fun deviceDetailClearCache() {
            trackEvent("device_detail", "clear_cache")
        }

        fun deviceDetailAddShortcut() {
            trackEvent("device_detail", "add_shortcut")
        }

        fun deviceDetailModelChange() {
            trackEvent("device_detail", "model_change")
        }

        //扫码登录
        fun deviceDetailSweepLogin() {
            trackEvent("device_detail", "sweep_login")
        }

        fun freeDeviceInStream() {
            trackEvent("free_device_behavior", "in_stream")
        }
    }


    /**
     * Discover tab clicks: top-level sections are sent as discover_click_event and genre picks as
     * discover_class_click_event, each with the section or genre name as the entry value.
     */
    object DiscoverTrack {
        @JvmStatic
        fun clickDiscoverRecommend() {
            trackEvent("discover_click_event", "recommend")
        }

        @JvmStatic
        fun clickDiscoverSelect() {
            trackEvent("discover_click_event", "select")
        }

        @JvmStatic
        fun clickDiscoverList() {
            trackEvent("discover_click_event", "list")
        }

        @JvmStatic
        fun clickDiscoverFindof() {
            trackEvent("discover_click_event", "findof")
        }

        @JvmStatic
        fun clickDiscoverDownmanager() {
            trackEvent("discover_click_event", "downmanager")
        }


        //点击分类为角色扮演
        @JvmStatic
        fun clickClassRoleplay() {
            trackEvent("discover_class_click_event", "roleplay")
        }

        //点击分类为回合制
        @JvmStatic
        fun clickClassTurnbased() {
            trackEvent("discover_class_click_event", "turnbased")
        }

        //点击分类为卡牌
        @JvmStatic
        fun clickClassCard() {
            trackEvent("discover_class_click_event", "card")
        }

        //点击分类为策略
        @JvmStatic
        fun clickClassStrategy() {
            trackEvent("discover_class_click_event", "strategy")
        }

        //点击分类为动作
        @JvmStatic
        fun clickClassAction() {
            trackEvent("discover_class_click_event", "action")
        }
    }


    // 我
    object AccountTrack {
        // 点击我页面充值
        @JvmStatic
        fun clickRecharge() {
            // account_click_event covers recharge, device_for_free and wallet, distinguished only
            // by entry.
            trackEvent("account_click_event", "recharge")
        }

        //点击免费畅玩设备
        @JvmStatic
        fun clickDeviceForFree() {
            trackEvent("account_click_event", "device_for_free")
        }

        // 点击我页面钱包
        @JvmStatic
        fun clickWallet() {
            trackEvent("account_click_event", "wallet")
        }
    }

    //设置
    object SettingsTrack {
        // 网速
        @JvmStatic
        fun clickNetspeed() {
            // set_click_event entries name the settings item clicked, here netspeed and
            // versionupdate.
            trackEvent("set_click_event", "netspeed")
        }

        //点击版本更新
        @JvmStatic
        fun clickVersionUpdate() {
            trackEvent("set_click_event", "versionupdate")
        }

        // 鲨鱼退出开启
        @JvmStatic
        fun sharkExitOpen() {
            // shark_exit and game_notice record the toggle's new state as the entry value open or
            // close.
            trackEvent("shark_exit", "open")
        }

        // 鲨鱼退出关闭
        @JvmStatic
        fun sharkExitClose() {
            trackEvent("shark_exit", "close")
        }

        //游戏通知开启
        @JvmStatic
        fun gameNoticeOpen() {
            trackEvent("game_notice", "open")
        }

        //游戏通知关闭
        @JvmStatic
        fun gameNoticeClose() {
            trackEvent("game_notice", "close")
        }
    }

    /**
     * Steps of the share-to-WeChat free-time flow; all share one event id and differ only in the
     * entry value naming the step.
     */
    object WxShareTrack {
        @JvmStatic
        fun getFreeTime() {
            trackEvent("share_wx_for_free_time", "get_free_time")
        }

        @JvmStatic
        fun shareToWxFirst() {
            trackEvent("share_wx_for_free_time", "share_to_wx_first")
        }

        @JvmStatic
        fun shareToWxContinue() {
            trackEvent("share_wx_for_free_time", "share_to_wx_continue")
        }

        @JvmStatic
        fun shareToWxSuccess() {
            trackEvent("share_wx_for_free_time", "share_to_wx_success")
        }

        @JvmStatic
        fun checkShare() {
            trackEvent("share_wx_for_free_time", "check_share")
        }
    }

    /**
     * Mixes both styles: some events carry an entry value, others are sent with the event id alone
     * through onEvent.
     */
    object ActivityTrack {

        @JvmStatic
        fun rechargeBoxActivity() {
            // Sent as the activities event with the entry value exactly as written in this string.
            trackEvent("activities", "rechage_box")
        }

        @JvmStatic
        fun rechargeBoxOfAccount() {
            context.let {
                MobclickAgent.onEvent(it, "activity_recharge_box_of_account")
            }
        }

        @JvmStatic
        fun doubleDenier2019Activity() {
            context.let {
                MobclickAgent.onEvent(it, "activity_double_denier_2019")
            }
        }


        @JvmStatic
        fun shareToGetPaidHomeButton() {
            trackEvent("activity_share_to_get_paid", "home_floating_button")
        }

        @JvmStatic
        fun shareToGetPaidAccountButton() {
            trackEvent("activity_share_to_get_paid", "account_activity_button")
        }

    }

    // 广告事件
    object AdTrack {
        @JvmStatic
        fun adSkip() {
            // Only the event id is sent; no map or label is attached.
            context.let {
                MobclickAgent.onEvent(it, "ad_skip")
            }
        }
    }

    // 充值点击
    object RechargeTrack {
        @JvmStatic
        fun rechargeAccount() {
            // Both recharge clicks use recharge_amount, separated by entry account_recharge or
            // device_single_recharge.
            trackEvent("recharge_amount", "account_recharge")
        }

        @JvmStatic
        fun rechargeDeviceSingle() {
            trackEvent("recharge_amount", "device_single_recharge")
        }
    }

    /**
     * A computed getter, so every access calls AppContext.ins() again rather than keeping a
     * reference in this object.
     */
    private val context: Context
        get() = AppContext.ins()


    private fun sendEvent(identification: String, event: String?) {
        // isNullOrEmpty rejects both null and an empty string, so an empty entry value sends
        // nothing; the !! below relies on this return.
        if (CommonUtils.isNullOrEmpty(event)) {
            return
        }
        // Example: trackEvent("game_notice", "open") sends event game_notice with the map
        // {entry=open}.
        val events = HashMap<String, String>()
        events["entry"] = event!!
        context.let {
            MobclickAgent.onEvent(it, identification, events)
        }
    }

    /**
     * Non-null front for sendEvent; the grouped helpers that carry an entry value call this rather
     * than sendEvent directly.
     */
    private fun trackEvent(identification: String, event: String) {
        sendEvent(identification, event)
    }
}
