/*
 * Holds a game's listing data as mutable, mostly nullable properties with defaults. The class
 * extends Base and is open for subclassing.
 */
package com.solterix.spring.beta.biz.mdata.bean

import com.solterix.spring.bean.Base

/**
 * 游戏信息
 */
open class BnV2GameAppBrief : Base(){
    var id: String? = null
    var game_id: String?=null
    var version_code: Int? = null
    var version_name: String? = null
    //是否显示强制更新
    var updateAndForced: Boolean = false

    var star: Int = 0
    var pkgname: String? = null
    var game_name: String? = null
    var category_id: String? = null
    var category_name: String? = null
    var download_url: String? = null
    var icon_url: String? = null
    var size: String? = null
    var recommend: String? = null
    //游戏在线玩的人数
    var playing: String? = null
    var channel_id: String? = null

    var downloads: Long=0 // download times

    /**
     * Treats a missing version code as 0, so an unknown version compares lower than any positive
     * one.
     */
    fun getVersion(): Int = version_code?:0
}
