/*
 * Binds one debugger row for a PrefEntry: it shows the entry, puts its loaded text in an edit box,
 * and writes the edited text back when confirm is tapped. bindView must run before bindData,
 * because until then every view field is null and the safe calls in bindData quietly do nothing.
 */
package com.solterix.spring.beta.biz.debugger

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.solterix.spring.R
import com.solterix.spring.beta.biz.adapter.BaseItemViewHolder
import com.solterix.spring.beta.biz.adapter.ItemAdapter
import com.solterix.spring.beta.common.util.ToastUtils

class DebugValueHolder(view: View?) : BaseItemViewHolder<DebugValueItem>(view) {
    private var nameView: TextView? = null

    var editText: EditText? = null
        private set

    private var confirmButton: Button? = null

    override fun bindData(act: Activity, adapter: ItemAdapter, item: DebugValueItem, position: Int) {
        // The label shows the entry's value property, while the edit box is filled from load().
        nameView?.setText(item.getEditor().value)
        editText?.setText(item.getEditor().load())
        confirmButton?.setOnClickListener {
            // Assigning value stores whatever is in the edit box at click time, not the text it
            // held at bind time.
            item.getEditor().value =
                    editText?.text.toString()
            ToastUtils.showToast(act, "保存：${editText?.text.toString()}")
        }
    }

    override fun bindView(view: View) {
        nameView = view.findViewById<TextView>(R.id.name)
        editText = view.findViewById<EditText>(R.id.editor)
        confirmButton = view.findViewById<Button>(R.id.button)
    }
}
