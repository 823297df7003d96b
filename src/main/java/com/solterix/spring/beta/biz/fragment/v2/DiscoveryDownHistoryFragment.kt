/*
 * Lists download-manager tasks as download history in a list with refresh and load-more turned
 * off, under a header that shows a "no download history" text. Every onResume or refresh call
 * rebuilds the list. refreshHistoryList filters the tasks and removes at most one entry by
 * comparing version codes of entries that share a package name. It reports the resulting count to
 * an AcV2DiscoveryDownManage host and posts setData with the result. Item spacing comes from
 * shouldSkipOffset, using the margins that onListReady measures.
 */
package com.solterix.spring.beta.biz.fragment.v2

import android.annotation.SuppressLint
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.os.Handler
import android.os.Message
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.lzy.okserver.download.DownloadInfo
import com.solterix.spring.R
import com.solterix.spring.beta.biz.activity.v2.AcV2DiscoveryDownManage
import com.solterix.spring.beta.biz.adapter.BaseHolder2
import com.solterix.spring.beta.biz.adapter.ItemAdapter
import com.solterix.spring.beta.biz.holder.v2.HdV2DiscoveryDownHistorys
import com.solterix.spring.beta.biz.mdata.bean.BnV2GameAppBrief
import com.solterix.spring.beta.biz.mdata.model.v2.MdV2DiscoveryDownHis
import com.solterix.spring.beta.biz.mdata.model.v2.MdV2DiscoveryDowning
import com.solterix.spring.beta.network.download.DownloadManager
import com.solterix.spring.util.DensityUtil

class DiscoveryDownHistoryFragment : DividerRecyclerFragment() {

    /**
     * Pixel values set in onListReady from 10dp and 20dp; they stay zero until then.
     */
    private var topMargin = 0
    private var sideMargin = 0

    override fun loadPage(index: Int, size: Int, initial: Boolean) = Unit

    @SuppressLint("InflateParams")
    override fun createHeaderView(inflater: LayoutInflater): View {
        val view = inflater.inflate(R.layout.view_list_empty_text, null)
        val textView = view.findViewById<TextView>(R.id.tips)
        textView?.text = activity!!.resources.getString(R.string.string_text_fragment_discoverydownhistory_nodownhistory)
        return view
    }

    override fun createViewHolder(itemView: View, viewType: Int): BaseHolder2<*> {
        return HdV2DiscoveryDownHistorys(itemView)
    }

    override fun shouldSkipDraw(canvas: Canvas, position: Int, parent: RecyclerView, state: RecyclerView.State, dividerPaint: Paint): Boolean {
        return true
    }

    override fun shouldSkipOffset(outRect: Rect?, itemPosition: Int, view: View?, parent: RecyclerView?, state: RecyclerView.State?): Boolean {
        // Only top, left and right are set; the bottom offset is left as it is.
        outRect?.top = topMargin
        outRect?.left = sideMargin
        outRect?.right = sideMargin
        return true
    }

    override fun onListReady(view: View, list: RecyclerView, layoutManager: RecyclerView.LayoutManager, adapter: ItemAdapter) {
        super.onListReady(view, list, layoutManager, adapter)
        disableLoadMore()
        topMargin = DensityUtil.dp2px(activity, 10f)
        sideMargin = DensityUtil.dp2px(activity, 20f)
    }

    override fun isRefreshEnabled(): Boolean = false

    override fun handleMessage(msg: Message): Boolean = super.handleMessage(msg)

    override fun onResume() {
        super.onResume()
        refreshHistoryList()
    }

    fun refreshHistoryList() {
        // Keeps only tasks whose q() is a BnV2GameAppBrief, whose i() equals h(), and whose k() is
        // 4 or 0, and wraps each one in MdV2DiscoveryDownHis.
        val tasks: List<DownloadInfo> = DownloadManager.getInstance().tasks
        val mDatas: MutableList<MdV2DiscoveryDowning> = ArrayList()
        val duplicationDatas: MutableList<MdV2DiscoveryDowning> = ArrayList()
        val iterator = tasks.iterator()
        while (iterator.hasNext()) {
            val data = iterator.next()
            val obj = data.q()
            if (obj is BnV2GameAppBrief && data.i() == data.h() && (data.k() == 4 || data.k() == 0)) {
                val downing = MdV2DiscoveryDownHis(data, obj as BnV2GameAppBrief)
                mDatas.add(downing)
            }
        }
        // duplicationDatas starts as a copy of the filtered list. The loop below only picks an
        // index, and the removal happens after the loop.
        duplicationDatas.addAll(mDatas)
        var iBackUp = -1
        // For each pair with the same pkgname and different version_code, iBackUp is overwritten,
        // so the last pair found decides. Example: A(v1) at 0 and B(v2) at 1 share a package.
        // Scanning A finds B newer and sets iBackUp to 0. Scanning B finds A older and takes A's
        // index, 0. So A is removed. Equal version codes leave iBackUp unchanged. Entries whose
        // bean.size is null are never used as oldData.
        for (oldData in mDatas) {
            if (oldData.bean.size != null && mDatas.size > 0) {
                for (newData in duplicationDatas) {
                    val packageBackUp = oldData.bean.pkgname
                    if (packageBackUp == newData.bean.pkgname) {
                        if (oldData.bean.version_code!! > newData.bean.version_code!!) {
                            iBackUp = duplicationDatas.indexOf(newData)
                            break
                        } else if (oldData.bean.version_code!! < newData.bean.version_code!!) {
                            iBackUp = mDatas.indexOf(oldData)
                            break
                        }
                    }
                }
            }
        }
        if (duplicationDatas.size > 0) {
            if (iBackUp != -1) {
                duplicationDatas.removeAt(iBackUp)
            }
        }

        // The same count goes to both setHistoryHeight and setHistoryCount.
        if (activity is AcV2DiscoveryDownManage) {
            val manage: AcV2DiscoveryDownManage = activity as AcV2DiscoveryDownManage
            manage.setHistoryHeight(duplicationDatas.size)
            manage.setHistoryCount(duplicationDatas.size)
        }

        // The Handler is bound to the calling thread's looper, so setData runs on a later pass of
        // that loop, not inside onResume.
        Handler().post {
            setData(duplicationDatas, true)
        }
    }

    /**
     * 刷新
     */
    fun refresh() {
        refreshHistoryList()
    }

}
