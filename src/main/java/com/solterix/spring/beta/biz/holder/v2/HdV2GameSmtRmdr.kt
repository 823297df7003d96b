/*
 * Binds a game recommendation item: its title goes into a plain TextView and its intro into a
 * MoreTextView. init must run before set. Both writes use safe calls, so a view missing from the
 * layout is simply left unset.
 */
package com.solterix.spring.beta.biz.holder.v2

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.solterix.spring.R
import com.solterix.spring.beta.biz.adapter.BaseHolder2
import com.solterix.spring.beta.biz.adapter.ItemAdapter
import com.solterix.spring.beta.biz.mdata.model.v2.MdV2GameSmtRmdr
import com.solterix.spring.ui.view.MoreTextView

/**
 * 游戏详情推荐
 */
class HdV2GameSmtRmdr (view: View?) : BaseHolder2<MdV2GameSmtRmdr>(view){
    private var mTitle: TextView? = null                // 名称
    private var mDesc: MoreTextView? = null             // 展开描述

    override fun init(view: View) {
        mTitle = view.findViewById(R.id.title) as TextView?
        mDesc = view.findViewById(R.id.intro) as MoreTextView?
    }

    override fun set(act: Activity, adapter: ItemAdapter, item: MdV2GameSmtRmdr, position: Int) {
        mTitle?.text = item.title
        // The intro is passed through MoreTextView's own setText call rather than a text property.
        mDesc?.setText(item.intro)
    }
}
