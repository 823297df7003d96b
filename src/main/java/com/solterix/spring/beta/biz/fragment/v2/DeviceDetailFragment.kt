/*
 * Shows a device's log list on a transparent background and reloads it when handed a different
 * device. setDevice turns the device's game, device and channel ids into the fragment's arguments
 * and then refreshes; a repeat call with the same deviceId is ignored.
 */
package com.solterix.spring.beta.biz.fragment.v2

import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.View
import com.solterix.spring.beta.biz.adapter.ItemAdapter
import com.solterix.spring.beta.biz.fragment.BaseFragment
import com.solterix.spring.beta.biz.mdata.bean.BnV2Device
import com.solterix.spring.beta.common.util.CommonUtils

/**
 * <p>
 * 设备详情
 */
class DeviceDetailFragment internal constructor() : DeviceLogFragment() {

    private var device: BnV2Device? = null

    override fun onListReady(view: View?, recyclerView: RecyclerView?, layoutManager: RecyclerView.LayoutManager?, adapter: ItemAdapter?) {
        super.onListReady(view, recyclerView, layoutManager, adapter)
        // 设置透明背景色
        rootView.setBackgroundColor(Color.TRANSPARENT)
    }

    fun setDevice(device: BnV2Device?) {
        // A null device leaves the current device and its list as they are.
        val dev = device ?: return
        val that = this.device
        // Only a first device or a changed deviceId rebuilds the arguments, so doRefresh never
        // fires for the same device twice in a row.
        if (that == null || !CommonUtils.equalsSafe(dev.deviceId, that.deviceId)) {
            this.device = dev
            val intent = BaseFragment.createIntent()
                    .putExtra("GAME_ID", dev.game_id)
                    .putExtra("DEVID", dev.deviceId)
                    .putExtra("CHAN_ID", dev.channel_id)
            applyArguments(intent.extras)
            doRefresh()
        }
    }

    companion object
}
