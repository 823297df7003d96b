/*
 * Binds a search-result game row showing icon, name, size, description and a download component.
 * init looks up the views once, and set dereferences most of them with !!, so set must not run
 * before init. set fills the views, hides the divider, builds a BnV2GameAppBrief from the item and
 * hands it to the download component. onStart and onStop forward to the component, so it syncs its
 * state when the holder starts and releases when it stops.
 */
package com.solterix.spring.beta.biz.holder.v2

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.solterix.spring.R
import com.solterix.spring.beta.biz.adapter.BaseHolder2
import com.solterix.spring.beta.biz.adapter.ItemAdapter
import com.solterix.spring.beta.biz.mdata.bean.BnV2GameAppBrief
import com.solterix.spring.beta.biz.mdata.model.v2.MdFoundSearch
import com.solterix.spring.beta.biz.view.CvV3GameDownCpt
import com.solterix.spring.beta.common.util.CommonUtils

class HdFoundSearch<E>(itemView: View) : BaseHolder2<MdFoundSearch<E>>(itemView) {
    private var mDownloadComponent: CvV3GameDownCpt? = null
    private var mImgGameIcon: ImageView? = null
    private var mTvgamename: TextView? = null
    private var mTvgamesize: TextView? = null
    private var mTvgamedescribe: TextView? = null
    private var mMateline: View? = null
    private var mLayoutGameLabel: RelativeLayout? = null
    /**
     * Holds the last bound item's size as a Long and is overwritten on every set.
     */
    private var sizel: Long = 0
    /**
     * Rebuilt on each set, so a recycled holder never reuses the previous item's brief.
     */
    private var bngamebrief: BnV2GameAppBrief? = null
    private val color = Color.parseColor("#0389ff")

    override fun init(view: View) {
        mDownloadComponent = view.findViewById(R.id.downloadComponent)
        mImgGameIcon = view.findViewById(R.id.imgGameIcon)
        mTvgamename = view.findViewById(R.id.tv_gamename)
        mTvgamesize = view.findViewById(R.id.tv_gamesize)
        mTvgamedescribe = view.findViewById(R.id.tv_gamedescribe)
        mMateline = view.findViewById(R.id.mate_line)
        mLayoutGameLabel = view.findViewById(R.id.layoutGameLabel)
    }

    override fun onStart() {
        super.onStart()
        mDownloadComponent?.syncState()
    }

    override fun onStop() {
        super.onStop()
        mDownloadComponent?.release()
    }

    override fun set(act: Activity, adapter: ItemAdapter, item: MdFoundSearch<E>, position: Int) {
        // The same placeholder shows while the icon loads and also when loading fails.
        Glide.with(act).load(item.icon()).placeholder(R.drawable.ic_game_place_holder).error(R.drawable.ic_game_place_holder).into(mImgGameIcon)
        mTvgamename!!.text = item.label()
        // For example, a size() of 1048576 becomes 1048576L and is formatted by formatFileSize
        // after the 大小 prefix.
        sizel = item.size().toLong()
        mTvgamesize!!.text = "大小 " + CommonUtils.formatFileSize(sizel)
        mTvgamedescribe!!.text = item.desc()
        mMateline!!.visibility = View.GONE
        bngamebrief = BnV2GameAppBrief()
        // pkgname is filled from the item's label.
        bngamebrief!!.pkgname = item.label()
        bngamebrief!!.icon_url = item.icon()
        bngamebrief!!.download_url = item.downloadurl()
        bngamebrief!!.recommend = item.desc()
        // The download URL and label go to the component both inside the brief and as separate
        // arguments.
        mDownloadComponent!!.bind(act, item.downloadurl(), bngamebrief, item.label())
    }
}
