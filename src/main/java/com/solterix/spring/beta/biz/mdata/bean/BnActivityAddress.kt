package com.solterix.spring.beta.biz.mdata.bean

/**
 * 活动信息
 */
data class BnActivityAddress(
        var worldcup: String   // 世界杯活动地址
)
