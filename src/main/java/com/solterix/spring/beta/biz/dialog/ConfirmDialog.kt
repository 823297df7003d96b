/*
 * A dialog on the AbsDgV2Base layout with no extra content view. In onInit, after the base setup,
 * it sets its title and message to empty strings.
 */
package com.solterix.spring.beta.biz.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.solterix.core.dialogs.AbsDgV2Base

class ConfirmDialog(context: Context) : AbsDgV2Base(context) {

    companion object {}

    override fun inflateContent(inflater: LayoutInflater): View? {
        return null
    }

    override fun onInit() {
        super.onInit()
        setTitleText("", false)
        setMessage("")
    }
}
