/*
 * Keeps the most recently created CoreApplication; requireInstance throws if onCreate has not run
 * yet.
 */
package com.solterix.core.app

import android.app.Application

open class CoreApplication : Application() {

	override fun onCreate() {
		super.onCreate()
		instance = this
	}

	companion object {
		private var instance: CoreApplication? = null

		@JvmStatic
		fun requireInstance(): CoreApplication = instance!!
	}
}
