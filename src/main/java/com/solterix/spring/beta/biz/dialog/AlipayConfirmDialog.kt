/*
 * A cancelable confirmation dialog that shows an account holder's name, phone number and Alipay
 * account, all passed to setAccountInfo. Its confirm button reports to an optional listener, and
 * its cancel button only dismisses the dialog.
 */
package com.solterix.spring.beta.biz.dialog

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.solterix.core.dialogs.BaseDialog
import com.solterix.spring.R

class AlipayConfirmDialog(context: Activity) : BaseDialog(context) {
    // set by onInit, which runs in the super constructor: no initializer may reset them after it
    private lateinit var nameView: TextView
    private lateinit var phoneView: TextView
    private lateinit var alipayView: TextView

    var callback: AlipayConfirmListener? = null

    interface AlipayConfirmListener {
        fun onConfirm()
    }

    override fun onInit() {
        setCancelable(true)
        findViewById<View>(R.id.button_cancel)!!.setOnClickListener { dismiss() }

        // Confirm does not dismiss the dialog, and the tap does nothing while callback is null.
        findViewById<View>(R.id.button_confirm)!!.setOnClickListener { callback?.onConfirm() }

        nameView = findViewById<TextView>(R.id.tv_namecontent)!!
        phoneView = findViewById<TextView>(R.id.tv_phonenum)!!
        alipayView = findViewById<TextView>(R.id.tv_alipaynum)!!

    }

    override fun getLayoutId(): Int {
        return R.layout.dg_wallet_alipay_confirm
    }

    /**
     * Fills the three views that onInit found, so it can be called as soon as the constructor has
     * returned.
     */
    fun setAccountInfo(name: String, phonenum: String, alipaynum: String) {
        nameView.text = name
        phoneView.text = phonenum
        alipayView.text = alipaynum
    }
}
