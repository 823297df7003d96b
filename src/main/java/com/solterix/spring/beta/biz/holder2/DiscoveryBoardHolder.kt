/*
 * Binds one ranked game row on a discovery board. It sets a rank badge, loads the icon through
 * Glide, fills in the name, description and size, hooks up the download component, and opens the
 * game page when the row is tapped. bindView must fill the fields first, because bindData
 * dereferences most of them with !! and throws if a view id is missing. onPause lets the download
 * component sync its state before the base pause runs.
 */
package com.solterix.spring.beta.biz.holder2

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.solterix.spring.R
import com.solterix.spring.beta.biz.activity.v2.AcV2GameApp
import com.solterix.spring.beta.biz.adapter.BaseItemViewHolder
import com.solterix.spring.beta.biz.adapter.ItemAdapter
import com.solterix.spring.beta.biz.mdata.model.v2.MdV2DiscoveryBoard
import com.solterix.spring.beta.biz.view.CvV3GameDownCpt
import com.solterix.spring.beta.common.util.CommonUtils

open class DiscoveryBoardHolder(view: View) : BaseItemViewHolder<MdV2DiscoveryBoard>(view) {
    private var nameView: TextView? = null
    private var descView: TextView? = null
    private var sizeView: TextView? = null
    private var rankText: TextView? = null
    private var rankIcon: ImageView? = null
    private var iconView: ImageView? = null

    private var itemLayout: LinearLayout? = null

    private var downloadComponent: CvV3GameDownCpt? = null

    override fun onPause() {
        downloadComponent?.syncState()
        super.onPause()
    }

    override fun bindData(act: Activity, adapter: ItemAdapter, item: MdV2DiscoveryBoard, position: Int) {
        // Rows are recycled, so both badge views get an explicit visibility on every bind.
        // Positions 0 to 2 show medal drawables. Every later row shows its one-based number:
        // position 3 displays "4".
        if (position < 3) {
            rankText?.visibility = View.GONE
            rankIcon?.visibility = View.VISIBLE
            if (position == 0)
                rankIcon!!.setImageResource(R.drawable.ic_find_board_listone)
            else if (position == 1)
                rankIcon!!.setImageResource(R.drawable.ic_find_board_listtwo)
            else if (position == 2)
                rankIcon!!.setImageResource(R.drawable.ic_find_board_listthree)
        } else {
            rankText?.visibility = View.VISIBLE
            rankIcon?.visibility = View.GONE
            rankText!!.text = (position + 1).toString()
        }
        // The same default drawable stands in while the icon loads and when loading fails.
        Glide.with(act)
                .load(item.icon_url)
                .placeholder(R.drawable.btn_game_default_big_2x)
                .error(R.drawable.btn_game_default_big_2x)
                .into(iconView)
        nameView!!.text = item.game_name
        descView!!.text = item.recommend
        // The size is shown as the literal prefix "大小 " followed by CommonUtils.formatFileSize of
        // the raw item size.
        sizeView!!.text = "大小 " + CommonUtils.formatFileSize(item.size)

        downloadComponent!!.bind(act, item.download_url, item, item.pkgname)
        // The tap sends item message 900 through the base holder, then opens the game page by
        // item.id.
        itemLayout!!.setOnClickListener {
            sendItemMessage(900)
            AcV2GameApp.launch(act, item.id)
        }
    }

    override fun bindView(view: View) {
        nameView = view.findViewById<TextView>(R.id.tv_gamename)
        descView = view.findViewById<TextView>(R.id.tv_gamedescribe)
        sizeView = view.findViewById<TextView>(R.id.tv_gamesize)
        rankText = view.findViewById<TextView>(R.id.tv_ranknum)
        rankIcon = view.findViewById<ImageView>(R.id.iv_ranknum)
        iconView = view.findViewById<ImageView>(R.id.imgGameIcon)
        itemLayout = view.findViewById<LinearLayout>(R.id.ll_item)
        downloadComponent = view.findViewById<CvV3GameDownCpt>(R.id.downloadComponent)
    }
}
