/*
 * A dialog on the AbsDgV2Base layout that adds no content view and no setup of its own. Java code
 * can build it with the static EmptyDialog.create(context).
 */
package com.solterix.spring.beta.biz.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.solterix.core.dialogs.AbsDgV2Base

class EmptyDialog(context: Context) : AbsDgV2Base(context) {

    companion object {
        @JvmStatic
        fun create(context: Context): EmptyDialog {
            return EmptyDialog(context)
        }
    }

    override fun inflateContent(inflater: LayoutInflater): View? {
        return null
    }
}
