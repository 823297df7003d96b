/*
 * Shows search matches in a list that never loads, refreshes or pages by itself; the caller fills
 * it through searchAndSort. searchAndSort asks the SearchCallback for a match index per source
 * item, drops non-matches and keeps the rest in order. Tapping an item notifies the callback and
 * calls CategoryApi2 with the item id. On success it records the item in a JSON search history in
 * CacheFactory's find cache and launches the game screen. On first resume, an AcFoundSearchFinal
 * host is asked to run the search from its intent.
 */
package com.solterix.spring.beta.biz.fragment.v2

import android.support.v7.widget.RecyclerView
import android.view.View
import com.google.gson.Gson
import com.solterix.spring.bean.FindSearHislistBean
import com.solterix.spring.bean.FindSearchHistoryBean
import com.solterix.spring.beta.biz.activity.v2.AcFoundSearchFinal
import com.solterix.spring.beta.biz.activity.v2.AcV2GameApp
import com.solterix.spring.beta.biz.adapter.BaseHolder2
import com.solterix.spring.beta.biz.adapter.ItemAdapter
import com.solterix.spring.beta.biz.holder.v2.HdFoundSearch
import com.solterix.spring.beta.biz.mdata.model.v2.MdFoundSearch
import com.solterix.spring.beta.content.settings.CacheFactory
import com.solterix.spring.beta.network.http.HttpCallback3
import com.solterix.spring.beta.service.api.CategoryApi2
import com.solterix.spring.util.KeyboardUtils

class FoundSearchFragment2<E> internal constructor() : AbsFmV2RecyclerBase(), ItemAdapter.AdapterBinder<MdFoundSearch<E>> {

    /**
     * Search result callback
     */
    interface SearchCallback<E> {

        /**
         * 针对搜索的内容,将搜索的内容进行匹配,建立索引
         *
         * @param search     搜索的关键字
         * @param source     当前数据源
         * @param searchType 搜索的数据来源
         * @param sourceIndex 数据来源的索引,不指定时为列表索引
         * @return 返回列表内的索引
         */
        fun searchIndex(search: String, source: E, searchType: Int = 0, sourceIndex: Int = Integer.MIN_VALUE): Int

        /**
         * 将获取到的数据封装成列表数据
         *
         * @param listIndex 列表内的索引
         * @param search    搜索的关键字
         * @param source    数据源
         * @return 返回列表数据
         */
        fun buildItem(listIndex: Int, search: String, source: E): MdFoundSearch<E>

        /**
         * 列表项点击
         */
        fun onSelected(source: E)
    }

    /**
     * Scratch state for saveAndOpenGame, which reassigns historyItem and historyList on every
     * call.
     */
    private var historyItem: FindSearchHistoryBean? = null
    private var historyList: FindSearHislistBean? = null
    private var listener: SearchCallback<E>? = null

    /**
     * cachedJson, historyItems and gson are reset at the start of each saveAndOpenGame call, and
     * containsItem only when a history already exists, so none of them carries meaning between
     * calls.
     */
    private var cachedJson: String? = null
    /**
     * Guards onFirstResume so searchFromIntent runs at most once per fragment instance.
     */
    private var firstShow: Boolean = true
    private var historyItems: ArrayList<FindSearchHistoryBean>? = null
    private var gson: Gson? = null
    private var containsItem: Boolean? = null

    /**
     * With auto-load, refresh and load-more all off and loadPage empty, the list shows only what
     * searchAndSort sets.
     */
    override fun shouldAutoLoad(): Boolean {
        return false
    }

    override fun isRefreshEnabled(): Boolean {
        return false
    }

    override fun isLoadMoreEnabled(): Boolean {
        return false
    }

    override fun loadPage(page: Int, size: Int, isLazy: Boolean) {

    }

    override fun onListReady(view: View?, recyclerView: RecyclerView?, layoutManager: RecyclerView.LayoutManager?, adapter: ItemAdapter?) {
        // Touching the list hides the soft keyboard; returning false lets the RecyclerView still
        // handle scrolling and clicks.
        recyclerView?.setOnTouchListener { _, _ ->
            KeyboardUtils.hideSoftKeyboard(activity)
            false
        }
    }

    override fun createViewHolder(itemView: View, viewType: Int): BaseHolder2<*> {
        return HdFoundSearch<E>(itemView)
    }

    override fun onItemClick(adapter: ItemAdapter, item: MdFoundSearch<E>, position: Int) {
        // The callback is told first; an item with null data skips it but still goes on to the
        // request below.
        listener?.let {
            if (item.data != null) {
                it.onSelected(item.data!!)
            }
        }
        // The game is saved to history and opened only when this request succeeds; a failure gets
        // only the default HttpCallback3 handling.
        CategoryApi2.searchGameCategory("" + item.id(), object : HttpCallback3(activity) {
            override fun onSuccess() {
                saveAndOpenGame(item.label(), item.id())
            }

            override fun onFailure(exception: Exception?, code: Int, message: String?) {
                super.onFailure(exception, code, message)
            }

        })
    }

    fun setListener(li: SearchCallback<E>?) {
        this.listener = li
    }

    fun saveAndOpenGame(gamename: String, gameid: String) {
        gson = Gson()
        cachedJson = CacheFactory.getFindCache().findSearchHistory
        historyItem = FindSearchHistoryBean()
        historyItem!!.game_name = gamename
        historyItem!!.id = gameid
        historyItems = arrayListOf()
        //缓存没有数据，创建
        if (cachedJson == null) {
            historyItems!!.add(historyItem!!)
            historyList = FindSearHislistBean()
            historyList!!.findsearchlist = historyItems
            cachedJson = gson!!.toJson(historyList)
            //保存数据到缓存
            CacheFactory.getFindCache().setFindSearchHistory(cachedJson)
        } else {
            //获取缓存，判断缓存中是否包含了点击的列表项
            historyList = FindSearHislistBean()
            historyList = gson!!.fromJson(cachedJson, FindSearHislistBean::class.java)
            // Duplicate detection relies on how FindSearchHistoryBean compares for equality; a
            // found duplicate leaves the cache unchanged.
            containsItem = historyList!!.findsearchlist.contains(historyItem)
            if (containsItem == false) {
                // New entries go to the end, so the stored history runs oldest first.
                historyItems = historyList!!.findsearchlist
                historyItems!!.add(historyItem!!)
                historyList = FindSearHislistBean()
                historyList!!.findsearchlist = historyItems
                cachedJson = gson!!.toJson(historyList)
                //保存数据道缓存
                CacheFactory.getFindCache().setFindSearchHistory(cachedJson)
            }
        }
        // The game opens whether or not the history was written.
        AcV2GameApp.launch(activity!!, gameid)
    }

    /**
     * 对搜索结果进行匹配和优先级进行排序
     *
     * @param source     数据源
     * @param key        搜索的关键字
     * @param searchType 搜索数据源
     */
    fun searchAndSort(source: ArrayList<E>, key: String, searchType: Int) {
        // Insertion sort: each match goes before the first kept item that compares greater, so
        // equal items keep source order. E.g. with [X, Y], where X.compareTo(new) <= 0 and
        // Y.compareTo(new) > 0, new lands at index 1.
        val sorted: ArrayList<MdFoundSearch<E>> = arrayListOf()
        // Without a listener nothing matches, so sorted stays empty and the list is cleared.
        listener?.let {
            for (i: Int in 0 until source.size) {
                val item: E = source[i]
                // 获取对应的索引
                val index: Int = it.searchIndex(key, item, searchType)
                // Integer.MIN_VALUE, the same value as the sourceIndex default, marks "no match"
                // and drops the item.
                if (index == Integer.MIN_VALUE) continue
                val newItem: MdFoundSearch<E> = it.buildItem(index, key, source[i])
                var added = false
                for (j: Int in 0 until sorted.size) {
                    // 如果当前项比遍历的数据索引更前就放到其前面
                    val mdFoundSearch: MdFoundSearch<E> = sorted[j]
                    if (mdFoundSearch.compareTo(newItem) > 0) {
                        sorted.add(j, newItem)
                        added = true
                        break
                    }
                }
                if (!added) {
                    sorted.add(newItem)
                }
            }
        }
        // The whole list is replaced, never merged with earlier results.
        clearData()
        setData(sorted, true)
    }

    override fun onFirstResume() {
        super.onFirstResume()
        if (firstShow) {
            firstShow = false
            // Only an AcFoundSearchFinal host is asked; other hosts must start the search
            // themselves.
            if (activity != null && AcFoundSearchFinal::class.java.isInstance(activity)) {
                (activity as AcFoundSearchFinal).searchFromIntent()
            }
        }
    }

    companion object {

        /**
         * 创建一个实例
         *
         * @param callback 搜索回调
         */
        fun <E> newInstance(callback: SearchCallback<E>?): FoundSearchFragment2<E> {
            // The constructor is internal, so this is how outside code gets an instance with its
            // callback set.
            return FoundSearchFragment2<E>().let {
                it.setListener(callback)
                it
            }
        }
    }
}
