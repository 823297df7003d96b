package com.solterix.spring.beta.biz.adapter

/**
 * 列表的item,所有item类型的父类
 */
interface ListItem {

    /**
     * 该item的布局Id, 同时作为viewType
     */
    val typeItemLayoutId: Int
}
