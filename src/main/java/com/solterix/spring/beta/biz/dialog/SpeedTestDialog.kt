/*
 * Runs a network test against two hosts on a worker thread and shows each host's lag and speed in
 * two pairs of text rows. SpeedTester calls the listener methods on that thread. Each method packs
 * the text into obj, the host index into arg1 and the row kind into arg2, and handleMessage
 * applies it on the Handler's thread. The started flag allows one run at a time until onAllDone
 * clears it. On mobile data a prompt asks before a run starts.
 */
package com.solterix.spring.beta.biz.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.TextView
import com.solterix.core.dialogs.BaseDialog
import com.solterix.plugin.speedtest.SpeedTester
import com.solterix.spring.R
import com.solterix.spring.beta.biz.view.CvDrawableText
import com.solterix.spring.beta.common.util.CommonUtils
import com.solterix.spring.beta.content.DialogBuilders
import com.solterix.spring.util.NetworkUtils

@SuppressLint("StringFormatInvalid")
class SpeedTestDialog(
        context: Context,
        private val clickListener: View.OnClickListener
) : BaseDialog(context), Handler.Callback, SpeedTester.TestListener {
    // The system property "speedtest.host" (e.g. "127.0.0.1") replaces the north host.
    private val tester = SpeedTester(SpeedTester.HostEntry(context.getString(R.string.string_exception_speed_test_region_north), System.getProperty("speedtest.host", "north.speedtest.example"))
            , SpeedTester.HostEntry(context.getString(R.string.string_exception_speed_test_region_east), ""))

    companion object {
        // These values travel in arg2: WHAT_NORTH routes text to north_views (the lag rows) and
        // WHAT_EAST routes it to start_east_views (the speed rows).
        private const val WHAT_NORTH = 0
        private const val WHAT_EAST = 1

    }

    private var thread: Thread? = null
    private var north_views: ArrayList<TextView>? = null
    private var start_east_views: ArrayList<TextView>? = null
    private var exam_view: CvDrawableText? = null
    private var deivice_view: View? = null
    private var handler: Handler? = null
    override fun onInit() {
        initViews()

        // Handler(Callback) binds to the Looper of the thread running onInit, so worker updates
        // run there. It must exist before any listener call, because obtainMessage dereferences it
        // with !!.
        handler = Handler(this)
    }

    /**
     * True from startTest until the runnable posted by onAllDone resets it, and exam clicks in
     * between start nothing.
     */
    private var started = false

    private fun initViews() {
        north_views = ArrayList<TextView>()
        // Each list holds two views, in the order t1, t2 and t21, t22. A view's position in its
        // list is the host index that arrives in arg1.
        north_views!!.add(findViewById<TextView>(R.id.t1)!!)
        north_views!!.add(findViewById<TextView>(R.id.t2)!!)
        start_east_views = ArrayList<TextView>()
        start_east_views!!.add(findViewById<TextView>(R.id.t21)!!)
        start_east_views!!.add(findViewById<TextView>(R.id.t22)!!)


        exam_view = findViewById(R.id.exam) as CvDrawableText?
        exam_view?.setOnClickListener { v ->
            onExamClick()
        }


        deivice_view = findViewById(R.id.device)
        // Closes this dialog first, then forwards the click with the same view to the caller's
        // listener.
        deivice_view?.setOnClickListener { view ->
            dismiss()
            clickListener.onClick(view)
        }
        findViewById<View>(R.id.button_close)!!
                .setOnClickListener { dismiss() }
    }

    override fun getLayoutId(): Int {
        return R.layout.dg_speed_test
    }

    override fun onSpeedStart(index: Int, host: String?) {
        val message = obtainMessage()
        message.obj = context.getString(R.string.string_hint_speed_test_speed_checking, host)
        message.arg1 = index
        message.arg2 = WHAT_EAST

        message.sendToTarget()
    }

    override fun onHostStart(index: Int, host: String?) {
        val message = obtainMessage()
        message.obj = context.getString(R.string.string_hint_speed_test_lag_checking, host)
        message.arg1 = index
        message.arg2 = WHAT_NORTH

        message.sendToTarget()
    }

    override fun onSpeedResult(index: Int, host: String?, speed: Float) {
        val message = obtainMessage()
        message.obj = context.getString(R.string.string_hint_speed_test_speed, host
                , CommonUtils.formatFileSize(speed.toLong()))
        message.arg1 = index
        message.arg2 = WHAT_EAST

        message.sendToTarget()
    }

    override fun onAllDone() {
        if (handler == null) {
            return
        }
        // Posted rather than sent as a message, so it runs on the handler thread after any updates
        // already queued there.
        handler!!.post({
            started = false
            exam_view?.setText(R.string.string_hint_speed_test_restart)
        })
    }

    override fun onHostPassed(index: Int, host: String?, lag: Float) {
        val message = obtainMessage()
        message.obj = context.getString(R.string.string_hint_speed_test_lag, host, lag.toString())
        message.arg1 = index
        message.arg2 = WHAT_NORTH

        message.sendToTarget()
    }

    override fun onHostFailed(index: Int, host: String?) {
        val message = obtainMessage()
        message.obj = context.getString(R.string.string_hint_speed_test_lag_failed, host)
        message.arg1 = index
        message.arg2 = WHAT_NORTH

        message.sendToTarget()

        // A host that fails the lag check also gets a failure text in its speed row, so that row
        // does not keep the waiting text.
        onSpeedFailed(index, host)
    }

    override fun onSpeedFailed(index: Int, host: String?) {
        val message = obtainMessage()
        message.obj = context.getString(R.string.string_hint_speed_test_speed_failed, host)
        message.arg1 = index
        message.arg2 = WHAT_EAST
        message.sendToTarget()
    }

    @SuppressLint("")
    fun onExamClick() {
        // On mobile data the test waits for a choice: continue starts it, and cancel closes both
        // the prompt and this dialog.
        if (NetworkUtils.isUsingMobileData(context)) {
            DialogBuilders.createAlertDialogBuilder(context)
                    .setPositiveButton(context.getString(R.string.string_dialog_button_go_on), DialogInterface.OnClickListener { dialog, _ ->
                        dialog.dismiss()

                        startTest()
                    })
                    .setNegativeButton(context.getString(R.string.string_dialog_button_cancel), DialogInterface.OnClickListener { dialog, _ ->
                        dialog.dismiss()
                        dismiss()
                    })
                    .setMessage(context.getString(R.string.string_dialog_msg_speed_test_using_wifi))
                    .setTitle(context.getString(R.string.string_dialog_title_hint)).show()
            return
        }

        startTest()
    }

    override fun dismiss() {
        // startTest silently catches the worker's InterruptedException, so an interrupt that
        // reaches runTests ends the thread without an error.
        if (thread != null) {
            thread!!.interrupt()
        }

        if (handler != null) {
            // A null token removes every pending message and posted runnable, so updates queued
            // before the dismiss never reach the views.
            handler!!.removeCallbacksAndMessages(null)
        }
        super.dismiss()
    }

    private fun obtainMessage(): Message {
        return handler!!.obtainMessage()
    }

    // arg1 is the host index, arg2 selects the row: 0 for lag, 1 for speed
    @SuppressLint("")
    override fun handleMessage(msg: Message): Boolean {
        if (msg != null && msg.obj is String) {
            val index = msg.arg1
            val what = msg.arg2
            if (CommonUtils.isIndexOutOfRange(north_views)) {
                return true
            }
            // For example, arg1 = 1 with arg2 = WHAT_EAST writes into start_east_views[1], the t22
            // view. Any other arg2 changes no view, but the text is still printed.
            when (what) {
                WHAT_NORTH -> north_views!![index].text = msg.obj.toString()
                WHAT_EAST -> start_east_views!![index].text = msg.obj.toString()
            }

            println("SPEEDTEST#: " + msg.obj)
        }
        // Returning true marks the message as handled, so Handler's own handleMessage is not
        // called.
        return true
    }

    private fun startTest() {
        if (!started) {
            started = true
            // Stops a worker left from an earlier run before a new one starts.
            if (thread != null && !thread!!.isInterrupted) {
                thread!!.interrupt()
            }
            // Every row shows the waiting text until its first callback message arrives.
            if (!CommonUtils.isEmpty(north_views)) {
                for (textView in north_views!!) {
                    textView.text = context.getString(R.string.string_hint_speed_test_waiting)
                }
            }

            if (!CommonUtils.isEmpty(start_east_views)) {
                for (textView in start_east_views!!) {
                    textView.text = context.getString(R.string.string_hint_speed_test_waiting)
                }
            }

            // A new thread is made for each run, and runTests calls this dialog's listener methods
            // from that thread.
            thread = Thread(Runnable {
                try {
                    tester.runTests(this@SpeedTestDialog)
                } catch (e: InterruptedException) {
                }
            })
            thread?.start()
        }
    }
}
