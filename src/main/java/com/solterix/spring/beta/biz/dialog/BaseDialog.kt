/*
 * Builds a full-screen, untitled dialog that cannot be cancelled by back press or outside touch,
 * inflating its content from a subclass's layoutId during construction and then calling the
 * subclass's initView hook.
 */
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
abstract class BaseDialog @JvmOverloads constructor(
		context: Context, themeResId: Int = R.style.SpeedTest
) : Dialog(context, themeResId) {

	init {
		if (window != null) {
			window!!.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE)
		val layoutInflater = LayoutInflater.from(context)
		initContent(layoutInflater, context)
	}

	private fun initContent(layoutInflater: LayoutInflater, context: Context) {
		setCancelable(false)
		setCanceledOnTouchOutside(false)
		// layoutId and initView are reached from the constructor, before subclass fields are
		// initialized, so layoutId should come from a getter. A value of zero or less means no
		// content view is set.
		if (layoutId > 0) {
			val view = layoutInflater.inflate(layoutId, null)
			if (view != null)
				setContentView(view)
		}
		initView(context)
	}

	abstract val layoutId: Int

	protected open fun initView(context: Context) {}

}
