/*
 * Adapts a FindSearchBean to the MdFoundSearch display accessors, mapping download URL, id, icon,
 * name, recommendation text and size, each falling back to an empty string when the data or the
 * field is null.
 */
package com.solterix.spring.beta.biz.activity.v2

import com.solterix.spring.bean.FindSearchBean
import com.solterix.spring.beta.biz.mdata.model.v2.MdFoundSearch

class FoundSearchItem(private val position: Int, private val key: String, private val bean: FindSearchBean, id: Int, name: String, data: FindSearchBean)
    : MdFoundSearch<FindSearchBean>(id, name, data) {
    override fun downloadurl(): String = this._data?.download_url ?: ""
    override fun id() : String = this._data?.id ?: ""
    override fun icon(): String = this._data?.icon_url ?: ""
    override fun label(): String = this._data?.game_name ?: ""
    override fun desc(): String = this._data?.recommend ?: ""
    override fun size(): String = this._data?.size ?: ""
}
