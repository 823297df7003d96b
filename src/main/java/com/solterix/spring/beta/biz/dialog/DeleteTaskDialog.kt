/*
 * A dialog on the AbsDgV2Base layout with no extra content view. In onInit, after the base setup,
 * it sets an empty title and a fixed delete-confirmation message.
 */
package com.solterix.spring.beta.biz.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.solterix.core.dialogs.AbsDgV2Base

class DeleteTaskDialog(context: Context) : AbsDgV2Base(context) {

    companion object {}

    override fun inflateContent(inflater: LayoutInflater): View? {
        return null
    }

    override fun onInit() {
        super.onInit()
        setTitleText("", false)
        setMessage("删除任务将同时删除已下载本地文件，是否删除？")
    }

}
