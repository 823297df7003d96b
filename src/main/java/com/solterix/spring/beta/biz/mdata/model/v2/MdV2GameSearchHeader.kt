/*
 * Header row in game search that holds an MdV4ChooseGameBk bean and uses the header layout.
 */
package com.solterix.spring.beta.biz.mdata.model.v2

import com.solterix.spring.R
import com.solterix.spring.beta.biz.adapter.ListItem

class MdV2GameSearchHeader(val bean: MdV4ChooseGameBk) : ListItem {
    override val typeItemLayoutId: Int
        get() = R.layout.item_game_search_header
}
