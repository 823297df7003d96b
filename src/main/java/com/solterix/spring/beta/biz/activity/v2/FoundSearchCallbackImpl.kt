/*
 * Ranks FindSearchBean entries against a typed key the same way as the device game search, and
 * wraps each hit in a FoundSearchItem.
 */
package com.solterix.spring.beta.biz.activity.v2

import com.solterix.spring.bean.FindSearchBean
import com.solterix.spring.beta.biz.fragment.v2.FoundSearchFragment2
import com.solterix.spring.beta.biz.mdata.model.v2.MdFoundSearch
import com.solterix.spring.beta.common.util.CommonUtils
import com.solterix.spring.beta.content.InitialLetterConverter

/**
 * Search callback that ranks found games and builds the result items.
 */
class FoundSearchCallbackImpl : FoundSearchFragment2.SearchCallback<FindSearchBean> {
    override fun searchIndex(searchKey: String, data: FindSearchBean, idx: Int, pos: Int): Int {
        // Returns pos when the key or game_name is empty or nothing matches. A name hit at index i
        // gives -i: "Space War" with key "war" gives -6.
        var order = pos
        if (!CommonUtils.isAnyEmpty(searchKey, data.game_name)) {
            // lowercase() with no argument uses the root locale, unlike the device game search,
            // which passes Locale.getDefault().
            var index = data.game_name.lowercase().indexOf(searchKey.lowercase())
            if (index >= 0) {
                order = -index
            } else {
                // fall back to matching the initials of the name
                var pinyin = InitialLetterConverter.toInitials(data.game_name.lowercase())
                index = pinyin.indexOf(searchKey.lowercase())
                if (index >= 0) {
                    // Example: a key found at initials index 0 with idx -2 gives order -2.
                    order = -index - Math.abs(idx)
                }
            }
        }
        return order
    }

    override fun onSelected(data: FindSearchBean) { }

    override fun buildItem(pos: Int, key: String, data: FindSearchBean): MdFoundSearch<FindSearchBean> {
        return FoundSearchItem(pos, key, data, pos, key, data)
    }
}
