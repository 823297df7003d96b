/*
 * Shows a capsule-shaped download button with a centered label and reflects one DownloadTask's
 * state in its text, colors, progress and click action. onOperating, the
 * Operator.OperatingListener callback, forwards to updateState. updateState resets everything
 * through bindDefaultState and then, only when the game's download_url matches downloadUrl,
 * applies that state's look and click action. Clicks act through an operator created from
 * DownloadHub on first use, and text calls are redirected to the inner TextView.
 */
package com.solterix.spring.beta.biz.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.solterix.spring.AppContext
import com.solterix.spring.R
import com.solterix.spring.beta.biz.mdata.bean.BnV2GameAppBrief
import com.solterix.spring.beta.biz.view.progress.CvCapsuleProgress
import com.solterix.spring.beta.common.util.CommonUtils
import com.solterix.spring.beta.content.AlertHelper
import com.solterix.spring.beta.content.chub.DownState
import com.solterix.spring.beta.content.chub.DownloadHub
import com.solterix.spring.beta.content.chub.DownloadTask
import com.solterix.spring.beta.content.chub.Operation
import com.solterix.spring.beta.content.chub.Operator
import com.solterix.spring.util.ApkUtils
import java.io.File

class CvDownCapsuleButton : CvCapsuleProgress, Operator.OperatingListener<BnV2GameAppBrief, DownloadTask> {
    /**
     * Created in initViews; until then it is null, which the text overrides check for.
     */
    private var textView: TextView? = null

    constructor(context: Context) : super(context) {
        initViews(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews(context)
        // These attributes are read after initViews, so they replace the label and color set by
        // bindDefaultState. downText is passed through nullToEmpty, and a missing textsize falls
        // back to 14.
        val a = context.obtainStyledAttributes(attrs, R.styleable.CvDownCapsuleButton)
        val text = CommonUtils.nullToEmpty(a.getString(R.styleable.CvDownCapsuleButton_downText))
        setText(text)
        val textcolor = a.getColor(R.styleable.CvDownCapsuleButton_textcolor, -0x1)
        setTextColor(textcolor)
        val textsize = a.getFloat(R.styleable.CvDownCapsuleButton_textsize, 14f)
        setTextSize(textsize)
        // The TypedArray must be recycled once the last attribute has been read.
        a.recycle()
    }

    /**
     * Text color for the downloading, waiting and failed states.
     */
    private val normalColor = Color.parseColor("#222222")
    /**
     * Read once from the superclass during construction; active states use it as the inner
     * background, while the default state uses progressBgColor.
     */
    private val progressInnerColor = progressInnerBgColor
    /**
     * Compared with each update's download_url; an update for a different URL leaves the button in
     * its default state.
     */
    private var downloadUrl: String? = null
    /**
     * Created on first read from DownloadHub with this view passed in, then reused, so every click
     * handler acts through the same operator.
     */
    private var operator: DownloadHub.DownloadOperation? = null
        private get() {
            if (null == field) {
                field = DownloadHub.getInstance().createOperator(this)
            }
            return field
        }

    /**
     * Adds a wrap-content TextView centered in the frame, then applies the default state so the
     * button works before any update arrives.
     */
    private fun initViews(context: Context) {
        textView = TextView(context)
        val params =
            FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        params.gravity = Gravity.CENTER
        textView!!.layoutParams = params
        addView(textView)
        bindDefaultState()
    }

    /**
     * updateState calls this first, so no label, color, background or click handler from an
     * earlier state carries over.
     */
    private fun bindDefaultState() {
        setText(AppContext.getInstance().resources.getString(R.string.string_text_view_cvv3gamedowncpt_down))
        setTextColor(-0x1)
        setInnerBgColor(progressBgColor)
        setOnClickListener { v: View? -> operator!!.startTask() }
    }

    /**
     * Gives the confirm dialog a Runnable that calls runInterpose on the wrapped task.
     */
    private class ProductRunnable(private val product: DownloadTask) : Runnable {
        override fun run() {
            product.runInterpose()
        }
    }

    /**
     * Every call starts from the default state, so each branch sets only what differs from it.
     * DOWNING and INS_ED install their own click handler and return. INTERVENTION and unknown
     * states return with the default click. WAITING, DOWN_ED and EXCEPTION build a listener that
     * is applied at the end.
     */
    fun updateState(res: BnV2GameAppBrief, product: DownloadTask, details: Operation) {
        println("grgrgr::" + product.progress + "|" + res.game_name + "|" + hashCode())
        bindDefaultState()
        // CommonUtils.equalsSafe compares the URLs; when they differ, the default state stays in
        // place.
        if (CommonUtils.equalsSafe(res.download_url, downloadUrl)) {
            var listener: OnClickListener? = null
            when (product.state) {
                // Downloading: shows the stop label and the progress, and a click pauses the task.
                DownState.DOWNING -> {
                    setText(
                        AppContext.getInstance().resources.getString(
                            R.string.string_text_view_cvv3gamedowncpt_stop
                        )
                    )
                    setTextColor(normalColor)
                    setInnerBgColor(progressInnerColor)
                    setOnClickListener { v: View? -> operator!!.pauseTask() }
                    setProgress(product.progress)
                    return
                }
                // Waiting: shows the progress with the continue label, and a click starts the task
                // again.
                DownState.WAITING -> {
                    setTextColor(normalColor)
                    setText(
                        AppContext.getInstance().resources.getString(
                            R.string.string_text_view_cvv3gamedowncpt_goon
                        )
                    )
                    setInnerBgColor(progressInnerColor)
                    setProgress(product.progress)
                    listener = OnClickListener { view -> operator!!.startTask() }
                }
                // Installed: a click launches the app by pkgname, and the color and background
                // stay as bindDefaultState left them.
                DownState.INS_ED -> {
                    setText(
                        AppContext.getInstance().resources.getString(
                            R.string.string_text_view_cvv3gamedowncpt_start
                        )
                    )
                    setOnClickListener { v: View? ->
                        ApkUtils.launchApp(
                            context,
                            res.pkgname
                        )
                    }
                    return
                }
                // Downloaded: a click installs the APK at localPath only if that file exists;
                // otherwise the click does nothing.
                DownState.DOWN_ED -> {
                    setText(
                        AppContext.getInstance().resources.getString(
                            R.string.string_text_view_cvv3gamedowncpt_install
                        )
                    )
                    listener = OnClickListener {
                        val target = File(product.localPath)
                        if (target.exists()) ApkUtils.installApk(context, target)
                    }
                }
                // Failed: a click resumes the task and then starts it, in that order.
                DownState.EXCEPTION -> {
                    setTextColor(normalColor)
                    setInnerBgColor(progressInnerColor)
                    setText(
                        AppContext.getInstance().resources.getString(
                            R.string.string_text_view_cvv3gamedowncpt_retry
                        )
                    )
                    listener = OnClickListener { onView: View? ->
                        operator!!.resumeTask()
                        operator!!.startTask()
                    }
                }
                // The confirm dialog opens only when the operator matches details.selfId. In
                // either case the button keeps its default look and click.
                DownState.INTERVENTION -> {
                    if (operator!!.matchesId(details.selfId)) {
                        Log.e("dialog", "showCvDownCapsuleButton")
                        AlertHelper.ConfirmDialog.showConfirm(context, ProductRunnable(product))
                    }
                    return
                }
                else -> {
                    bindDefaultState()
                    return
                }
            }
            // Reached only from WAITING, DOWN_ED and EXCEPTION, each of which assigned listener,
            // so it is non-null here.
            setOnClickListener(listener)
        }
    }

    /**
     * A null argument throws NullPointerException.
     */
    override fun onOperating(group: BnV2GameAppBrief?, item: DownloadTask?, details: Operation?) {
        updateState(group!!, item!!, details!!)
    }

    /**
     * These setters write to the inner TextView and do nothing while textView is still null.
     */
    override fun setText(text: String) {
        if (null != textView) textView!!.text = text
    }

    override fun setTextColor(textColor: Int) {
        if (null != textView) textView!!.setTextColor(textColor)
    }

    override fun setTextSize(textSize: Float) {
        if (null != textView) textView!!.textSize = textSize
    }
}
