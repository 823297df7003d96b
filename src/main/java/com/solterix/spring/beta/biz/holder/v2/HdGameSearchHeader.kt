/*
 * Binds the search header's recently used section. The whole section is hidden when the item's
 * bean list is empty. Otherwise the labels view is drawn by a nested HdV3ChooseGame created over
 * it in init.
 */
package com.solterix.spring.beta.biz.holder.v2

import android.app.Activity
import android.view.View
import com.solterix.spring.R
import com.solterix.spring.beta.biz.adapter.BaseHolder2
import com.solterix.spring.beta.biz.adapter.ItemAdapter
import com.solterix.spring.beta.biz.mdata.model.v2.MdV2GameSearchHeader

class HdGameSearchHeader(itemView: View,
                         private var itemTop: Int = 0,
                         val deviceId: String,
                         val stackKey: String) : BaseHolder2<MdV2GameSearchHeader>(itemView) {
    private var mLayoutRecentLabels: View? = null
    /**
     * Created once per header view in init and reused on every set.
     */
    private var mHolder: HdV3ChooseGame? = null
    override fun init(view: View) {
        mLayoutRecentLabels = view.findViewById(R.id.recentlyUsed)
        mHolder = HdV3ChooseGame(view.findViewById(R.id.labels))
    }

    override fun set(act: Activity, adapter: ItemAdapter, item: MdV2GameSearchHeader, position: Int) {
        // The bean list is passed to the inner holder even when empty; only the container's
        // visibility depends on it.
        mLayoutRecentLabels?.visibility = if (item.bean.isEmpty()) View.GONE else View.VISIBLE
        // Rendering is handed to the inner holder.
        mHolder?.bind(act, adapter, item.bean, position)
    }
}
