/*
 * A stream activity for starting a device's game from inside the app, built on
 * StreamTaskActivityBase. Devices are resolved through DeviceInfoDistributor. The start request
 * sends the device's game, device and channel ids, plus local device info, to DeviceApi.startGame.
 * The floating button opens or closes the task panel. The companion start method writes the extras
 * that this class reads back.
 */
package com.solterix.spring.beta.biz.activity.stream2

import android.app.Activity
import android.content.Intent
import com.solterix.spring.beta.biz.mdata.bean.BnV2Device
import com.solterix.spring.beta.content.device.DeviceInfoDistributor
import com.solterix.spring.beta.network.http.HttpResponse
import com.solterix.spring.beta.service.api.DeviceApi
import com.solterix.spring.util.DeviceInfo

class AcGameStreamCommon2 : StreamTaskActivityBase() {

	override fun fetchDevice(devId: String): BnV2Device? {
		// after a start the server's copy is the fresh one, the cached copy is the fallback
		val device = findDeviceById(devId)
		// DeviceInfoDistributor.getDevice is consulted only when findDevice returns null.
		return if (device == null) {
			DeviceInfoDistributor.getDevice(devId)
		} else device
	}

	override fun findDeviceById(devId: String): BnV2Device? {
		return DeviceInfoDistributor.findDevice(devId)
	}

	override fun requestStart(device: BnV2Device, demo: Boolean): HttpResponse<*> {
		val gid = device.game_id
		val dev = device.deviceId
		val chn = device.channel_id
		val info = DeviceInfo.getDeviceInfo()
		// TESTDEVICE defaults to false when the launching intent does not carry it.
		return DeviceApi.startGame<Any>(gid, dev, chn, info, intent.getBooleanExtra("TESTDEVICE", false), demo)
	}

	override fun onFloatingButtonClick(): Boolean {
		// toggle the task panel
		if (!getTaskPanel().isSubTaskVisible()) {
			getTaskPanel().showTaskList()
		} else {
			getTaskPanel().closeSubTasks()
		}
		return true
	}

	companion object {
		@JvmStatic
		fun start(activity: Activity, devceId: String, init: Boolean, test: Boolean) {
			val it = Intent(activity, AcGameStreamCommon2::class.java)
			it.putExtra("DEVID", devceId)
			it.putExtra("TESTDEVICE", test)
			it.putExtra("RESTART_GAME", init)
			activity.startActivityForResult(it, 10010)
		}
	}
}
