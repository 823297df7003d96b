package com.solterix.spring.beta.biz.dialog

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.Window
import android.view.WindowManager

import com.solterix.spring.R

/**
 *@Description:
 * Base dialog.
 *
 */
abstract class BaseDialog constructor(
		context: Context
) : Dialog(context, R.style.SpeedTest) {

	init {
		if (window != null) {
			window!!.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE)
		val layoutInflater = LayoutInflater.from(context)
		initContent(layoutInflater)
	}

	private fun initContent(layoutInflater: LayoutInflater) {
		setCancelable(false)
		setCanceledOnTouchOutside(false)
		if (layoutId > 0) {
			val view = layoutInflater.inflate(layoutId, null)
			if (view != null)
				setContentView(view)
		}
		onInit()
	}

	abstract val layoutId: Int

	protected open fun onInit() {}

}
