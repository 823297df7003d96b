/*
 * Binds a phone number to the account on a screen built from the password-change screen it
 * extends. The submit button sends phone, new password and SMS code through
 * AccountDelegate.bindPhone. The code button needs a graphic code first, in this order: a tap with
 * codeVerified false opens VcodeDialog. Finishing the dialog stores verifyCode, sets codeVerified
 * and clicks the button again, so shouldIntercept now lets it through. onFinish then clears
 * codeVerified and requests the SMS with that verifyCode.
 */
package com.solterix.spring.beta.biz.activity.v2

import android.util.Log
import android.view.View
import android.widget.Button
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

class AcV2BindPhone : AcV2ChangePwd() {

    private var verifyCodeDialog: VcodeDialog? = null

    /**
     * 马上绑定
     */
    override fun onRightButtonClick(b: View) {
        val newPassword = (findViewById<View>(R.id.edit_v2_change_pwd_new_pwd) as EditText).text.toString()
        val verify = (findViewById<View>(R.id.edit_v2_get_change_pwd_vrify_code) as EditText).text.toString()

        // Both fields are checked before the button is disabled, so a missing-field toast leaves
        // the button usable.
        if (CommonUtils.isAnyEmpty(newPassword, verify)) {
            ToastUtils.show(this, R.string.string_toast_bind_phone_pwd_required)
            return
        }

        // 防重单击
        if (!b.isEnabled) {
            return
        }
        // Disabling the button blocks double submission; every later exit path (empty phone,
        // response, failure) turns it back on.
        b.isEnabled = false

        // Reads the inherited phoneNumber once, so the value that is checked is the same one that
        // is sent.
        val phoneNumber = phoneNumber

        if (CommonUtils.isNullOrEmpty(phoneNumber)) {
            ToastUtils.show(this, R.string.string_toast_bind_phone_phonenum_required)
            b.isEnabled = true
            return
        }

        // Only the phone number is trimmed before sending; password and code go as typed.
        AccountDelegate.bindPhone(phoneNumber.trim(), newPassword, verify, object : HttpCallback2<BnAccountInfo>(BnAccountInfo::class.java) {
            override fun onResponse(response: BnAccountInfo) {
                ToastUtils.show(this@AcV2BindPhone, R.string.string_toast_bind_phone_sucees)
                b.isEnabled = true
                // The button is re-enabled before the screen closes on success.
                finish()
            }

            override fun onFailure(e: Exception, code: Int, msg: String) {
                // Unlike the send-code failure below, there is no fallback text here, so an empty
                // message shows nothing.
                if (!CommonUtils.isNullOrEmpty(msg)) ToastUtils.show(this@AcV2BindPhone, msg)
                b.isEnabled = true
            }
        })
    }


    // 设置标题
    override protected fun getToolbarTitle(): String {
        return getString(R.string.string_title_bind_phone)
    }

    /**
     * Turns the phone field on and relabels the submit button with the bind text.
     */
    override fun initPhoneField() {
        val textPhone = findViewById<View>(R.id.text_phone_number)
        textPhone?.isEnabled = true
        findViewById<Button>(R.id.button_v2_get_change_pwd_done)?.text = getString(R.string.string_button_bind_phone_confirm)
    }


    // 网络请求
    override fun initVerifyCodeButton() {
        coolDownButton = findViewById<CvCoolDownButton>(R.id.btn_verify)
        coolDownButton.setCooldownListener(object : CvCoolDownButton.CooldownListener() {
            // Returns true when the phone is empty or no graphic code has been entered yet, and
            // false only when both are present.
            override fun shouldIntercept(): Boolean {
                val phoneNumber = phoneNumber

                // 未输入手机号码
                if (CommonUtils.isNullOrEmpty(phoneNumber)) {
                    val string = resources.getString(R.string.string_toast_activity_login_inputphone)
                    ToastUtils.show(this@AcV2BindPhone, string)
                    return true
                }

                // 图形验证码未输入
                if (!codeVerified) {
                    // The dialog and its listener are created only once and then reused;
                    // verifyCode is cleared only at that first creation.
                    if (verifyCodeDialog == null) {
                        verifyCodeDialog = VcodeDialog(this@AcV2BindPhone)
                        verifyCode = ""

                        verifyCodeDialog!!.setCodeFinishListener(object : VerificationCodeView.OnCodeFinishListener {
                            override fun a(view: View, content: String) {

                            }

                            // Stores the entered graphic code and marks it verified, then clicks
                            // the button again so shouldIntercept now returns false.
                            override fun b(view: View, content: String) {
                                Log.e("onComplete", content)
                                verifyCode = content
                                codeVerified = true
                                verifyCodeDialog!!.dismiss()
                                coolDownButton.performClick()
                            }
                        })
                    }
                    // The phone is passed on every show because the user may edit it between taps.
                    verifyCodeDialog!!.setPhone(phoneNumber)
                    verifyCodeDialog!!.show()

                    return true
                }
                return false
            }

            override fun onFinish(button: CvCoolDownButton) {
                // Cleared before the request so the next SMS needs a fresh graphic code.
                codeVerified = false

                AccountDelegate.sendBindVerifyCode(phoneNumber, verifyCode, object : HttpCallback<String>(String::class.java) {
                    override fun onResponse(response: String) {
                        ToastUtils.show(this@AcV2BindPhone, resources.getString(R.string.string_toast_activity_register_sendcodesuccess))
                    }

                    override fun onFailure(e: Exception, code: Int, msg: String) {
                        ToastUtils.show(this@AcV2BindPhone, CommonUtils.defaultIfEmpty(msg, getString(R.string.string_toast_activity_register_sendcodefail)))
                        // On a failed send the button's startCooldown is called.
                        button.startCooldown()
                    }
                })
            }
        })
    }
}
