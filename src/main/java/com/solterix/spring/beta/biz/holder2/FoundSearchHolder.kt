/*
 * Binds one game result in a search list from an MdFoundSearch item. It fills the icon, name, size
 * and description, then builds a BnV2GameAppBrief from the same item so the download component has
 * a game object to work with. The size and gameBrief fields keep the values of the most recently
 * bound item. onResume runs the base resume first and then re-syncs the download component.
 * bindView must run before bindData because of the !! dereferences.
 */
package com.solterix.spring.beta.biz.holder2

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.solterix.spring.R
import com.solterix.spring.beta.biz.adapter.BaseItemViewHolder
import com.solterix.spring.beta.biz.adapter.ItemAdapter
import com.solterix.spring.beta.biz.mdata.bean.BnV2GameAppBrief
import com.solterix.spring.beta.biz.mdata.model.v2.MdFoundSearch
import com.solterix.spring.beta.biz.view.CvV3GameDownCpt
import com.solterix.spring.beta.common.util.CommonUtils

class FoundSearchHolder<E>(itemView: View) : BaseItemViewHolder<MdFoundSearch<E>>(itemView) {
    private var downloadComponent: CvV3GameDownCpt? = null
    private var gameIcon: ImageView? = null
    private var gameName: TextView? = null
    private var gameSize: TextView? = null
    private var gameDesc: TextView? = null
    private var labelLayout: RelativeLayout? = null
    private var divider: View? = null

    private var size: Long = 0
    private var gameBrief: BnV2GameAppBrief? = null

    private val accentColor: Int = Color.parseColor("#0389ff")

    override fun onResume() {
        super.onResume()
        downloadComponent?.syncState()
    }

    override fun bindData(act: Activity, adapter: ItemAdapter, item: MdFoundSearch<E>, i: Int) {
        Glide.with(act)
                .load(item.icon())
                .placeholder(R.drawable.ic_game_place_holder)
                .error(R.drawable.ic_game_place_holder)
                .into(gameIcon)
        gameName!!.text = item.label()
        // item.size() is widened to Long before being formatted, and it is also kept in the size
        // field.
        size = item.size().toLong()
        gameSize!!.text = "大小 " + CommonUtils.formatFileSize(size)
        gameDesc!!.text = item.desc()
        // The divider is hidden on every bind, whatever the position.
        divider!!.visibility = View.GONE

        // The brief's pkgname is filled from item.label(), the same value later passed as bind's
        // package argument. Its download url, icon and description mirror the row.
        BnV2GameAppBrief().let {
            it.pkgname = item.label()
            it.icon_url = item.icon()
            it.download_url = item.downloadurl()
            it.recommend = item.desc()
            gameBrief = it
        }

        // bind needs the brief, so the brief must be assigned before this call.
        downloadComponent!!.bind(act, item.downloadurl(), gameBrief, item.label())
    }

    override fun bindView(view: View) {
        downloadComponent = view.findViewById<CvV3GameDownCpt>(R.id.downloadComponent)
        gameIcon = view.findViewById<ImageView>(R.id.imgGameIcon)
        gameName = view.findViewById<TextView>(R.id.tv_gamename)
        gameSize = view.findViewById<TextView>(R.id.tv_gamesize)
        gameDesc = view.findViewById<TextView>(R.id.tv_gamedescribe)
        divider = view.findViewById<View>(R.id.mate_line)
        labelLayout = view.findViewById<RelativeLayout>(R.id.layoutGameLabel)
    }
}
