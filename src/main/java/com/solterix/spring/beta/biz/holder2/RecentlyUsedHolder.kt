/*
 * Shows a recently-used section for an MdV2GameSearchHeader and hands its bean list to an
 * HdV3ChooseGame binder. The section is hidden when the list is empty, but the binder still
 * receives the empty list.
 */
package com.solterix.spring.beta.biz.holder2

import android.app.Activity
import android.view.View
import com.solterix.spring.R
import com.solterix.spring.beta.biz.adapter.BaseItemViewHolder
import com.solterix.spring.beta.biz.adapter.ItemAdapter
import com.solterix.spring.beta.biz.holder.v2.HdV3ChooseGame
import com.solterix.spring.beta.biz.mdata.model.v2.MdV2GameSearchHeader

/**
 * The game row is bound by the inner HdV3ChooseGame.
 */
class RecentlyUsedHolder(itemView: View, private var pageType: Int, private val deviceId: String, private val stackKey: String)
    : BaseItemViewHolder<MdV2GameSearchHeader>(itemView) {

    private var recentlyUsedView: View? = null

    private var labelsBinder: HdV3ChooseGame? = null

    override fun bindData(act: Activity, adapter: ItemAdapter, item: MdV2GameSearchHeader, position: Int) {
        // Example: an empty bean list sets the section to GONE, and any non-empty list makes it
        // visible again on a recycled row.
        recentlyUsedView?.visibility = if (item.bean.isEmpty()) View.GONE else View.VISIBLE
        labelsBinder?.bind(act, adapter, item.bean, position)
    }

    override fun bindView(view: View) {
        recentlyUsedView = view.findViewById(R.id.recentlyUsed)
        // The inner binder is created once per bindView and reused on every later bindData.
        labelsBinder = HdV3ChooseGame(view.findViewById(R.id.labels))
    }
}
