/*
 * Supplies the device lookup and start-game request hooks that AcGameStreamBase calls for a normal
 * device stream. Lookup prefers the cached DeviceInfoDistributor.getDevice result and otherwise
 * falls back to findDevice. The request's test flag comes from the extras that launch sets.
 */
package com.solterix.spring.beta.biz.activity.stream

import android.app.Activity
import android.content.Intent
import com.solterix.spring.beta.biz.mdata.bean.BnV2Device
import com.solterix.spring.beta.content.device.DeviceInfoDistributor
import com.solterix.spring.beta.network.http.HttpRequest
import com.solterix.spring.beta.service.api.StreamService
import com.solterix.spring.util.DeviceInfo

class AcGameStreamCommon : AcGameStreamBase() {

    override fun fetchDevice(devId: String): BnV2Device? {
        return DeviceInfoDistributor.findDevice(devId)
    }

    /**
     * The test flag is read from the TESTDEVICE extra and defaults to false when it is absent;
     * launch always sets it to false.
     */
    override fun buildRequest(device: BnV2Device): HttpRequest<*> {
        return StreamService.startGame(device.game_id, device.deviceId, device.channel_id,
                DeviceInfo.getDeviceInfo(), intent.getBooleanExtra("TESTDEVICE", false))
    }

    override fun loadDevice(devId: String): BnV2Device? {
       // The getDevice result is used first, and fetchDevice runs only when that is null; the
       // result can still be null.
       return DeviceInfoDistributor.getDevice(devId)?:fetchDevice(devId)
    }

    /**
     * Shows the overlays when needsGuide is true and otherwise resets the resolution controller;
     * it returns true either way.
     */
    override fun tryStartStream(): Boolean {
        if (needsGuide()) {
            inflateOverlays().setVisible(true)
        } else {
            getResolutionController().reset()
        }
        return true
    }

    companion object Launcher {
        /**
         * Callable from Java as a static method; it starts this activity with the ID under DEVID
         * and TESTDEVICE set to false.
         */
        @JvmStatic
        fun launch(activity: Activity, devceId: String) {
            val intent = Intent(activity, AcGameStreamCommon::class.java)
            intent.putExtra("DEVID", devceId)
            intent.putExtra("TESTDEVICE", false)
            activity.startActivity(intent)
        }
    }
}
