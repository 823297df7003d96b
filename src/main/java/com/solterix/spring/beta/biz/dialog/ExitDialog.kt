/*
 * Confirmation dialog with a message and an optional checkbox whose checked state is reported to a
 * CheckListener.
 */
package com.solterix.spring.beta.biz.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.solterix.core.dialogs.AbsDgV2Base
import com.solterix.spring.R
import com.solterix.spring.beta.biz.view.CvDrawableText

class ExitDialog(context: Context)
	: AbsDgV2Base(context) {

	private var msgView:TextView? = null

	private var checkBox:CvDrawableText? = null

	private var listener: CheckListener? = null
	private var checked = false

	override fun inflateContent(inflater: LayoutInflater): View {
		val view = inflater.inflate(R.layout.view_dg_exit, null)
		msgView = view.findViewById(R.id.tv_msg)
		checkBox = view.findViewById(R.id.checkBox)
		return view
	}

	/**
	 * The listener hears the initial state at once, and each click flips checked, swaps the icon
	 * and notifies it again.
	 */
	fun bind(ick:Boolean, cl: CheckListener): ExitDialog {
		updateChecked(ick)
		listener = cl
		notifyListener(checked)
		checkBox?.setOnClickListener {
			updateChecked(!checked)
			notifyListener(checked)
		}
		return this
	}

	/**
	 * inflateContent must have run first, or the !! throws.
	 */
	fun hideCheckBox(){
		checkBox!!.visibility = View.GONE
	}

	/**
	 * The listener receives the stored checked value.
	 */
	fun notifyListener(ick: Boolean){
		listener!!.onChecked(checked)
	}

	fun updateCheckIcon(ick: Boolean){
		checkBox?.setDrawableResource(if(ick) R.drawable.ic_check else R.drawable.ic_nocheck)
	}

	fun setMessage(msg:String){
		msgView!!.text = msg
	}


	/**
	 * The field and the icon are updated together so they never drift apart.
	 */
	private fun updateChecked(ick: Boolean){
		checked = ick
		updateCheckIcon(ick)
	}


	public interface CheckListener{

		fun onChecked(checked:Boolean)
	}

	companion object
}
