package com.solterix.spring.beta.biz.adapter

import android.view.View

/**
 * Calls bindIfNeeded during construction, before any subclass property initializers run.
 */
abstract class BaseHolder<B : ListItem>(itemView: View) : BaseHolder2<B>(itemView) {

	init {
		bindIfNeeded()
	}
}
