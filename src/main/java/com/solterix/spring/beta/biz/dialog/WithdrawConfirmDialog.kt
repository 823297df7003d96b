/*
 * A cancelable confirmation dialog with the withdraw-confirm layout. Its confirm button calls the
 * optional listener but does not dismiss the dialog, and no other button is wired here.
 */
package com.solterix.spring.beta.biz.dialog

import android.app.Activity
import android.view.View
import com.solterix.core.dialogs.BaseDialog
import com.solterix.spring.R

class WithdrawConfirmDialog(context: Activity) : BaseDialog(context) {

    var callback: WithdrawConfirmListener? = null

    interface WithdrawConfirmListener {
        fun onConfirm()
    }

    override fun onInit() {
        setCancelable(true)

        // While callback is null this tap does nothing, and the dialog stays open either way.
        findViewById<View>(R.id.button_confirm)!!.setOnClickListener { callback?.onConfirm() }

    }

    override fun getLayoutId(): Int {
        return R.layout.dg_wallet_withdraw_confirm
    }
}
