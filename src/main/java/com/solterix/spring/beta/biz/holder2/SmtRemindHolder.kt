/*
 * Binds a reminder row by putting the item's title in a TextView and its intro in a MoreTextView.
 * Both views are looked up in bindView and used through safe calls, so a missing id leaves that
 * part blank instead of throwing.
 */
package com.solterix.spring.beta.biz.holder2

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.solterix.spring.R
import com.solterix.spring.beta.biz.adapter.BaseItemViewHolder
import com.solterix.spring.beta.biz.adapter.ItemAdapter
import com.solterix.spring.beta.biz.mdata.model.v2.MdV2GameSmtRmdr
import com.solterix.spring.ui.view.MoreTextView

class SmtRemindHolder(view: View?) : BaseItemViewHolder<MdV2GameSmtRmdr>(view) {
    private var titleView: TextView? = null
    private var introView: MoreTextView? = null

    override fun bindData(act: Activity, adapter: ItemAdapter, item: MdV2GameSmtRmdr, position: Int) {
        titleView?.text = item.title
        // The intro goes through MoreTextView's own setText rather than a text property
        // assignment.
        introView?.setText(item.intro)
    }

    override fun bindView(view: View) {
        titleView = view.findViewById<TextView>(R.id.title)
        introView = view.findViewById<MoreTextView>(R.id.intro)
    }
}
