/*
 * Renders a rounded download button that mirrors one APK's state in a shared download hub and
 * offers the matching action on click. bindApk records the URL and registers it with a lazily
 * created operator. That operator calls onOperating back on each change. onOperating resets the
 * button, then sets the text, colour and click handler for each DownState when the event's URL
 * matches. Progress is drawn as a background shape under either a full-width shape or a
 * left-rounded shape cut to the progress fraction, as progressFull selects. Call release when the
 * view is dropped so its operator is removed.
 */
package com.solterix.spring.beta.biz.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.solterix.spring.AppContext
import com.solterix.spring.R
import com.solterix.spring.beta.biz.mdata.bean.BnV2GameAppBrief
import com.solterix.spring.beta.biz.view.progress.HorizontalProgressLayout
import com.solterix.spring.beta.common.util.CommonUtils
import com.solterix.spring.beta.content.AlertHelper
import com.solterix.spring.beta.content.chub.DownState
import com.solterix.spring.beta.content.chub.DownloadHub
import com.solterix.spring.beta.content.chub.DownloadTask
import com.solterix.spring.beta.content.chub.Operation
import com.solterix.spring.beta.content.chub.Operator
import com.solterix.spring.util.ApkUtils
import java.io.File

class CvDownRCButton : HorizontalProgressLayout, Operator.OperatingListener<BnV2GameAppBrief, DownloadTask>  {
	/**
	 * With this constructor no shapes are built, so onDraw and the bounds updates skip all three,
	 * and resetButton does not run until a state event arrives.
	 */
	constructor(context:Context) : super(context) {
		this.initViews(context)
	}

	private fun initViews(context:Context) {
		this.textView = TextView(context)
		var llp = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
		llp.gravity = Gravity.CENTER
		textView!!.layoutParams = llp
		this.addView(this.textView)
	}

	constructor(context:Context, set:AttributeSet?) : super(context,set) {
		this.initViews(context)
		// Only index 0 of the styleable is read, as the corner radius; if it is absent the default
		// 0 gives square corners.
		val array = context.obtainStyledAttributes(set, R.styleable.CvDownRCButton)
		val dp2px = array.getDimension(0, 0f)
		var radiusSize = Array<Float>(8, {0f})
		// the partial progress shape only rounds its left-hand corners
		var radius2Size = Array<Float>(8, {0f})
		var index = 0
		var len = radiusSize.size
		// RoundRectShape takes x/y radius pairs clockwise from the top-left, so indices 0,1 and
		// 6,7 are the top-left and bottom-left corners.
		while (index < len) {
			radiusSize[index] = dp2px
			if(index<2||index>5){
				radius2Size[index] = dp2px
			}
			index = index + 1
		}
		array.recycle()
		this.backgroundDrawable = this.createShape(radiusSize, this.getProgressBgColor())
		this.progressDrawable = this.createShape(radiusSize, this.getProgressColor())
		this.fullDrawable = this.createShape(radius2Size, this.getProgressColor())
		this.resetButton()
	}

	private fun createShape(radius:Array<Float>, color:Int):ShapeDrawable {
		// With no inset the shape is a solid rounded rectangle filled with the given colour.
		var drawable = ShapeDrawable(RoundRectShape(radius.toFloatArray(), null, null))
		var v1 = drawable.paint
		v1.color = color
		v1 = drawable.paint
		v1.style = Paint.Style.FILL
		return drawable
	}

	private fun getDownloadManager():DownloadHub.DownloadOperation {
		// Created once on first use; the hub gets this view as the listener that receives
		// onOperating.
		if (this.downloadManager == null) {
			this.downloadManager = DownloadHub.getInstance().createOperator(this)
		}

		return this.downloadManager!!
	}

	private fun resetButton() {
		// Restores the idle look: the full-width shape, white text (-1 is opaque white), the
		// download label and a click that starts the task. onOperating calls this first, so every
		// state starts from here.
		this.progressFull = true
		this.setText(AppContext.ins().resources.getString(com.solterix.spring.R.string.string_text_view_cvv3gamedowncpt_down))
		this.setTextColor(-1)
		this.setOnClickListener(object : View.OnClickListener {
			override fun onClick(p0: View?) {
				getDownloadManager().startTask()
			}

		})
	}

	fun bindApk(apkUrl:String, brief:BnV2GameAppBrief) {
		// An ischanges of 1 forces one re-registration even for the same URL and is cleared here.
		// Otherwise a repeat bind of the bound URL returns early without resetting or registering.
		if(ischanges==1){
			this.ischanges = 0
		}else{
			if (CommonUtils.equalsSafe(apkUrl, this.apkUrl)) {
				return
			}
		}

		this.apkUrl = apkUrl
		this.resetButton()
		this.getDownloadManager().register(apkUrl, brief)
	}

	fun release() {
		// Does nothing if getDownloadManager was never called.
		if (this.downloadManager != null) {
			this.downloadManager!!.removeOperator()
		}
	}

	fun setText(text:String) {
		if (this.textView != null) {
			this.textView!!.setText(text)
		}
	}

	fun setTextColor(color:Int) {
		if (this.textView != null) {
			this.textView!!.setTextColor(color)
		}
	}

	fun setischange(k:Int){
		this.ischanges = k
	}

	fun getInstalled():Int{
		return this.mInstall
	}

	fun setTextSize(textSize:Float) {
		if (this.textView != null) {
			this.textView!!.setTextSize(textSize)
		}
	}

	override fun onDraw(canvas:Canvas) {
		this.backgroundDrawable?.draw(canvas)
		// When progressFull is true the full-width shape is drawn; when it is false the shape
		// clipped to the progress is drawn over the background.
		if (this.progressFull) {
			this.progressDrawable?.draw(canvas)
		} else {
			this.fullDrawable?.draw(canvas)
		}
	}

	override fun onMeasure(widthMeasureSpec:Int, heightMeasureSpec:Int) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec)
		if (this.progressDrawable != null) {
			// fullDrawable is left out here; its width is set in onProgressChanged.
			this.progressDrawable!!.setBounds(0, 0, this.getW(), this.getH())
		}

		if (this.backgroundDrawable != null) {
			this.backgroundDrawable!!.setBounds(0, 0, this.getW(), this.getH())
		}

	}

	override fun setProgress(progress:Float) {
		super.setProgress(progress)
		// The value alone picks the shape: 0.4 selects the clipped shape, while 1.0 or more
		// selects the full-width one.
		this.progressFull = progress >= 1.0f
	}

	override fun onProgressChanged(progress:Float) {
		if (this.fullDrawable != null) {
			// The right edge follows the fraction: at width 300 and progress 0.4 the bounds run
			// from 0 to 120.
			this.fullDrawable!!.setBounds(0, 0, (this.getW().toFloat() * progress).toInt(), this.getH())
		}

	}

	override fun onOperating(res:BnV2GameAppBrief, product:DownloadTask, details:Operation) {
		// The button is reset first, so events whose download_url differs from the bound URL leave
		// it in the idle state.
		this.resetButton()
		if (CommonUtils.equalsSafe(res.download_url, this.apkUrl)) {
			when (product.state) {
				DownState.DOWN_ED -> {
					this.setTextColor(Color.parseColor("#246fc4"))
					this.setText(AppContext.ins().resources.getString(com.solterix.spring.R.string.string_text_view_cvv3gamedowncpt_install))
					// Nothing shown sets this back to 0; getInstalled reports it.
					mInstall = 1
					this.setOnClickListener(object : View.OnClickListener {
						override fun onClick(v: View?) {
							val file = File(product.localPath)
							ApkUtils.installApk(context, file)
						}
					})
				}

				DownState.DOWNING -> {
					this.setText(CommonUtils.formatFileSize(product.totalBytes) + "/" + CommonUtils.formatFileSize(product.downloadedBytes))
					this.setTextColor(Color.parseColor("#246fc4"))
					// setProgress below sets progressFull again from product.progress, so this
					// value lasts only until that call.
					this.progressFull = false
					this.setOnClickListener(object : View.OnClickListener {
						override fun onClick(p0: View?) {
							getDownloadManager().pauseTask()
						}

					})
					this.setProgress(product.progress)
				}

				DownState.EXCEPTION -> {
					this.setTextColor(Color.parseColor("#246fc4"))
					this.setText(AppContext.ins().resources.getString(com.solterix.spring.R.string.string_text_view_cvv3gamedowncpt_retry))
					this.setOnClickListener(object : View.OnClickListener {
						override fun onClick(p0: View?) {
							// Retry resumes the task and then starts it, the same pair that
							// UPGRADE uses.
							getDownloadManager().resumeTask()
							getDownloadManager().startTask()
						}

					})
				}

				DownState.INS_ED -> {
					this.setTextColor(-1)
					this.setText(AppContext.ins().resources.getString(com.solterix.spring.R.string.string_text_view_cvv3gamedowncpt_start))
					this.setOnClickListener(object : View.OnClickListener {
						override fun onClick(p0: View?) {
							ApkUtils.launchApp(this@CvDownRCButton.context, res.pkgname)
						}

					})
				}

				// Only the operator whose id matches the event's self id shows the confirm dialog,
				// whose runnable calls runInterpose on the task. The button keeps its reset look.
				DownState.INTERVENTION -> if (this.getDownloadManager().matchesId(details.getSelfId())) {
					AlertHelper.ConfirmDialog.showConfirm(this.context, ProductActionRunnable(product))
				}

				DownState.PAUSE -> {
					this.setTextColor(Color.parseColor("#246fc4"))
					this.setText(AppContext.ins().resources.getString(com.solterix.spring.R.string.string_text_view_cvv3gamedowncpt_goon))
					this.setOnClickListener(object : View.OnClickListener {
						override fun onClick(p0: View?) {
							getDownloadManager().startTask()
						}

					})
					this.setProgress(product.progress)
				}

				DownState.UPGRADE -> {
					this.setTextColor(-1)
					this.setText(AppContext.ins().resources.getString(com.solterix.spring.R.string.string_text_view_cvv3gamedowncpt_update))
					this.setOnClickListener(object : View.OnClickListener {
						override fun onClick(p0: View?) {
							getDownloadManager().resumeTask()
							getDownloadManager().startTask()
						}

					})
				}

				DownState.WAITING -> {
					this.setTextColor(Color.parseColor("#246fc4"))
					this.setText(AppContext.ins().resources.getString(com.solterix.spring.R.string.string_text_view_cvv3gamedowncpt_waitingfor))
					this.setOnClickListener(object : View.OnClickListener {
						override fun onClick(p0: View?) {
							getDownloadManager().startTask()
						}

					})
					this.setProgress(product.progress)
				}

				else -> this.resetButton()
			}
		}

	}

	private var textView:TextView? = null
	private var downloadManager:DownloadHub.DownloadOperation? = null
	private var apkUrl:String? = null
	public var versionCode:Int = 0
	public var ischanges:Int = 0
	public var mInstall:Int = 0
	private var textColor:Int = Color.parseColor("#222222")
	/**
	 * True selects progressDrawable (full width) in onDraw, and false selects fullDrawable (cut to
	 * the progress).
	 */
	private var progressFull:Boolean = true
	private var backgroundDrawable:ShapeDrawable? = null
	private var progressDrawable:ShapeDrawable? = null
	private var fullDrawable:ShapeDrawable? = null
}
