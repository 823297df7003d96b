/*
 * Gives page JavaScript the app's version name and version code, both read from AppInfo and
 * returned as strings.
 */
package com.solterix.spring.beta.content.host

import android.webkit.JavascriptInterface

import com.solterix.spring.beta.content.app.AppInfo

/**
 * 应用信息桥
 */
internal class AppInfoJsBridge(ctx: PageHost) : BaseJsBridge(ctx) {

    override fun provideId() = "AndroidKeeper_AppInfo"

    /**
     * 返回程序版本名称
     *
     * @return 版本名称(string)
     */
    @JavascriptInterface
    fun getAppVersionName(): String {
        return AppInfo.getVersionName()
    }

    /**
     * 返回程序版本号
     *
     * @return 版本号(string)
     */
    @JavascriptInterface
    fun getAppVersionCode(): String {
        // The numeric code is converted because the bridge returns strings.
        return AppInfo.getVersionCode().toString()
    }

}
