/*
 * Shows a game's download, install or open button for a device list row, kept in step with a
 * download operator's callbacks. set binds the row: it shows the download zone only when the
 * device needs its package verified, sets default click handlers and registers a brief built from
 * the device with the operator. The operator then calls onOperating with the task state, which
 * redraws the button or the progress ring. mBindGeneration is shared by set, onOperating and the
 * background checks so that results from an earlier binding or callback are dropped. onDestroy
 * detaches the operator.
 */
package com.solterix.spring.beta.biz.holder.v2

import android.app.Activity
import android.util.Log
import android.view.View
import android.widget.TextView
import com.solterix.spring.AppContext
import com.solterix.spring.R
import com.solterix.spring.beta.biz.adapter.BaseHolder
import com.solterix.spring.beta.biz.adapter.ItemAdapter
import com.solterix.spring.beta.biz.mdata.bean.BnV2GameAppBrief
import com.solterix.spring.beta.biz.mdata.model.v2.MdV2Device
import com.solterix.spring.beta.common.util.CommonUtils
import com.solterix.spring.beta.common.util.ToastUtils
import com.solterix.spring.beta.content.AlertHelper
import com.solterix.spring.beta.content.chub.DownState
import com.solterix.spring.beta.content.chub.DownloadHub
import com.solterix.spring.beta.content.chub.DownloadTask
import com.solterix.spring.beta.content.chub.Operation
import com.solterix.spring.beta.content.chub.Operator
import com.solterix.spring.beta.service.biz.AsyncTaskRunner
import com.solterix.spring.ui.view.RoundProgressView
import com.solterix.spring.util.ApkUtils
import com.solterix.spring.util.ChannelUtils
import java.io.File

class HdV2DeviceFreeDownChecker(itemView: View) : BaseHolder<MdV2Device>(itemView),
    Operator.OperatingListener<BnV2GameAppBrief, DownloadTask> {
    private var mButtonDownload: TextView? = null
    /**
     * Created with this holder as its listener, so task updates arrive in onOperating until
     * onDestroy removes it.
     */
    @JvmField
    val mDownOperator: DownloadHub.DownloadOperation = DownloadHub.getInstance().createOperator(this)
    private var mProgressStart: RoundProgressView? = null
    private var mDownloadZone: View? = null
    private var mDownloadProgressLayout: View? = null
    private var mProgressStop: RoundProgressView? = null
    /**
     * Bumped by every onOperating call and by set for rows without verification. Async callbacks
     * compare it with the value they captured: a DOWN_ED check started at 3 is ignored if a
     * DOWNING update has moved it to 4.
     */
    private var mBindGeneration = 0

    override fun init(view: View) {
        mButtonDownload = view.findViewById(R.id.button_downloadGame)
        mProgressStart = view.findViewById(R.id.roundProgressStartOrPause)
        mProgressStop = view.findViewById(R.id.roundProgressStop)
        mDownloadProgressLayout = view.findViewById(R.id.downloadProgressLayout)
        mDownloadZone = view.findViewById(R.id.downloadZone)
    }

    override fun onDestroy() {
        mDownOperator.removeOperator()
    }

    override fun onOperating(res: BnV2GameAppBrief, product: DownloadTask, details: Operation) {
        val mButtonDownload = this.mButtonDownload
        val mProgressStart = this.mProgressStart
        val state = product.state
        // Captured before any async check starts, so the check's callback can tell whether it is
        // still current.
        val generation = ++mBindGeneration
        println("HIW_ : " + "onOperating")
        // Every state starts from the button visible and the progress layout hidden. DOWNING and
        // WAITING then swap them.
        resetZoneUIState()
        // Defaults that each state below may override: download text, both views start the task,
        // and the start icon on the ring.
        mButtonDownload!!.text = AppContext.ins().resources
            .getString(R.string.string_text_holder_hdv2devicefreedownchecker_downgame)
        mButtonDownload.setOnClickListener {
            mDownOperator.startTask()
        }
        mProgressStart!!.setOnClickListener {
            mDownOperator.startTask()
        }
        mProgressStart.setCenterBitmap(R.drawable.ic_game_store_item_download_start)
        when (state) {
            DownState.DOWN_ED -> {
                val localPath = product.localPath
                // Taps do nothing while the channel check runs.
                mButtonDownload.setOnClickListener {
                }
                AsyncTaskRunner.execute(object : AsyncTaskRunner.Task<Boolean?> {
                    override fun callback(aBoolean: Boolean?) {
                        if (generation != mBindGeneration) return
                        // Only an explicit false offers the download again. True or null shows the
                        // install action.
                        if (aBoolean != null && !aBoolean) {
                            mButtonDownload.text = AppContext.ins().resources
                                .getString(R.string.string_text_holder_hdv2devicefreedownchecker_downgame)
                            // Resumes before starting, as the other retry paths in this holder do.
                            mButtonDownload.setOnClickListener {
                                mDownOperator.resumeTask()
                                mDownOperator.startTask()
                            }
                        } else {
                            mButtonDownload.text = AppContext.ins().resources
                                .getString(R.string.string_text_holder_hdv2discoverydownhistory_installgame)
                            mButtonDownload.setOnClickListener {
                                ApkUtils.installApk(AppContext.ins(), File(localPath))
                            }
                        }
                    }

                    // True only when the task has a non-empty local path and the channel check on
                    // the file at that path passes.
                    override fun run(): Boolean {
                        return (!CommonUtils.isNullOrEmpty(localPath)
                                && ChannelUtils.isChannelMatchedAtPath(
                            AppContext.ins(),
                            localPath
                        ))
                    }
                })
            }

            // While downloading, a tap on the ring pauses, and the ring shows the pause icon and
            // the current progress.
            DownState.DOWNING -> {
                mProgressStart.setOnClickListener {
                    mDownOperator.pauseTask()
                }
                mButtonDownload.text = AppContext.ins().resources
                    .getString(R.string.string_text_holder_hdv2devicefreedownchecker_downing)
                setActionZoneUIProgress(product.progress)
                mProgressStart.setCenterBitmap(R.drawable.ic_game_store_item_download_pause)
            }

            // The waiting state keeps the default start handler on the ring and only shows the
            // progress.
            DownState.WAITING -> {
                mButtonDownload.text = AppContext.ins().resources
                    .getString(R.string.string_text_holder_hdv2devicefreedownchecker_stoping)
                showActionZone()
                setActionZoneUIProgress(product.progress)
            }

            // An interim text is shown and taps are ignored until the installed package's channel
            // is checked.
            DownState.INS_ED -> {
                mButtonDownload.text = AppContext.ins().resources
                    .getString(R.string.string_text_holder_hdv2devicefreedownchecker_checking)
                mButtonDownload.setOnClickListener {
                }
                AsyncTaskRunner.execute(object : AsyncTaskRunner.Task<Boolean?> {
                    override fun run(): Boolean {
                        return ChannelUtils.isChannelMatched(
                            AppContext.ins(),
                            res.pkgname
                        )
                    }

                    override fun callback(aBoolean: Boolean?) {
                        if (generation != mBindGeneration) return
                        // A matching channel offers to launch the app. False or null offers the
                        // download again instead.
                        if (aBoolean != null && aBoolean) {
                            mButtonDownload.text = AppContext.ins().resources
                                .getString(R.string.string_text_holder_hdv2discoverydownhistory_opengame)
                            mButtonDownload.setOnClickListener {
                                ApkUtils.launchApp(AppContext.ins(), res.pkgname)
                            }
                        } else {
                            mButtonDownload.text = AppContext.ins().resources
                                .getString(R.string.string_text_holder_hdv2devicefreedownchecker_downgame)
                            mButtonDownload.setOnClickListener {
                                mDownOperator.resumeTask()
                                mDownOperator.startTask()
                            }
                        }
                    }
                })
            }

            // The download is offered again, and the task's error message is toasted only when it
            // is non-empty.
            DownState.EXCEPTION -> {
                mButtonDownload.text = AppContext.ins().resources
                    .getString(R.string.string_text_holder_hdv2devicefreedownchecker_downgame)
                mButtonDownload.setOnClickListener {
                    mDownOperator.resumeTask()
                    mDownOperator.startTask()
                }
                if (!CommonUtils.isNullOrEmpty(product.errorMsg)) {
                    ToastUtils.showToast(rootView.context, product.errorMsg)
                }
            }

            // NONE redraws the plain download button.
            DownState.NONE -> {
                mButtonDownload.text = AppContext.ins().resources
                    .getString(R.string.string_text_holder_hdv2devicefreedownchecker_downgame)
                resetZoneUIState()
            }

            // The dialog is shown only when the operation's selfId matches this holder's operator,
            // so other holders that see the same task do not also show it. Confirming calls
            // runInterpose on the task.
            DownState.INTERVENTION -> if (mDownOperator.matchesId(details.selfId)) {
                Log.e("dialog", "showHdV2DeviceFreeDownChecker")
                val context = rootView.context
                AlertHelper.ConfirmDialog.showConfirm(
                    context
                ) { product.runInterpose() }
            }

            else -> {}
        }
    }

    /**
     * Does nothing when the item has no device. Otherwise the listeners are set again on every
     * bind, because a recycled row may still hold handlers from a state of its previous item.
     */
    override fun set(act: Activity, adapter: ItemAdapter, item: MdV2Device, position: Int) {
        val device = item.device
        if (device != null) {
            val needVerifyDownPack = device.isNeedVerifyDownPack
            // INVISIBLE rather than GONE, so the row keeps its layout size whether or not the zone
            // is shown.
            mDownloadZone!!.visibility = if (needVerifyDownPack) View.VISIBLE else View.INVISIBLE
            mButtonDownload!!.setOnClickListener {
                mDownOperator.startTask()
            }
            mProgressStart!!.setOnClickListener {
                mDownOperator.startTask()
            }
            // The stop ring resumes the task rather than cancelling it.
            mProgressStop!!.setOnClickListener {
                mDownOperator.resumeTask()
            }
            println("HIW_ : " + "set")
            if (needVerifyDownPack) {
                // The brief copies the device's game fields and is registered under the download
                // URL. After registration, state changes reach onOperating.
                val brief = BnV2GameAppBrief()
                brief.game_id = device.game_id
                brief.game_name = device.game_name
                brief.pkgname = device.pkgname
                brief.download_url = device.gameDownUrl
                brief.icon_url = device.imgBig
                brief.channel_id = device.channel_id
                mDownOperator.register(device.gameDownUrl, brief)
            } else {
                // Nothing is registered here, so the generation is bumped by hand to drop pending
                // checks from this holder's previous binding.
                mBindGeneration++
            }
        }
    }

    /**
     * resetZoneUIState and showActionZone toggle the same two views in opposite directions, so
     * exactly one of the button and the progress layout is visible.
     */
    private fun resetZoneUIState() {
        mButtonDownload!!.visibility = View.VISIBLE
        mDownloadProgressLayout!!.visibility = View.INVISIBLE
    }

    private fun showActionZone() {
        mButtonDownload!!.visibility = View.INVISIBLE
        mDownloadProgressLayout!!.visibility = View.VISIBLE
    }

    /**
     * Switches to the progress layout before setting the ring, so the ring is never updated while
     * hidden behind the button.
     */
    private fun setActionZoneUIProgress(progress: Float) {
        showActionZone()
        mProgressStart!!.setProgress(progress)
    }

}
