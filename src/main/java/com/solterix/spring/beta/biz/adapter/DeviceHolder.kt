package com.solterix.spring.beta.biz.adapter

import android.view.View

abstract class DeviceHolder<B : LayoutItem>(itemView: View) : BaseItemViewHolder<B>(itemView) {

    init {
        bindIfNeeded()
    }

}
