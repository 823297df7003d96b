package com.solterix.spring.beta.biz.mdata.bean

/**
 * 红色提示内容
 */
data class BnRedInfo(
        var num: Int = 0,       //  个数
        var info: String?       // 提示内容
)
