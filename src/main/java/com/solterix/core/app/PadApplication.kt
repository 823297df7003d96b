/*
 * Keeps a static reference to the running Application, set in onCreate, for code that has no
 * Context.
 */
package com.solterix.core.app

import android.app.Application

open class PadApplication : Application() {

    override fun onCreate() {
        super.onCreate()

        instance = this
    }

    companion object {
        private var instance: PadApplication? = null

        @JvmStatic
        fun requireInstance(): PadApplication {
            // Throws NullPointerException if called before onCreate has stored the instance.
            return instance!!
        }
    }
}
