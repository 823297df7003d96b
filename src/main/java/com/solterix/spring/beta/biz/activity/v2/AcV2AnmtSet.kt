/*
 * Shows a list of BnV2AnmtBrief entries in an AnmtSetFragment inside the AcV2SimpleWeb shell, and
 * lets the fragment run onPrepare just before the activity closes.
 */
package com.solterix.spring.beta.biz.activity.v2

import android.app.Activity
import android.content.Intent
import android.support.v4.app.Fragment
import com.solterix.spring.beta.biz.fragment.v2.AnmtSetFragment
import com.solterix.spring.beta.biz.mdata.bean.BnV2AnmtBrief

class AcV2AnmtSet : AcV2SimpleWeb() {
    private var anmtFragment: AnmtSetFragment? = null

    companion object{
        @JvmStatic
        fun start(act: Activity, pageTitle: String, webUrls: ArrayList<BnV2AnmtBrief>) {
            val intent = Intent(act, AcV2AnmtSet::class.java).run {
                putExtra("ACT_TITLE",pageTitle)
                putParcelableArrayListExtra("ANMT_SET",webUrls)
                this
            }
            act.startActivity(intent)
        }
    }

    override fun finish() {
        anmtFragment?.onPrepare()
        super.finish()
    }

    override fun createFragment(): Fragment {
        var arg=intent.extras
        // All intent extras, including ACT_TITLE and ANMT_SET from start, go to the fragment; the
        // extras must exist, since arg is forced non-null.
        anmtFragment= AnmtSetFragment.newInstance(arg!!)
        return anmtFragment!!

    }
}
