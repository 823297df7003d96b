/*
 * Hosts a vow pool fragment whose pool type lives in a static companion field. Start stores the
 * type there and as an intent extra, and onCreate copies the extra back before the fragment and
 * title are read.
 */
package com.solterix.spring.beta.biz.activity.v2

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import com.solterix.spring.R
import com.solterix.spring.beta.biz.fragment.v2.VowPoolFragment

class AcV2VowPool : SimpleFragmentActivity() {

    override fun createFragment(): Fragment {
        // Throws if no type was ever stored, since the field starts as null.
        return VowPoolFragment(vowPoolType!!)
    }

    override fun getToolbarTitle(): String {
        // Type 0 gets the pool title; any other value, null included, gets the coming-soon string.
        return when (vowPoolType) {
            0 -> resources.getString(R.string.vow_pool_title)

            else -> resources.getString(R.string.vow_pool_wish_assist_coming_soon)
        }
    }

    companion object Launcher {
        /**
         * Shared by all instances, so the latest start call decides the type.
         */
        private var vowPoolType: Int ? = null
        fun setVowPoolType(type: Int?) {
            vowPoolType = type
        }
        @JvmStatic
        fun start(act: Activity, vowPoolType: Int) {
            setVowPoolType(vowPoolType)
            act.startActivity(Intent(act, AcV2VowPool::class.java).putExtra("vowPoolType", vowPoolType))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes results on to the current fragment too, skipped when there is none.
        getCurrentFragment()?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // after a restart the type comes back from the intent
        if (intent.hasExtra("vowPoolType")) setVowPoolType(intent.getIntExtra("vowPoolType", 0))
        // The field is refreshed before super.onCreate so it is set before the base class setup
        // runs.
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vow_pool)
    }

}
