/*
 * Searches a list of FindSearchBean entries passed in by start, handing ranking and item building
 * to FoundSearchFragment2 through a FoundSearchCallbackImpl. The "content" extra can seed a search
 * through searchFromIntent.
 */
package com.solterix.spring.beta.biz.activity.v2

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import com.solterix.spring.bean.FindSearchBean
import com.solterix.spring.beta.biz.fragment.v2.FoundSearchFragment2
import com.solterix.spring.beta.common.util.CommonUtils

/**
 * Activity of found search.
 */
class AcFoundSearchFinal : SearchBarActivity() {
    private var foundFragment: FoundSearchFragment2<FindSearchBean>? = null
    private var maxNameLength = 0

    private val results = ArrayList<FindSearchBean>()

    companion object {
        @JvmStatic
        fun start(act: Activity, data: ArrayList<FindSearchBean>, content: String) {
            val intent = Intent().apply {
                setClass(act, AcFoundSearchFinal::class.java)
                putParcelableArrayListExtra("KEY_GAEM_SEARCH_DATA", data)
                putExtra("content", content)
            }
            act.startActivity(intent)
        }
    }

    override fun onSearchTextChanged(searchKey: String) {
        foundFragment?.searchAndSort(results, searchKey, maxNameLength)
    }

    override fun createFragment(): Fragment {
        foundFragment = FoundSearchFragment2.newInstance(FoundSearchCallbackImpl())
        return foundFragment!!
    }

    /**
     * Searches with the launch content only when it is non-empty; if foundFragment has not been
     * created yet, the safe call in onSearchTextChanged makes this a no-op.
     */
    fun searchFromIntent() {
        val content = intent?.getStringExtra("content")
        if (!CommonUtils.isNullOrEmpty(content)) {
            onSearchTextChanged(content!!)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val req = this.intent.getParcelableArrayListExtra<FindSearchBean>("KEY_GAEM_SEARCH_DATA")
        // Entries with a null game_name are still added to results; they only skip the max length
        // update.
        if (!CommonUtils.isEmpty(req)) {
            req?.forEach {
                if (null != it.game_name) {
                    maxNameLength = Math.max(maxNameLength, it.game_name.length)
                }
                results.add(it)
            }
        }
    }
}
