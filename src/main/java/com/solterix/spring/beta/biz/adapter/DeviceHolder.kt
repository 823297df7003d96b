/*
 * Base view holder that calls bindIfNeeded during construction, before subclass initializers run.
 */
package com.solterix.spring.beta.biz.adapter

import android.view.View

abstract class DeviceHolder<B : ListItem>(itemView: View) : BaseItemViewHolder<B>(itemView) {

    init {
        bindIfNeeded()
    }

}
