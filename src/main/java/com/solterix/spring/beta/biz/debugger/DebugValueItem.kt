package com.solterix.spring.beta.biz.debugger

import com.solterix.spring.R
import com.solterix.spring.beta.biz.adapter.ListItem
import com.solterix.spring.beta.content.editor.AppPrefs.PrefEntry

/**
 * Wraps one PrefEntry so it can be listed as a debugger value editor row.
 */
class DebugValueItem(private val editor: PrefEntry) : ListItem {
    fun getEditor(): PrefEntry {
        return editor
    }

    override val typeItemLayoutId: Int
        get() = R.layout.item_debugger_value_editor
}
