/*
 * A Button that, when clicked, starts a countdown timer built with 60. While the timer runs, the
 * button is disabled and shows the remaining count with a resend suffix; when it finishes, the
 * button shows a resend label again. Each constructor installs the only click handler through
 * super.setOnClickListener, and that handler first lets the CooldownListener veto the click with
 * shouldIntercept. The overridden setOnClickListener ignores any other listener.
 */
package com.solterix.spring.beta.biz.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import com.solterix.spring.AppContext
import com.solterix.spring.R
import com.solterix.spring.beta.content.CountdownTimer

class CvCoolDownButton : Button {
    private var cooldownListener: CooldownListener? = null
    @SuppressLint("SetTextI18n")
    private val timer =
        CoolDownTimer(60)

    /**
     * Override shouldIntercept to return true to stop a click before the timer starts; the default
     * lets every click through. onFinish is called from the timer's onStart.
     */
    abstract class CooldownListener {
        open fun shouldIntercept(): Boolean { return false }

        abstract fun onFinish(button: CvCoolDownButton)
    }

    constructor(context: Context?) : super(context) {
        super.setOnClickListener { v: View? ->
            if (cooldownListener != null) {
                if (cooldownListener!!.shouldIntercept()) return@setOnClickListener
            }
            timer.start()
        }
    }

    constructor(context: Context?, attributes: AttributeSet) : super(context, attributes) {
        super.setOnClickListener { v: View? ->
            if (cooldownListener != null) {
                if (cooldownListener!!.shouldIntercept()) return@setOnClickListener
            }
            timer.start()
        }
    }

    fun startCooldown() {
        timer.cancel()
    }

    fun setCooldownListener(listener: CooldownListener?) {
        cooldownListener = listener
    }

    inner class CoolDownTimer(time: Int) : CountdownTimer(time) {
        private fun updateText(s: Int) {
            text = s.toString() + AppContext.getInstance().resources.getString(R.string.string_text_view_cvcooldownbutton_sresend)
        }

        /**
         * Disabling the button stops further clicks from restarting the countdown while it runs.
         */
        override fun onStart() {
            isEnabled = false
            setTextColor(-0xec9041)
            updateText(duration)
            if (cooldownListener != null) {
                cooldownListener!!.onFinish(this@CvCoolDownButton)
            }
        }

        override fun onTick(sec: Int) {
            updateText(sec)
        }

        /**
         * Re-enables the button so the next click can start a new countdown.
         */
        override fun onFinish() {
            text = AppContext.getInstance().resources.getString(R.string.string_text_view_cvcooldownbutton_resend)
            setTextColor(Color.parseColor("#136FBF"))
            isEnabled = true
        }
    }

    override fun setOnClickListener(l: OnClickListener?) {
        // forbidden
    }
}
