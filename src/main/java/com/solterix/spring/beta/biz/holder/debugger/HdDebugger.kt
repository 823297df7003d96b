/*
 * Binds a debug list row that shows one preference entry and lets the user edit and save it: init
 * looks up the views once, then set fills them from the entry and installs a save handler.
 */
package com.solterix.spring.beta.biz.holder.debugger

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.solterix.spring.R
import com.solterix.spring.beta.biz.adapter.BaseHolder2
import com.solterix.spring.beta.biz.adapter.ItemAdapter
import com.solterix.spring.beta.common.util.ToastUtils

class HdDebugger(view: View) : BaseHolder2<MdDebugger>(view) {
    var title: TextView? = null
    var editor: EditText? = null
    var button: Button? = null
    override fun init(view: View) {
        title = view.findViewById(R.id.name)
        editor = view.findViewById(R.id.editor)
        button = view.findViewById(R.id.button)
    }

    override fun set(act: Activity, adapter: ItemAdapter, item: MdDebugger, position: Int) {
        // The title shows the entry's current value, while the edit box is filled separately from
        // load().
        title?.text = item.editor.value
        editor?.setText(item.editor.load())
        button?.setOnClickListener {
            // Reads the box at click time, so it saves whatever was typed after set ran, then
            // echoes it in a toast.
            item.editor.value = editor?.text.toString()
            ToastUtils.show(act, "保存：${editor?.text.toString()}")
        }
    }
}
