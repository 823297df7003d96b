/*
 * Binds a game search suggestion row: a label with an icon, in which the first match of the search
 * keyword is coloured blue, and a text on the right.
 */
package com.solterix.spring.beta.biz.holder.v2

import android.app.Activity
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import com.solterix.spring.R
import com.solterix.spring.beta.biz.adapter.BaseHolder2
import com.solterix.spring.beta.biz.adapter.ItemAdapter
import com.solterix.spring.beta.biz.mdata.model.v2.MdGameSearch
import com.solterix.spring.beta.biz.view.CvDrawableText

class HdGameSearch<E>(itemView: View) : BaseHolder2<MdGameSearch<E>>(itemView) {
    private var mLabel: CvDrawableText? = null
    private var textRight: TextView? = null
    private val color = Color.parseColor("#0389ff")

    override fun init(view: View) {
        mLabel = view.findViewById(R.id.label)
        textRight = view.findViewById(R.id.text_right)
    }

    override fun set(act: Activity, adapter: ItemAdapter, item: MdGameSearch<E>, position: Int) {
        mLabel?.loadIcon(item.icon(), R.drawable.btn_game_default_big_2x)

        // highlight the first occurrence of the search keyword in the label
        val string: SpannableString = SpannableString(item.label())
        val kw = item.kw
        // Matching is case-sensitive and finds only the first occurrence. For example, label
        // "Super Mario" with kw "Mario" gives i = 6, so characters 6 to 11 are coloured.
        val i = string.indexOf(kw)
        // A keyword missing from the label gives -1, and the label is shown uncoloured.
        if (i >= 0) {
            string.setSpan(ForegroundColorSpan(color),
                    i,
                    i + kw.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        mLabel?.setText(string)
        textRight?.text = item.textRight
    }
}
