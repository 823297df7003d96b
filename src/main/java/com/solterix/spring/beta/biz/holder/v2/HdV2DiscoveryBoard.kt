/*
 * Binds one ranked game row of the discovery board list. init looks up the row's child views once,
 * set fills them for the item at a given adapter position, and onDestroy releases the download
 * component. set needs init to have run first, because it dereferences several views with !! and
 * would throw on null.
 */
package com.solterix.spring.beta.biz.holder.v2

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.solterix.spring.R
import com.solterix.spring.beta.biz.activity.v2.AcV2GameApp
import com.solterix.spring.beta.biz.adapter.BaseHolder2
import com.solterix.spring.beta.biz.adapter.ItemAdapter
import com.solterix.spring.beta.biz.mdata.bean.BnV2GameAppBrief
import com.solterix.spring.beta.biz.mdata.model.v2.MdV2DiscoveryBoard
import com.solterix.spring.beta.biz.view.CvV3GameDownCpt
import com.solterix.spring.beta.common.util.CommonUtils

/**
 * V2Disc发现列表
 */
open class HdV2DiscoveryBoard(itemView: View) : BaseHolder2<MdV2DiscoveryBoard>(itemView) {
    private var mGameName: TextView? = null                 // 名称
    private var mGamedescribe: TextView? = null             // 描述
    private var mGamesize: TextView? = null                 // 大小
    private var mRanknum: TextView? = null
    private var mIvRanknum: ImageView? = null
    private var mGameIcon: ImageView? = null
    private var mLlItem: LinearLayout? = null
    /**
     * Bound again in every set call with the same item cast to BnV2GameAppBrief, and released in
     * onDestroy.
     */
    private var mDownCpt: CvV3GameDownCpt? = null           // 下载组件

    /**
     * A lookup gives null if the layout lacks that id; the !! uses in set then throw, while the ?.
     * uses are skipped.
     */
    override fun init(view: View) {
        mGameName = view.findViewById(R.id.tv_gamename) as TextView?
        mGamedescribe = view.findViewById(R.id.tv_gamedescribe) as TextView?
        mGamesize = view.findViewById(R.id.tv_gamesize) as TextView?
        mRanknum = view.findViewById(R.id.tv_ranknum) as TextView?
        mIvRanknum = view.findViewById(R.id.iv_ranknum) as ImageView?
        mGameIcon = view.findViewById(R.id.imgGameIcon) as ImageView?
        mLlItem = view.findViewById(R.id.ll_item) as LinearLayout?
        mDownCpt = view.findViewById(R.id.downloadComponent) as CvV3GameDownCpt?
    }

    /**
     * Releases the download component before the base cleanup runs.
     */
    override fun onDestroy() {
        mDownCpt?.release();
        super.onDestroy()
    }
    override fun set(act: Activity, adapter: ItemAdapter, item: MdV2DiscoveryBoard, position: Int) {
        // 顺序的设置
        if (position < 3) {
            // The top three positions show a medal image instead of a number. Both visibilities
            // are set on every bind because a recycled row may still hold the other state.
            mRanknum?.visibility = View.GONE
            mIvRanknum?.visibility = View.VISIBLE
            // Positions 0, 1 and 2 map to the first, second and third images.
            when (position){
                0 -> mIvRanknum!!.setImageResource(R.drawable.ic_find_board_listone)
                1 -> mIvRanknum!!.setImageResource(R.drawable.ic_find_board_listtwo)
                2 -> mIvRanknum!!.setImageResource(R.drawable.ic_find_board_listthree)
            }
        } else {
            mRanknum?.visibility = View.VISIBLE
            mIvRanknum?.visibility = View.GONE
            // Shows the one-based rank, so position 3 displays 4.
            mRanknum!!.text = (position + 1).toString()
        }
        // The default icon is shown while the image loads and again if loading fails.
        Glide.with(act).load(item.icon_url)
                .placeholder(R.drawable.btn_game_default_big_2x)
                .error(R.drawable.btn_game_default_big_2x)
                .into(mGameIcon)
        mGameName!!.text = item.game_name
        mGamedescribe!!.text = item.recommend
        mGamesize!!.text = "大小 " + CommonUtils.formatFileSize(item.size)
        // 下载组件
        mDownCpt!!.bind(act, item.download_url, item as BnV2GameAppBrief, item.pkgname)
        // A click sends message code 900 through the holder, then launches AcV2GameApp with the
        // item's id.
        mLlItem!!.setOnClickListener {
            sendItemMessage(900)
            AcV2GameApp.launch(act, item.id)
        }
    }

}
