/*
 * A stream activity opened from a home-screen shortcut, sharing the start request with the in-app
 * variant. Before a game starts, onStartGame checks the cached account against the USEACCOUNT
 * extra and sends the user to home or login instead. The activity finishes itself once stopped.
 * The floating button shows the task list only after isDeviceApplied returns true.
 */
package com.solterix.spring.beta.biz.activity.stream2

import com.solterix.spring.beta.biz.activity.v2.AcV2Home
import com.solterix.spring.beta.biz.activity.v2.AcV2Login
import com.solterix.spring.beta.biz.mdata.bean.BnV2Device
import com.solterix.spring.beta.common.util.ToastUtils
import com.solterix.spring.beta.content.device.DeviceInfoDistributor
import com.solterix.spring.beta.content.settings.CacheFactory
import com.solterix.spring.beta.network.http.HttpResponse
import com.solterix.spring.beta.service.api.DeviceApi
import com.solterix.spring.beta.service.biz.UT
import com.solterix.spring.util.DeviceInfo

class AcGameStreamCommonShortcut2 : StreamTaskActivityBase() {

	override fun fetchDevice(devId: String): BnV2Device? {
		val device = findDeviceById(devId)
		// sync it
		DeviceInfoDistributor.addDevice(device)
		return device
	}

	override fun findDeviceById(devId: String): BnV2Device? {
		return DeviceInfoDistributor.findDevice(devId)
	}

	override fun onViewsReady() {
		super.onViewsReady()
		UT.DeviceEvents.openStreamFromShortcut()
	}

	override fun requestStart(device: BnV2Device, demo: Boolean): HttpResponse<*> {
		val gid = device.game_id
		val dev = device.deviceId
		val chn = device.channel_id
		val info = DeviceInfo.getDeviceInfo()
		return DeviceApi.startGame<Any>(gid, dev, chn, info, intent.getBooleanExtra("TESTDEVICE", false), demo)
	}

	override fun onFloatingButtonClick(): Boolean {
		if (isDeviceApplied()) {
			getTaskPanel().showTaskList()
		}
		return true
	}

	override fun onStop() {
		super.onStop()
		// Leaving the foreground ends this activity instead of leaving it on the back stack.
		finishCompat()
	}

	override fun onStartGame() {
		var gogo = true
		// special case: check account mobile
		val intentMobile = intent.getStringExtra("USEACCOUNT")
		val currentMobile = CacheFactory.getAccountCache().account
		// A cached account that differs from the shortcut's account sends the user home with a
		// toast. For example, intent "A" with cache "B" redirects. A missing USEACCOUNT with any
		// cached account also lands here.
		if (currentMobile != null && CacheFactory.getAccountCache().account != intentMobile) {
			// go back to new account
			AcV2Home.launch(this)
			ToastUtils.show(this, "已切换帐号请重新添加到桌面!")
			finishCompat()
			gogo = false
		} else if (CacheFactory.getAccountCache().account == null) {
			// login required
			AcV2Login.start(this, 0)
			finishCompat()
			gogo = false
		}
		// super.onStartGame runs only when neither redirect branch fired.
		if (gogo) super.onStartGame()
	}

	companion object
}
