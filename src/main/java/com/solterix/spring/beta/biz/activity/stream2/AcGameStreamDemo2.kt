/*
 * A timed demo stream that needs no device. It asks DeviceApi.playGame for a stream entity using
 * the GAME_ID and CHAN_ID extras and, on success, applies the entity and starts streaming on the
 * posting thread. It also schedules a stop followed by a non-cancellable over dialog. When the
 * activity finishes, including the finish forced by onStop, it reports playStopGame for the same
 * game and channel.
 */
package com.solterix.spring.beta.biz.activity.stream2

import android.app.Activity
import android.content.Intent
import com.solterix.spring.beta.common.util.CommonUtils
import com.solterix.spring.R
import com.solterix.spring.beta.biz.mdata.bean.BnV2GameStartEntity
import com.solterix.spring.beta.content.RunnableTask
import com.solterix.spring.beta.network.http.HttpCallback3
import com.solterix.spring.beta.service.api.DeviceApi
import com.solterix.spring.util.DeviceInfo

/** 启动Demo 游戏串流.  */
class AcGameStreamDemo2 : AcGameStreamPlayer2() {

	override fun finish() {
		super.finish()
		val gid = intent.getStringExtra("GAME_ID")
		val cid = intent.getStringExtra("CHAN_ID")
		// The stop report is skipped when CommonUtils.isAnyEmpty flags either extra, for example
		// when the activity was started with a null channel.
		if (!CommonUtils.isAnyEmpty(gid, cid)) {
			DeviceApi.playStopGame(gid, cid, DeviceInfo.getDeviceInfo(), HttpCallback3())
		}
	}

	override fun onFloatingButtonClick(): Boolean {
		return true
	}

	override fun onStop() {
		super.onStop()
		finish()
	}

	override fun requestStreamServer() {
		// Missing extras reach playGame as empty strings rather than null.
		val gameId = intent.getStringExtra("GAME_ID") ?: ""
		val channelId = intent.getStringExtra("CHAN_ID") ?: ""
		// 获取demo地址
		RunnableTask.execute(Runnable {
			try {
				val response = DeviceApi.playGame<BnV2GameStartEntity>(gameId, channelId, DeviceInfo.getDeviceInfo())
				if (response.isSuccess) {
					val entity = response.getData(BnV2GameStartEntity::class.java)
					if (entity == null || !entity.isValid()) {
						throwFailure()
						return@Runnable
					}
					// 开始游戏
					postDelayed(600000, Runnable { // 10分钟
						stopStream()
						getLoadingController().showDialog(R.string.string_stream_play_demo_over, null, false)
					})
					post(Runnable {
						applyGameStart(null, entity)
						startStream()
					})
				} else {
					throwFailure(CommonUtils.nullToEmpty(response.msg))
				}
			} catch (e: Exception) {
				post(Runnable {
					// The message from a WrappedException is shown only when non-empty. Any other
					// exception shows an empty failure message.
					val msg = if (e is AcGameStreamPlayer2.WrappedException && !CommonUtils.isNullOrEmpty((e as com.solterix.spring.beta.biz.activity.stream2.AcGameStreamPlayer2.WrappedException).msg)) (e as com.solterix.spring.beta.biz.activity.stream2.AcGameStreamPlayer2.WrappedException).msg else ""
					getLoadingController().showFailure(msg)
				})
			}
		})
	}

	companion object {
		@JvmStatic
		fun start(activity: Activity, gameId: String?, chanId: String?) {
			val it = Intent(activity, AcGameStreamDemo2::class.java)
			it.putExtra("GAME_ID", gameId)
			it.putExtra("CHAN_ID", chanId)
			activity.startActivityForResult(it, 10010)
		}
	}
}
