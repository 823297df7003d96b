/*
 * A screen that hosts DebuggerListFragment through FragmentHostActivity and takes its toolbar
 * title from the developer-options string resource.
 */
package com.solterix.spring.beta.biz.activity.debugger

import android.support.v4.app.Fragment
import com.solterix.spring.R
import com.solterix.spring.beta.biz.activity.v2.FragmentHostActivity
import com.solterix.spring.beta.biz.fragment.debugger.DebuggerListFragment

class AcDebugger : FragmentHostActivity() {

	override fun createFragment(): Fragment {
		return DebuggerListFragment()
	}

	override fun getToolbarTitle(): String {
		return getString(R.string.string_title_setting_developer_options)
	}
}
