package com.solterix.spring.beta.biz.dialog

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.solterix.core.dialogs.BaseDialog
import com.solterix.spring.R

class AlipayConfirmDialog(context: Activity) : BaseDialog(context) {
    private var nameView: TextView? = null
    private var phoneView: TextView? = null
    private var alipayView: TextView? = null

    var callback: AlipayConfirmListener? = null

    interface AlipayConfirmListener {
        fun onConfirm()
    }

    override fun onInit() {
        setCancelable(true)
        findViewById<View>(R.id.button_cancel)!!.setOnClickListener { dismiss() }

        findViewById<View>(R.id.button_confirm)!!.setOnClickListener { callback?.onConfirm() }

        nameView = findViewById(R.id.tv_namecontent) as TextView?
        phoneView = findViewById(R.id.tv_phonenum) as TextView?
        alipayView = findViewById(R.id.tv_alipaynum) as TextView?

    }

    override fun getLayoutId(): Int {
        return R.layout.dg_wallet_alipay_confirm
    }

    fun setAccountInfo(name: String, phonenum: String, alipaynum: String) {
        nameView?.text = name
        phoneView?.text = phonenum
        alipayView?.text = alipaynum
    }
}
