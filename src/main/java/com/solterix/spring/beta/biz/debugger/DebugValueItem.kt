package com.solterix.spring.beta.biz.debugger

import com.solterix.spring.R
import com.solterix.spring.beta.biz.adapter.LayoutItem
import com.solterix.spring.beta.content.settings.PrefItem

/**
 * Wraps one PrefItem so it can be listed as a debugger value editor row.
 */
class DebugValueItem(private val editor: PrefItem) : LayoutItem {
    fun getEditor(): PrefItem {
        return editor
    }

    override fun getTypeItemLayoutId(): Int {
        return R.layout.item_debugger_value_editor
    }
}
