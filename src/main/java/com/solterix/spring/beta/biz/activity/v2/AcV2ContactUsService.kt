/*
 * Shows a web page in a WebFragment2 built from the launching intent's extras, with no separate
 * content view and a white status bar where the platform supports it.
 */
package com.solterix.spring.beta.biz.activity.v2

import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View
import com.solterix.spring.beta.biz.fragment.v2.AnmtSetFragment
import com.solterix.spring.beta.biz.fragment.v2.WebFragment2

class AcV2ContactUsService : AcV2SimpleWeb() {

    private var contactUsFragment: AnmtSetFragment? = null

    override fun initContent(bundle: Bundle?) {
        super.initContent(bundle)
        // Window.statusBarColor exists only from API 21.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            val window = window
            window.statusBarColor = Color.parseColor("#FFFFFF")
        }
    }

    override fun finish() {
        if (null != contactUsFragment) {
            contactUsFragment?.onPrepare()
        }
        super.finish()
    }

    override fun createFragment(): Fragment {
        // The intent must carry extras, or the non-null assertion throws.
        return WebFragment2.newInstance(intent.extras!!)
    }

    override fun createContentView(): View? {
        return null
    }

    override fun useStatusBarColor(): Boolean {
        return false
    }

    companion object
}
