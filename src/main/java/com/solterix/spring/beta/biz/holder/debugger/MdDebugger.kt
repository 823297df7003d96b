/*
 * Wraps one AppPrefs.PrefEntry as a list item that the adapter draws with the value-editor row
 * layout.
 */
package com.solterix.spring.beta.biz.holder.debugger

import com.solterix.spring.R
import com.solterix.spring.beta.biz.adapter.ListItem
import com.solterix.spring.beta.content.editor.AppPrefs

class MdDebugger(val editor: AppPrefs.PrefEntry) : ListItem {
    override val typeItemLayoutId: Int
        get() = R.layout.item_debugger_value_editor
}
