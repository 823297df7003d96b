/*
 * Shows search results for items of type E. The host passes candidate items and a keyword to
 * showSearchResults, and a SearchListener decides which items match, builds the result models and
 * receives item taps. Paging, refresh and auto-load are all off, so the list changes only through
 * showSearchResults. The header is a search empty view. Its button opens AcChooseGameUploadList
 * and passes on the host activity's "data" extra. Its tips text shows the empty-tips string
 * followed by the keyword, and touching the list hides the soft keyboard.
 */
package com.solterix.spring.beta.biz.fragment.v2

import android.annotation.SuppressLint
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.solterix.spring.R
import com.solterix.spring.beta.biz.activity.v2.AcChooseGameUploadList
import com.solterix.spring.beta.biz.adapter.ItemAdapter
import com.solterix.spring.beta.biz.fragment.recycler.AnnotatedRecyclerFragment
import com.solterix.spring.beta.biz.holder.v2.HdGameSearch
import com.solterix.spring.beta.biz.mdata.model.v2.MdGameSearch
import com.solterix.spring.beta.content.annotations.FormedRecyclerAdapter
import com.solterix.spring.beta.content.annotations.ViewHolder
import com.solterix.spring.beta.content.simple.EmptyViews
import com.solterix.spring.util.KeyboardUtils

@FormedRecyclerAdapter(ViewHolder(HdGameSearch::class, R.layout.item_game_search))
class GameSearchFragment2<E> : AnnotatedRecyclerFragment(), ItemAdapter.AdapterBinder<MdGameSearch<E>> {

    companion object {

        /**
         * Attaching the listener here matters: without one, showSearchResults builds an empty list
         * and clicks do nothing.
         */
        fun <E> create(listener: SearchListener<E>) : GameSearchFragment2<E> {
            val fragment = GameSearchFragment2<E>()
            fragment.setListener(listener)
            return fragment
        }
    }

    private var listener : SearchListener<E>? = null

    private var emptyView: View? = null
    private var tipsView: TextView? = null
    private var keyword = ""
    private var emptyTips = ""
    /**
     * emptyTips followed by the last keyword; the span in showSearchResults colors only the
     * keyword part.
     */
    private var highlightText = ""

    @SuppressLint("")
    override fun createHeaderView(inflater: LayoutInflater): View {
        emptyTips = activity!!.resources.getString(R.string.game_search_empty_tips)
        val emptyView = EmptyViews.createSearchEmptyView(inflater, rootView, R.drawable.ic_empty_game_search, emptyTips)
        val begButton = emptyView.findViewById<TextView>(R.id.btn_search_list_empty_beg)
        val textView = emptyView.findViewById<TextView>(R.id.tv_notice)
        textView?.setText("没有找到结果，请本地安装应用后\n上传该应用")
        begButton?.setOnClickListener {
            val intent = Intent(activity, AcChooseGameUploadList::class.java)
            intent.putParcelableArrayListExtra("data", activity!!.intent.getParcelableArrayListExtra("data"))
            startActivity(intent)
        }
        return emptyView
    }

    override fun isLoadMoreEnabled(): Boolean = false

    override fun isRefreshEnabled(): Boolean = false

    override fun shouldAutoLoad(): Boolean = false

    override fun onLoadPage(page: Int, pageSize: Int, refresh: Boolean) = Unit

    override fun onListReady(view: View?, list: RecyclerView?, layoutManager: RecyclerView.LayoutManager?, adapter: ItemAdapter?) {
        // headerView is the view that createHeaderView returned, so the tips view is looked up in
        // the empty view.
        emptyView = headerView
        tipsView = emptyView!!.findViewById(R.id.tips)
        recyclerView.setOnTouchListener { v, event ->
            KeyboardUtils.hideSoftKeyboard(activity)
            // Returning false leaves the touch to the list, so scrolling still works after the
            // keyboard is hidden.
            return@setOnTouchListener false
        }
    }

    override fun onItemClick(adapter: ItemAdapter, item: MdGameSearch<E>, position: Int) {
        listener?.let {
            // Items whose data is null are not passed to the listener.
            item.data?.let { item ->  it.onItemSelected(item) }
        }
    }

    fun setListener(listener: SearchListener<E>?) {
        this.listener = listener
    }

    /**
     * Items for which search returns Int.MIN_VALUE are dropped. Each other result is inserted
     * before the first existing result that compares greater, so the list stays in compareTo order
     * and equal results keep their input order. Example: existing results [1, 3] and a new 2 give
     * [1, 2, 3]. tryStart is passed as search's start argument.
     */
    fun showSearchResults(data: ArrayList<E>, keyword: String, tryStart: Int) {
        var finalResult: MutableList<MdGameSearch<E>> = mutableListOf()
        listener?.let {
            for (e in data) {
                val pos = it.search(keyword, e, tryStart)
                if (pos == Int.MIN_VALUE) {
                    continue
                }
                val item = it.createResult(pos, keyword, e)
                var added = false
                for (i in 0 until finalResult.size) {
                    if (finalResult[i].compareTo(item) > 0) {
                        finalResult.add(i, item)
                        added = true
                        break
                    }
                }
                if (!added) {
                    finalResult.add(item)
                }
            }
        }
        clearData()
        setData(finalResult, true)
        // The empty view is hidden for an empty keyword; nothing here makes it visible again.
        if (keyword.isEmpty()) {
            emptyView?.visibility = View.GONE
        }
        this.keyword = keyword
        highlightText = emptyTips + "" + keyword + ""
        val span = SpannableString(highlightText)
        val color = activity!!.resources.getColor(R.color.text_c_ff111111)
        // The span runs from emptyTips.length to the end, which covers exactly the keyword. For a
        // 10-character emptyTips and the keyword "ab", it covers 10 to 12.
        span.setSpan(ForegroundColorSpan(color), emptyTips.length, highlightText.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        tipsView?.text = span
    }

    interface SearchListener<E> {

        /**
         * Returns Int.MIN_VALUE for no match. Any other value is passed to createResult as
         * startIndex.
         */
        fun search(keyword: String, item: E, start: Int = 0, end: Int = Int.MIN_VALUE) : Int

        fun createResult(startIndex: Int, keyword: String, item: E) : MdGameSearch<E>

        fun onItemSelected(item: E)
    }

}
