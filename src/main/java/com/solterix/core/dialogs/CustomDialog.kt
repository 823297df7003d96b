/*
 * A dialog on AbsDgV2Base that inflates no content view; create only calls the constructor.
 */
package com.solterix.core.dialogs

import android.content.Context
import android.view.LayoutInflater
import android.view.View

class CustomDialog : AbsDgV2Base {

	constructor(context: Context) : super(context)

	override fun inflateContent(inflater: LayoutInflater): View? {
		return null
	}

	companion object {

		fun create(context: Context): CustomDialog {
			return CustomDialog(context)
		}
	}
}
