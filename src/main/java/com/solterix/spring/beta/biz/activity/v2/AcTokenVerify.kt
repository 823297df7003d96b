/*
 * Second login step: the account name and password arrive as extras, a cooldown button requests a
 * verification code, and a login button submits name, password, typed code and device info. The
 * cooldown button is gated by verified: while it is false, shouldIntercept opens a VcodeDialog,
 * and finishing the dialog's code stores it as token, sets verified and clicks the button again so
 * the request goes through. onFinish clears verified before sending the code request, so each
 * later request needs a new dialog entry. A successful login sets RESULT_OK and closes the screen.
 */
package com.solterix.spring.beta.biz.activity.v2

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import com.jyn.vcview.VerificationCodeView
import com.solterix.spring.R
import com.solterix.spring.beta.biz.dialog.VcodeDialog
import com.solterix.spring.beta.biz.mdata.bean.BnAccountInfo
import com.solterix.spring.beta.biz.view.CvCoolDownButton
import com.solterix.spring.beta.common.util.CommonUtils
import com.solterix.spring.beta.common.util.ToastUtils
import com.solterix.spring.beta.content.AccountDelegate
import com.solterix.spring.beta.network.http.HttpCallback
import com.solterix.spring.beta.network.http.HttpCallback2
import com.solterix.spring.util.DeviceInfo

class AcTokenVerify : ToolbarActivity() {
    private var verifyDialog: VcodeDialog? = null
    private var cooldownButton: CvCoolDownButton? = null
    /**
     * True only from completing the dialog code until the next onFinish; it decides whether
     * shouldIntercept blocks the button.
     */
    private var verified = false
    /**
     * Code entered in the dialog, sent with the name in sendQuickVerifyCode; reset to empty when
     * the dialog is first created.
     */
    private var token = ""

    companion object {
        @JvmStatic
        fun launch(act: Activity, name: String, pwd: String) {
            val intent = Intent(act, AcTokenVerify::class.java).run {
                putExtra("name", name)
                putExtra("", pwd)
                this
            }
            // The RESULT_OK set after a successful login reaches act under request code 123.
            act.startActivityForResult(intent, 123)
        }
    }

    private fun readNameExtra() = intent.getStringExtra("name")
    private fun readPwdExtra() = intent.getStringExtra("")
    override fun initContent(savedInstanceState: Bundle?) {
        cooldownButton = (findViewById(R.id.btn_verify) as CvCoolDownButton?)
        cooldownButton?.setCooldownListener(object : CvCoolDownButton.CooldownListener() {
            // Returning true blocks the button's normal handling; the dialog is built once and
            // reused, and only its phone text is refreshed on each show.
            override fun shouldIntercept(): Boolean {
                val verifyToken = isVerified()
                if (!verifyToken) {
                    if (verifyDialog == null) {
                        verifyDialog = VcodeDialog(this@AcTokenVerify)
                        setToken("")
                        verifyDialog!!.setCodeFinishListener(object : VerificationCodeView.OnCodeFinishListener {
                            override fun a(view: View, content: String) {
                            }

                            override fun b(view: View, content: String) {
                                setToken(content)
                                setVerified(true)
                                verifyDialog!!.dismiss()
                                // With verified now true, this repeated click passes
                                // shouldIntercept, which returns false.
                                cooldownButton!!.performClick()
                            }
                        })

                    }
                    // Throws if the name extra is missing, since readNameExtra is forced non-null
                    // here.
                    verifyDialog!!.setPhone(readNameExtra()!!)
                    verifyDialog!!.show()
                    return true
                }
                return false
            }

            override fun onFinish(button: CvCoolDownButton) {
                // Reset first so the next press asks for a fresh code, whether or not this request
                // succeeds.
                setVerified(false)
                AccountDelegate.sendQuickVerifyCode(readNameExtra()!!, getToken(), object : HttpCallback<String>(String::class.java) {
                    override fun onResponse(response: String) {
                        if (!CommonUtils.isNullOrEmpty(msg)) {
                            ToastUtils.show(this@AcTokenVerify, msg)
                        }
                    }

                    override fun onFailure(e: Exception?, errno: Int, msg: String?) {
                        if (!CommonUtils.isNullOrEmpty(msg)) {
                            ToastUtils.show(this@AcTokenVerify, msg)
                        }
                        // On failure the button's cooldown is started from here.
                        button.startCooldown()
                    }
                })
            }
        })

        val edit = findViewById<EditText>(R.id.et_vercode)!!
        var loginButton = findViewById<View>(R.id.btn_reg)!!
        loginButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showLoading()
                val name = readNameExtra()
                val pwd = readPwdExtra()
                val code = edit.text.toString()


                // name and pwd are forced non-null, so a missing extra throws here; the typed code
                // is trimmed of surrounding whitespace before sending.
                AccountDelegate.deviceCodeLogin(name!!, pwd!!,code.trim(), DeviceInfo.getDeviceInfo(), object : HttpCallback2<BnAccountInfo>(BnAccountInfo::class.java) {
                    override fun onResponse(response: BnAccountInfo) {
                        super.onResponse(response)

                        loginButton.isEnabled = true
                        dismissLoading()
                        // The caller receives RESULT_OK with no data intent.
                        setResult(Activity.RESULT_OK)
                        this@AcTokenVerify.finish()
                    }

                    override fun onFailure(e: Exception, errno: Int, msg: String) {
                        dismissLoading()
                        loginButton.isEnabled = true

                        if (!CommonUtils.isNullOrEmpty(msg)) {
                            ToastUtils.show(this@AcTokenVerify, msg)
                        }

                    }
                })
            }
        })
    }

    fun setToken(token: String) {
        this.token = token
    }

    fun setVerified(verified: Boolean) {
        this.verified = verified
    }

    override fun getLayoutId() = R.layout.ac_token_verify


    override fun getToolbarTitle(): String {
        val title = getString(R.string.string_title_setting_verify_token)
        return title
    }

    fun isVerified() = verified
    fun getToken() = token
}
