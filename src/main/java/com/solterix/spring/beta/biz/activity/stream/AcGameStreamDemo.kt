/*
 * Runs a time-limited demo stream. onStreamStart asks the server to start the demo on a background
 * task. On success it schedules an automatic stop, then posts stream setup and connection to the
 * UI thread. launch passes the game and channel IDs in the GAME_ID and CHAN_ID extras. Stopping
 * the activity finishes it, and finish sends a stop-demo request. Exceptions raised while starting
 * end as a status message.
 */
package com.solterix.spring.beta.biz.activity.stream

import android.app.Activity
import android.content.Intent
import com.solterix.spring.R
import com.solterix.spring.beta.biz.mdata.bean.BnV2GameStartEntity
import com.solterix.spring.beta.common.util.CommonUtils
import com.solterix.spring.beta.content.RunnableTask
import com.solterix.spring.beta.network.http.EmptyCallback
import com.solterix.spring.beta.service.api.StreamService
import com.solterix.spring.util.DeviceInfo

class AcGameStreamDemo : AcGameStreamPlayer() {

    /**
     * There is no guide check here: it always resets the resolution controller and returns true.
     */
    override fun tryStartStream(): Boolean {
        getResolutionController().reset()
        return true
    }

    override fun finish() {
        // The base finish runs first; the stop request then goes out with an EmptyCallback, so its
        // outcome is ignored.
        super.finish()
        val gameId = intent.getStringExtra("GAME_ID")
        val channelId = intent.getStringExtra("CHAN_ID")
        if (!CommonUtils.isAnyEmpty()) {
            StreamService.stopDemo(gameId, channelId, DeviceInfo.getDeviceInfo(), EmptyCallback())
        }
    }

    override fun onStop() {
        super.onStop()
        // Stopping ends the demo, and through finish this also sends the stop request.
        finish()
    }

    override fun onStreamStart() {
        val gameId = intent.getStringExtra("GAME_ID")
        val channelId = intent.getStringExtra("CHAN_ID")
        // The server call runs off the UI thread through RunnableTask; UI work is handed back
        // through post.
        RunnableTask.execute(Runnable {
            try {
                // The !! operators throw if either extra is missing; the catch below shows that as
                // an empty message.
                val res = StreamService.startDemo(gameId!!, channelId!!, DeviceInfo.getDeviceInfo())
                if (res.isSuccess) {
                    val startEntity = res.parse(BnV2GameStartEntity::class.java)
                    // A null or invalid start entity goes to showStartError instead of connecting.
                    if (startEntity != null && startEntity.isValid) {
                        // The demo ends after ten minutes.
                        runDelayed(600000, Runnable {
                            // The timer is scheduled before the stream is set up, so it counts
                            // from the server's success response, not from the connection.
                            stopStream()
                            statusUi.showMessage(R.string.string_stream_play_demo_over, null, false)
                        })
                        post(Runnable {
                            // initStream runs before connectStream inside the same posted
                            // runnable.
                            initStream(null, startEntity)
                            connectStream()
                        })
                    } else {
                        showStartError()
                    }
                } else {
                    // A null msg is turned into an empty string before it reaches
                    // throwStreamError.
                    throwStreamError(CommonUtils.nullToEmpty(res.msg))
                }
            } catch (e: Exception) {
                post(Runnable {
                    // Only a StreamException with a non-empty msg shows its text; any other
                    // exception shows an empty string.
                    statusUi.showMessage(
                        if (e is AcGameStreamPlayer.StreamException && !CommonUtils.isNullOrEmpty(e.msg)) e.msg else ""
                    )
                })
            }
        })
    }

    companion object {
        @JvmStatic
        fun launch(activity: Activity, gameId: String?, channelId: String?) {
            val intent = Intent(activity, AcGameStreamDemo::class.java)
            intent.putExtra("GAME_ID", gameId)
            intent.putExtra("CHAN_ID", channelId)
            // Started for a result with request code 10010, which the caller's onActivityResult
            // receives.
            activity.startActivityForResult(intent, 10010)
        }
    }
}
