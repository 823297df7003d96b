/*
 * Base list item for a game search result that wraps data of type T with an optional right-side
 * text. Subclasses give label and icon, and items sort by descending comparedValue.
 */
package com.solterix.spring.beta.biz.mdata.model.v2

import com.solterix.spring.R
import com.solterix.spring.beta.biz.adapter.ListItem

abstract class MdGameSearch<T>(
    /**
     * 用于对比排序的int值
     */
    val comparedValue: Int,
    val kw: String,
    val _data: T,
    val textRight: String?
) : ListItem, Comparable<MdGameSearch<*>> {
    val data: T
        get() = _data

    abstract fun label(): String

    abstract fun icon(): String

    override val typeItemLayoutId: Int
        get() = R.layout.item_game_search

    override operator fun compareTo(other: MdGameSearch<*>): Int {
        return other.comparedValue - comparedValue
    }
}
