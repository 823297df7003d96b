/*
 * Starts a stream from a home-screen shortcut, building the same start request as the common
 * variant but with stricter account and lifecycle rules. Device lookup always goes through
 * fetchDevice, and the result is registered with DeviceInfoDistributor. checkAccount hands off to
 * the base check only when the stored user ID equals the USEACCOUNT extra; otherwise it opens home
 * or login and finishes. Each resume calls UT.trackShortcutStream, and stopping the activity
 * forces it to finish.
 */
package com.solterix.spring.beta.biz.activity.stream

import com.solterix.spring.beta.biz.activity.v2.AcV2Home
import com.solterix.spring.beta.biz.activity.v2.AcV2Login
import com.solterix.spring.beta.biz.mdata.bean.BnV2Device
import com.solterix.spring.beta.common.util.ToastUtils
import com.solterix.spring.beta.content.device.DeviceInfoDistributor
import com.solterix.spring.beta.content.prefs.SpCon
import com.solterix.spring.beta.network.http.HttpRequest
import com.solterix.spring.beta.service.api.StreamService
import com.solterix.spring.beta.service.biz.UT
import com.solterix.spring.util.DeviceInfo

class AcGameStreamCommonShortcut : AcGameStreamBase() {

    override fun fetchDevice(devId: String): BnV2Device? {
        return DeviceInfoDistributor.findDevice(devId)
    }

    override fun buildRequest(device: BnV2Device): HttpRequest<*> {
        return StreamService.startGame(device.game_id, device.deviceId, device.channel_id,
                DeviceInfo.getDeviceInfo(), intent.getBooleanExtra("TESTDEVICE", false))
    }

    override fun loadDevice(devId: String): BnV2Device? {
        // Unlike the common variant, this does not check the distributor cache first; the fetched
        // device goes to addDevice even when it is null and is then returned.
        return fetchDevice(devId).also {
            DeviceInfoDistributor.addDevice(it)
        }
    }

    override fun onResumed() {
        super.onResumed()
        UT.trackShortcutStream()
    }

    override fun tryStartStream(): Boolean {
        if (needsGuide()) {
            inflateOverlays().setVisible(true)
        } else {
            getResolutionController().reset()
        }
        return true
    }

    override fun onStop() {
        super.onStop()
        // The activity is finished as soon as it is stopped, rather than staying alive in the
        // background.
        forceFinish()
    }

    // The shortcut only streams for the account that created it; otherwise leave.
    override fun checkAccount() {
        val useAccount = intent.getStringExtra("USEACCOUNT")
        // A logged-in user whose ID differs from USEACCOUNT goes home with a toast. A missing
        // extra reads as null and so counts as a mismatch.
        if (SpCon.account().userId != null && SpCon.account().userId != useAccount) {
            AcV2Home.start(this)
            ToastUtils.showToast(this, "已切换帐号请重新添加到桌面!")
            forceFinish()
        } else if (SpCon.account().userId == null) {
            AcV2Login.start(this, 0)
            forceFinish()
        } else {
            // The base account check runs only when the two IDs match.
            super.checkAccount()
        }
    }

    companion object
}
