/*
 * Base list item for a found search result that wraps data of type T. Subclasses supply id,
 * description, label, size, icon and download URL, and every instance uses one layout.
 */
package com.solterix.spring.beta.biz.mdata.model.v2

import com.solterix.spring.R
import com.solterix.spring.beta.biz.adapter.ListItem

abstract class MdFoundSearch<T>(val comparedValue: Int, val kw: String, val _data: T) : ListItem, Comparable<MdFoundSearch<*>> {
    val data: T
        get() = _data

    abstract fun id(): String

    abstract fun desc(): String

    abstract fun label(): String

    abstract fun size(): String

    abstract fun icon(): String

    abstract fun downloadurl(): String

    override val typeItemLayoutId: Int
        get() = R.layout.item_v2_discovery_selected_storenew

    /**
     * Returns other minus this, so a larger comparedValue sorts first: with this at 5 and other at
     * 3, 3 - 5 = -2 puts 5 ahead.
     */
    override operator fun compareTo(other: MdFoundSearch<*>): Int {
        return other.comparedValue - comparedValue
    }
}
