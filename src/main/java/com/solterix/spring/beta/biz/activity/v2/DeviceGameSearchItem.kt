/*
 * Search result item that shows a BnChooseGameV4's icon and name, falling back to an empty string
 * when the data or the field is null.
 */
package com.solterix.spring.beta.biz.activity.v2

import com.solterix.spring.beta.biz.mdata.bean.BnChooseGameV4
import com.solterix.spring.beta.biz.mdata.model.v2.MdGameSearch

class DeviceGameSearchItem(private val position: Int, private val key: String, private val game: BnChooseGameV4, id: Int, name: String, data: BnChooseGameV4, hint: String)
    : MdGameSearch<BnChooseGameV4>(id, name, data,hint) {
    override fun icon(): String = this._data?.gameIcon ?: ""
    override fun label(): String = this._data?.gameName ?: ""
}
