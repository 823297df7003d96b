/*
 * Shows a search suggestion with its icon and label, coloring the first occurrence of the typed
 * keyword in accentColor.
 */
package com.solterix.spring.beta.biz.holder2

import android.app.Activity
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import com.solterix.spring.R
import com.solterix.spring.beta.biz.adapter.BaseItemViewHolder
import com.solterix.spring.beta.biz.adapter.ItemAdapter
import com.solterix.spring.beta.biz.mdata.model.v2.MdGameSearch
import com.solterix.spring.beta.biz.view.CvDrawableText

class SearchKeywordHolder<E>(itemView: View) : BaseItemViewHolder<MdGameSearch<E>>(itemView) {
    private var labelView: CvDrawableText? = null

    private val accentColor: Int = Color.parseColor("#0389ff")

    override fun bindData(act: Activity, adapter: ItemAdapter, item: MdGameSearch<E>, i: Int) {
        labelView?.loadIcon(item.icon(), R.drawable.btn_game_default_big_2x)
        SpannableString(item.label()).run {
            val kw: String = item.kw
            val rc: CharSequence = this
            // The match is case-sensitive, since ignoreCase is false. Example: label "Star Quest"
            // with kw "Quest" gives index 5 and colors characters 5 to 9. With no match, index is
            // -1 and the label stays plain.
            val index: Int = rc.indexOf(kw, 0, false)
            if (index >= 0) {
                // The span end is index plus the keyword length, so exactly the matched characters
                // are colored.
                setSpan(ForegroundColorSpan(accentColor), index, index + kw.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            }
            labelView?.setText(rc)
        }
    }

    override fun bindView(view: View) {
        labelView = view.findViewById<CvDrawableText>(R.id.label)
    }
}
