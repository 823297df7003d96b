/*
 * Shows a series of announcement pages one at a time in the inherited web view, with one button
 * below it. loadInitialUrl copies the "ANMT_SET" briefs from the arguments into briefs and shows
 * the first one. Each showNextItem call moves currentIndex forward, loads that brief's htmlUrl and
 * marks its id read in the behavior cache. It then relabels the button: it steps on to the next
 * page, or on the last brief it finishes the activity.
 */
package com.solterix.spring.beta.biz.fragment.v2

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import com.solterix.spring.R
import com.solterix.spring.beta.biz.fragment.BaseFragment
import com.solterix.spring.beta.biz.mdata.bean.BnV2AnmtBrief
import com.solterix.spring.beta.common.util.CommonUtils
import com.solterix.spring.beta.content.settings.CacheFactory
import com.solterix.spring.util.DensityUtil

class AnmtSetFragment : WebFragment() {

    companion object {

        fun newInstance(urls: Bundle): AnmtSetFragment {
            return BaseFragment.ArgumentBinder.attach(AnmtSetFragment(), urls)
        }

    }

    private var actionButton: TextView? = null

    private val briefs = ArrayList<BnV2AnmtBrief>()
    /**
     * Index of the brief on screen. It is -1 before any page is shown, so the first showNextItem
     * call lands on 0.
     */
    private var currentIndex = -1


    override fun initBottomLayout(container: FrameLayout) {
        val button = TextView(activity)
        val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(activity, 40f))
        val leftMargin = DensityUtil.dp2px(activity, 20f)
        val topMargin = DensityUtil.dp2px(activity, 30f)
        params.setMargins(leftMargin, topMargin, leftMargin, topMargin)
        params.gravity = Gravity.CENTER
        val gravity = Gravity.CENTER
        button.gravity = gravity
        button.setTextSize(15f)
        button.setTextColor(Color.WHITE)
        button.layoutParams = params
        button.setBackgroundResource(R.drawable.selector_v2_button_confirm)
        container.setBackgroundColor(Color.WHITE)
        container.addView(button)
        actionButton = button
    }

    override fun onWebViewCreated() = Unit

    override fun loadInitialUrl() {
        // If the list is null or empty, no page loads and the button gets no text or listener.
        val data = arguments?.getParcelableArrayList<BnV2AnmtBrief>("ANMT_SET")
        if (!CommonUtils.isEmpty(data)) {
            briefs.addAll(data!!)
            showNextItem()
        }
    }

    fun onPrepare() = Unit

    private fun showNextItem() {
        val targetIndex = currentIndex + 1
        if (CommonUtils.isEmpty(briefs) || CommonUtils.isIndexOutOfRange(briefs)) {
            return
        }
        currentIndex = targetIndex
        loadPage(targetIndex)
        // With three briefs, indices 0 and 1 get the "next" label, whose click calls this method
        // again. Index 2 gets the "know" label, whose click finishes the activity.
        if (targetIndex == briefs.size - 1) {
            // 最后一页
            actionButton?.text = activity!!.resources.getString(R.string.string_text_fragment_anmtset_know)
            (actionButton ?: return)
                .setOnClickListener { finishActivity() }
        } else {
            // 还有下一页
            actionButton?.text = activity!!.resources.getString(R.string.string_text_fragment_anmtset_next)
            (actionButton ?: return)
                .setOnClickListener { showNextItem() }
        }
    }

    private fun loadPage(index: Int) {
        if (CommonUtils.isEmpty(briefs) || CommonUtils.isIndexOutOfRange(briefs)) {
            return
        }
        val brief = briefs[index]
        // htmlUrl is asserted non-null, so a brief without one throws here before it is marked
        // read.
        webView.loadUrl(brief.htmlUrl!!)
        CacheFactory.getBehaviorCache().markRead(briefs[index].id)
    }

}
