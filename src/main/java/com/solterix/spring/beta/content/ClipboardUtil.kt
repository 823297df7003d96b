/*
 * Puts the given value on the system clipboard as plain text labeled "text", then shows the tip as
 * a toast on the given activity.
 */
package com.solterix.spring.beta.content

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import com.solterix.spring.app.ToastApplication
import com.solterix.spring.beta.common.util.CommonUtils
import com.solterix.spring.beta.common.util.ToastUtils

object ClipboardUtil {

    @JvmStatic
    fun copyText(act: Activity, value: String, tips: String) {
        val clipboard = ToastApplication.getApplicationInstance().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

        clipboard.setPrimaryClip(ClipData.newPlainText("text", value))

        // An empty tip copies the value without showing any toast.
        if (!CommonUtils.isNullOrEmpty(tips)) {
            ToastUtils.showToast(act, tips)
        }
    }
}
