/*
 * Hosts a remote game stream in a CStreamView and manages the overlays around it. Subclasses find
 * a server through requestStreamServer and store it with applyGameStart. startStream then builds a
 * GSConfig from the stored ip, port, token, track setting and current resolution level. onStart
 * runs onStartGame, and onStop stops the stream and the tip timer. Stream events arrive as
 * Messages in onMessage, which can change orientation, end loading, restart or fail the stream, or
 * copy remote text. Three inner controllers share the activity's fields: ResolutionController
 * picks the level, LoadingController owns the loading and failure views, the dialog and the tip
 * timer, and IdleMonitor stops the stream after twenty minutes without a touch.
 */
package com.solterix.spring.beta.biz.activity.stream2

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.pm.ActivityInfo
import android.hardware.SensorManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.solterix.spring.beta.common.util.CommonUtils
import com.solterix.spring.AppContext
import com.solterix.spring.R
import com.solterix.spring.bean.NoticeTipsBean
import com.solterix.spring.beta.biz.activity.v2.AcV2Pay
import com.solterix.spring.beta.biz.activity.v2.UiBaseActivity
import com.solterix.spring.beta.biz.home.HomeStartupManager
import com.solterix.spring.beta.biz.mdata.bean.BnV2Device
import com.solterix.spring.beta.biz.mdata.bean.BnV2GameStartEntity
import com.solterix.spring.beta.biz.view.CvSingleChildDragableLayout
import com.solterix.spring.beta.content.ContentConstants
import com.solterix.spring.beta.content.DialogBuilders
import com.solterix.spring.beta.content.SystemServices
import com.solterix.spring.beta.content.YWifiMonitor
import com.solterix.spring.beta.content.YpStreamResolutionLevel
import com.solterix.spring.beta.content.settings.CacheFactory
import com.solterix.spring.beta.service.biz.UT
import com.solterix.spring.util.DensityUtil
import com.solterix.spring.util.ShakeDetector
import com.mitevex.components.streamplayer.content.RemoteEventSender
import com.mitevex.components.streamplayer.gsplayer.GSConfig
import com.mitevex.components.streamplayer.ui.CStreamView
import com.mitevex.plugin.IpAddressUtil
import java.util.Random
import java.util.Timer
import java.util.TimerTask

/**
 * Subclasses must implement requestStreamServer and may override the open hooks: overlay layouts,
 * lock state, floating button action, view readiness, resolution change, request failure, loading
 * status and the start of a game.
 */
abstract class AcGameStreamPlayer2 : UiBaseActivity(), View.OnClickListener {
    /**
     * Built in initSensor with the handler inherited from UiBaseActivity, started in onStart and
     * stopped in onStop.
     */
    private var sensorHelper: ShakeDetector? = null

    /**
     * serverIp, verifyToken and serverPort are written only by applyGameStart. A null or empty
     * serverIp makes reconnect ask for a new server and makes startStream show the failure view.
     */
    private var serverIp: String? = null
    private var verifyToken: String? = null
    private var serverPort: Int = -1
    /**
     * Passed to GSConfig as the thread count when the stream starts.
     */
    private var audioTrackConfig = 0
    private var streamView: CStreamView? = null
    /**
     * True from the moment the first-launch guide is attached until its second tap; while it is
     * true, back presses are ignored.
     */
    private var guideShowing: Boolean = false
    /**
     * Also serves as the key for the first-launch checks in showGuide and rotateTips.
     */
    private var logTag: String = "AcGameStreamPlayer"

    private var device: BnV2Device? = null

    /**
     * Set once, in showRechargeTips, from the device flags; it stays DEFAULT when neither flag is
     * set. It chooses the tip text and the payment flow.
     */
    private var status: Status = Status.DEFAULT
    /**
     * Makes showRechargeTips build its bar at most once per activity instance, even if the
     * loading-done message arrives again.
     */
    private var tipsShown: Boolean = false
    /**
     * Shared with LoadingController, which creates it in rotateTips and cancels it in cancelTimer;
     * onDestroy also cancels it.
     */
    private var timer: Timer? = null
    private var dragLayout: CvSingleChildDragableLayout? = null

    private var floatingButton: ImageView? = null

    /**
     * Read by onMessage on each message, so that once it is set every stream event is dropped.
     */
    @Volatile
    private var closing: Boolean = false

    private var active: Boolean = false

    /**
     * Set from the remote screen size in onMessage. It selects which saved floating button
     * position is restored and under which orientation a dragged position is stored.
     */
    private var landscape: Boolean = false

    private val mainHandler = Handler()

    private var resolutionController: ResolutionController = ResolutionController()

    private var loadingController: LoadingController = LoadingController()

    private var idleMonitor: IdleMonitor = IdleMonitor()

    /**
     * Recomputed from the mute setting each time startStream runs.
     */
    private var useAudio: Boolean = true

    // stream channels requested with and without audio
    private val fullTrackNames: Array<String> = arrayOf("video", "audio", "input", "capture")

    private val reducedTrackNames: Array<String> = arrayOf("video", "input", "capture")

    /**
     * Only showRechargeTips sets a value other than DEFAULT.
     */
    enum class Status {
        DEFAULT,
        FREE,
        TIYAN
    }

    fun getStatus(): Status {
        return status
    }

    /**
     * Orientation and fullscreen flags are set before super.onCreate. The content view must exist
     * before the overlay container and the stream view are looked up. initSensor runs before
     * initViews because the click and stream wiring there expect the inherited handler to be in
     * use.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        super.onCreate(savedInstanceState)

        setContentView(R.layout.ac_game_stream_player2)

        inflateOverlays()

        initSensor()

        initViews()
    }

    // inflates the layouts supplied by subclasses on top of the stream surface
    private fun inflateOverlays() {
        // A null or empty array adds nothing. Each layout is inflated with attachToRoot false and
        // then added, so it keeps the overlay's layout parameters.
        val layoutIds: Array<Int>? = getOverlayLayoutIds()
        if (CommonUtils.isEmptyArray(layoutIds)) {
            return
        }
        val overlay: FrameLayout = findViewById<FrameLayout>(R.id.surface_overlay)!!
        for (layoutId in layoutIds!!) {
            overlay.addView(LayoutInflater.from(this).inflate(layoutId, overlay, false))
        }
    }

    private fun initSensor() {
        this.sensorHelper =
            ShakeDetector(getSystemService(Context.SENSOR_SERVICE) as SensorManager, handler)
    }

    /**
     * Shows the loading views and wires the retry button first. It applies the resolution before
     * any stream can start, so getLevel is set when startStream runs. onViewsReady comes last so
     * subclasses see every view.
     */
    private fun initViews() {
        setStatusBarFlag(true)
        loadingController.showRetryButton()

        streamView = findViewById(R.id.streamview)
        streamView?.setEnableInput(true)
        streamView?.setEnableAutoClipboardCopy(true)
        streamView?.setRemoteTouchEventEnable(true)
        streamView?.setStreamEventListener(RemoteEventSender(handler))

        resolutionController.updateResolution()

        dragLayout = this.findViewById(R.id.drag_layout)
        // A dragged button's position is stored under the current orientation, so portrait and
        // landscape each remember their own spot.
        dragLayout!!.setOnViewReleaseListener(object : CvSingleChildDragableLayout.OnViewReleaseListener {
            override fun onViewRelease(x: Int, y: Int) {
                CacheFactory.getBehaviorCache().setFloatingButtonPosition(isLandscape(), x, y)
            }
        })

        // Restores the saved position that belongs to the orientation requested at this point.
        val landscape = requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        val x: Int
        val y: Int
        if (landscape) {
            x = CacheFactory.getBehaviorCache().streamFloatingButtonLandX
            y = CacheFactory.getBehaviorCache().streamFloatingButtonLandY
        } else {
            x = CacheFactory.getBehaviorCache().streamFloatingButtonPortX
            y = CacheFactory.getBehaviorCache().streamFloatingButtonPortY
        }
        CacheFactory.getBehaviorCache().streamFloatingButtonPortX
        dragLayout?.setPosition(x, y)

        floatingButton = this.findViewById(R.id.floatingButton)
        // Stays hidden until showLoadingStatus runs after the first loading-done message.
        hideView(floatingButton)
        floatingButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The keyboard is hidden before the subclass hook runs.
                SystemServices.InputMethodHelper.hideKeyboard(this@AcGameStreamPlayer2)
                onFloatingButtonClick()
            }
        })

        onViewsReady()
    }

    /**
     * Hook called at the very end of initViews, after the stream view, drag layout and floating
     * button are set up.
     */
    protected open fun onViewsReady() {
    }

    @SuppressLint("ResourceType")
    private fun showGuide() {
        if (!CacheFactory.getCommonCache().isFirstTimeLaunch(logTag)) return

        guideShowing = true
        val stream_root: FrameLayout = findViewById<View>(R.id.stream_root) as FrameLayout

        val layout: RelativeLayout = RelativeLayout(this)
        val layoutParams: RelativeLayout.LayoutParams =
            RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        layout.layoutParams = layoutParams
        layout.setBackgroundResource(R.color.bg_guide_color)

        val blueCircleView: ImageView = ImageView(this)
        blueCircleView.setImageResource(R.drawable.img_v2_guide_game_stream_blue_circle)
        val params: RelativeLayout.LayoutParams =
            RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        params.setMargins(5, 8, 0, 0)
        blueCircleView.layoutParams = params
        layout.addView(blueCircleView)

        // The real button is hidden while the guide draws its own marker. The guide's second tap
        // restores it.
        hideView(floatingButton)

        val arrowIcon: ImageView = ImageView(this)
        arrowIcon.setImageResource(R.drawable.img_v2_guide_game_stream_task)
        val arrowParams: RelativeLayout.LayoutParams =
            RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        arrowParams.setMargins(0, DensityUtil.dpToPx(this, 57.5f), DensityUtil.dpToPx(this, 15f), 0)
        arrowParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        arrowIcon.layoutParams = arrowParams

        val nextButton: ImageView = ImageView(this)
        nextButton.setImageResource(R.drawable.img_v2_guide_game_stream_next)
        val nextParams: RelativeLayout.LayoutParams =
            RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        nextParams.setMargins(0, 0, 0, DensityUtil.dpToPx(this, 40f))
        nextParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        nextParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
        nextButton.layoutParams = nextParams
        layout.addView(nextButton)

        // Captured mutable flag that tells the click listener which of the two guide steps the
        // next tap performs.
        var first: Boolean = true
        nextButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (first) {
                    blueCircleView.visibility = View.GONE
                    nextButton.setImageResource(R.drawable.img_v2_guide_game_stream_know)
                    layout.addView(arrowIcon)
                    onFloatingButtonClick()
                    first = false
                } else {
                    stream_root.removeView(layout)
                    showView(floatingButton)
                    if (!isLocked) {
                        onFloatingButtonClick()
                    }
                    guideShowing = false
                }
            }

        })

        layout.requestFocus()
        // A clickable full-size overlay consumes taps, so they do not reach the stream view
        // underneath.
        layout.isClickable = true
        stream_root.addView(layout)

        // Marked done as soon as the overlay is attached, so leaving during the guide does not
        // show it again.
        CacheFactory.getCommonCache().markFirstTimeLaunchDone(logTag)
    }

    /**
     * When true, back presses are ignored and the guide's closing step skips
     * onFloatingButtonClick.
     */
    protected open val isLocked: Boolean
        get() = false

    /**
     * Called from the floating button and from both guide steps; its return value is not used
     * here.
     */
    protected open fun onFloatingButtonClick(): Boolean {
        return false
    }

    fun getLogTag(): String {
        return logTag
    }

    @SuppressLint("NewApi")
    private fun showRechargeTips() {
        if (tipsShown) {
            return
        }

        tipsShown = true

        if (device?.is_experience == true) {
            status = Status.TIYAN
        } else if (device?.isFreeDevice == true) {
            status = Status.FREE
        }

        val stream_root: FrameLayout = findViewById<View>(R.id.stream_root) as FrameLayout
        val layout: RelativeLayout = RelativeLayout(this)
        val params: RelativeLayout.LayoutParams =
            RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.height = resources.getDimension(R.dimen.y80).toInt()
        // Left and right margins are each one ninth of the display height. For example, a height
        // of 1080 px gives 120 px on each side.
        params.setMargins(window.windowManager.defaultDisplay.height / 9, DensityUtil.dpToPx(this, 20f), window.windowManager.defaultDisplay.height / 9, 0)
        layout.layoutParams = params;
        layout.background = resources.getDrawable(R.drawable.bg_for_game_stream_tips);

        val tips: TextView = TextView(this)
        tips.setTextColor(resources.getColor(R.color.white))
        tips.textSize = (13f)
        // A generated id is needed so rechargeTv can be placed RIGHT_OF this view.
        tips.id = View.generateViewId()
        val tipsParams: RelativeLayout.LayoutParams =
            RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        tipsParams.setMargins(DensityUtil.dpToPx(this, 20f), 0, DensityUtil.dpToPx(this, 10f), 0)
        tipsParams.addRule(RelativeLayout.CENTER_VERTICAL)
        tips.layoutParams = tipsParams
        layout.addView(tips)

        val rechargeTv: TextView = TextView(this)
        rechargeTv.setTextColor(resources.getColor(R.color.activ_blue))
        rechargeTv.textSize = 13f
        rechargeTv.text = (resources.getString(R.string.to_recharge))
        val rechargeTvParams: RelativeLayout.LayoutParams =
            RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rechargeTvParams.addRule(RelativeLayout.RIGHT_OF, tips.id)
        rechargeTvParams.addRule(RelativeLayout.CENTER_VERTICAL)
        // rechargeTv is not added here; updateTipsView adds it, and its attachment then marks the
        // end of the risk phase.
        rechargeTv.layoutParams = rechargeTvParams


        val closeImg: ImageView = ImageView(this)
        closeImg.setImageResource(R.drawable.ic_v2_stream_task_close)
        val closeParams = RelativeLayout.LayoutParams(
            DensityUtil.dpToPx(this, 15f),
            DensityUtil.dpToPx(this, 15f)
        )
        closeParams.setMargins(5, 0, DensityUtil.dpToPx(this, 10f), 0)
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        closeParams.addRule(RelativeLayout.CENTER_VERTICAL)
        closeImg.layoutParams = closeParams
        layout.addView(closeImg)

        // Cleared when the user closes the bar during the risk phase, so the five-second callback
        // does nothing afterwards.
        var show: Boolean = true
        if (!CacheFactory.getFindCache().isRiskTipsShown) {
            tips.text = (resources.getString(R.string.game_stream_tips))
            params.height = (resources.getDimension(R.dimen.y108).toInt())
            Handler().postDelayed(Runnable {
                if (!show) return@Runnable
                if (status == Status.DEFAULT) {
                    stream_root.removeView(layout)
                } else {
                    updateTipsView(device, tips, rechargeTv, layout)
                }
            }, 5 * 1000L)
            stream_root.addView(layout)
            CacheFactory.getFindCache().markRiskTipsShown()
        } else if (status == Status.DEFAULT || HomeStartupManager.flowRate == 0) {
            return
        } else {
            updateTipsView(device, tips, rechargeTv, layout)
            stream_root.addView(layout)
        }

        // Taps act only after the recharge link is attached, that is, after the risk phase. TIYAN
        // opens payment for this device, using device!!. Every other status opens account payment.
        tips.setOnClickListener {
            if (!rechargeTv.isAttachedToWindow) {
                return@setOnClickListener
            }
            if (status == Status.TIYAN) {
                UT.RechargeTrack.rechargeDeviceSingle()
                AcV2Pay.startWithDevice(this, device!!.getDeviceId(), UT.PayEntry.DEVICE.value)
            } else {
                UT.RechargeTrack.rechargeAccount()
                AcV2Pay.startWithName(this, UT.PayEntry.ACCOUNT.value)
            }
        }

        // Same behavior as the tips listener, so either text opens payment.
        rechargeTv.setOnClickListener {
            if (!rechargeTv.isAttachedToWindow) {
                return@setOnClickListener
            }
            if (status == Status.TIYAN) {
                UT.RechargeTrack.rechargeDeviceSingle()
                AcV2Pay.startWithDevice(this, device!!.getDeviceId(), UT.PayEntry.DEVICE.value)
            } else {
                UT.RechargeTrack.rechargeAccount()
                AcV2Pay.startWithName(this, UT.PayEntry.ACCOUNT.value)
            }
        }

        // If the link is not yet attached, the user is closing the risk tip. In that case the bar
        // is removed for DEFAULT or turned into the status tip. For FREE the bar is hidden and
        // shown again after flowRate minutes; for example, 3 minutes gives a delay of 180000 ms.
        // For TIYAN the bar is removed for good.
        closeImg.setOnClickListener {
            if (!rechargeTv.isAttachedToWindow) {
                show = false
                if (status == Status.DEFAULT) {
                    stream_root.removeView(layout)
                    return@setOnClickListener
                }
                updateTipsView(device, tips, rechargeTv, layout)
            } else if (status == Status.FREE) {
                layout.visibility = View.GONE
                // shows the tips again after the configured number of minutes
                Handler().postDelayed(Runnable {
                    this@AcGameStreamPlayer2.runOnUiThread {
                        // Only re-shows the bar if it is still hidden when the delay ends.
                        if (layout.visibility == View.GONE) {
                            layout.visibility = View.VISIBLE
                        }
                    }
                }, (HomeStartupManager.flowRate * 60 * 1000).toLong())
            } else if (status == Status.TIYAN) {
                stream_root.removeView(layout)
            }
        }
    }

    /**
     * Does nothing for a null device. In the shown calls the status is never DEFAULT here, so the
     * text becomes the TIYAN or FREE message, and FREE also records a screen event. Adding
     * rechargeTv is what later lets the tips and link react to taps.
     */
    fun updateTipsView(device: BnV2Device?, tips: TextView, rechargeTv: TextView, layout2: RelativeLayout) {
        if (null != device) {
            if (status == Status.TIYAN) {
                tips.text = resources.getString(R.string.game_stream_tiyan_device_tips)
            } else if (status == Status.FREE) {
                UT.ScreenTrack.freeDeviceInStream()
                tips.text = resources.getString(R.string.game_stream_free_device_tips)
            }
            layout2.addView(rechargeTv)
        }
    }

    override fun useFragments(): Boolean {
        return false
    }

    /**
     * Hook read by inflateOverlays; null or an empty array adds no overlay.
     */
    protected open fun getOverlayLayoutIds(): Array<Int>? {
        return null
    }

    /**
     * Every message is dropped once closing is set. obj is checked for type and size before it is
     * cast, so a payload of the wrong shape is ignored.
     */
    override fun onMessage(msg: Message) {
        if (closing) return

        val obj = msg.obj
        when (msg.what) {
            // 20008 finishes the activity; 0 is ignored.
            20008 -> finish()
            0 -> return
            // remote screen size: [width, height]
            1 -> if (obj is Array<*> && obj.size == 2) {
                // The remote screen counts as landscape only when width is greater than height.
                // For example, [1920, 1080] gives landscape, while [1080, 1920] or equal sides
                // give portrait. The floating button then moves to the position saved for that
                // orientation.
                landscape = obj[0] as Int > obj[1] as Int
                requestedOrientation = if (landscape) {
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                } else {
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                }

                val x: Int
                val y: Int
                if (landscape) {
                    x = CacheFactory.getBehaviorCache().streamFloatingButtonLandX
                    y = CacheFactory.getBehaviorCache().streamFloatingButtonLandY
                } else {
                    x = CacheFactory.getBehaviorCache().streamFloatingButtonPortX
                    y = CacheFactory.getBehaviorCache().streamFloatingButtonPortY
                }
                dragLayout?.setPosition(x, y)
            }
            // Only the payload [0] ends loading; it then shows the floating button, the guide and
            // the tips.
            2 -> if (obj is Array<*> && obj.size == 1 && obj[0] as Int == 0) {
                loadingController.hideLoading()
                showLoadingStatus()
            }
            3 -> active = false
            // The subclass hook runs first, then the stream stops. serverIp is cleared so that a
            // later reconnect asks for a new server instead of restarting the old one.
            4 -> {
                onRequestFailed()
                stopStream()
                this.serverIp = null
                loadingController.showFailure("")
            }
            // install progress: [step, percent]
            5 -> if (obj is Array<*> && obj.size == 2) {
                val gsstat: Short = (obj[0] as Int).toShort()
                val progress: Int = obj[1] as Int
                // Steps 1 to 4 show the installing text. Step 5 restarts the stream only when the
                // percent is exactly 100. Other steps, and step 5 below 100, change nothing.
                when (gsstat.toInt()) {
                    1, 2, 3, 4 -> {
                        println("AcV2GameStreamCopy2 -> INSTALLING STEP " + gsstat)
                        findViewById<TextView>(R.id.tv_gameload)?.setText(R.string.string_loading_activity_gamestream_installing)
                    }
                    5 -> if (progress == 100) {
                        stopStream()
                        startStream()
                    }
                }
            }
            6 -> loadingController.showFailure("")
            // text copied on the remote device
            9 -> if (obj is Array<*> && obj.size == 1 && obj[0] is String) {
                val copy: String = obj[0] as String

                if (!CommonUtils.isNullOrEmpty(copy)) {
                    Log.e("RemoteEvents -> ", obj[0].toString())
                    SystemServices.ClipboardHelper.copyText(this, "", copy)
                }
            }
            // Restarts the stream on the same server settings.
            10 -> {
                stopStream()
                startStream()
            }
        }
    }

    /**
     * Always throws; the cause is a fresh IllegalStateException and the default message is empty.
     */
    protected fun throwFailure(msg: String = "") {
        throw WrappedException(IllegalStateException(), msg)
    }


    /**
     * The secondary constructor calls Exception() with no arguments, so Exception.message stays
     * null. The cause and text are kept only in the e and msg properties.
     */
    protected class WrappedException : Exception {
        val e: Exception
        val msg: String

        constructor(e: Exception, msg: String) {
            this.e = e
            this.msg = msg
        }
    }


    /**
     * Called from the retry button. A known server is restarted in place; without one, the
     * subclass is asked for a server again.
     */
    protected open fun reconnect() {
        if (!CommonUtils.isNullOrEmpty(serverIp)) {
            stopStream()
            startStream()
        } else {
            requestStreamServer()
        }
    }

    protected fun getFloatingButton(): ImageView? {
        return floatingButton
    }

    protected fun isLandscape(): Boolean {
        return landscape
    }

    protected fun getResolutionController(): ResolutionController {
        return resolutionController
    }

    protected fun getLoadingController(): LoadingController {
        return loadingController
    }

    fun getStreamView(): CStreamView? {
        return streamView
    }

    protected fun stopStream() {
        if (streamView != null) {
            streamView!!.stopStream()
        }
    }

    /**
     * Without a server ip it dismisses loading and shows the failure view instead of starting. The
     * codec is FFMPEG when the soft-decode setting is on and MEDIACODEC otherwise. The port goes
     * through IpAddressUtil.toIpString as the referer, the token goes as the user agent, and the
     * current level supplies the module, which is null if no level is set.
     */
    protected open fun startStream() {
        if (CommonUtils.isNullOrEmpty(serverIp)) {
            dismissLoading()
            loadingController.showFailure("")
            return
        }
        useAudio = !CacheFactory.getBehaviorCache().isAudioMute
        val sconfig: Array<String>
        if (useAudio) {
            sconfig = fullTrackNames
        } else {
            sconfig = reducedTrackNames
        }


        val vct: GSConfig.VideoCodecType =
            if (CacheFactory.getBehaviorCache().isDeviceStreamCodecSoft) GSConfig.VideoCodecType.FFMPEG else GSConfig.VideoCodecType.MEDIACODEC

        if (null != streamView) {
            streamView!!.start(
                GSConfig.GSConfigBuilder.create(
                    vct,
                    GSConfig.VideoCodecMode.ASYNC
                )
                    .setUrl(serverIp)
                    .setReferer(IpAddressUtil.toIpString(serverPort))
                    .setUserAgent(verifyToken)
                    .setModule(resolutionController.getLevel()?.getModule())
                    .setThreadCount(this.audioTrackConfig)
                    .build(), *sconfig
            )
        }
    }

    override fun onClick(v: View) {
    }

    /**
     * Back is ignored while the guide is on screen or while isLocked is true.
     */
    override fun onBackPressed() {
        if (guideShowing || isLocked) {
            return
        }
        super.onBackPressed()
    }

    /**
     * release disables the idle monitor first, so a touch during teardown cannot rearm the
     * timeout. The tip timer is cancelled through the controller, and the same field is checked
     * again below.
     */
    override fun onDestroy() {
        idleMonitor.release()

        loadingController.cancelTimer()

        if (this.timer != null) {
            this.timer!!.cancel()
            this.timer = null
        }

        super.onDestroy()
    }

    /**
     * Pausing dismisses any idle dialog and cancels the pending timeout; onResume arms it again.
     */
    override fun onPause() {
        super.onPause()

        active = false

        idleMonitor.pauseTimeout()
    }

    override fun onResume() {
        super.onResume()

        idleMonitor.resetTimeout()
    }

    /**
     * The sensor starts before onStartGame. Because onStop stops the stream, each return to the
     * foreground requests a stream again.
     */
    override fun onStart() {
        super.onStart()

        sensorHelper?.start()

        onStartGame()
    }

    /**
     * Default start: shows the no-Wi-Fi toast when it applies, then asks the subclass for a
     * server.
     */
    protected open fun onStartGame() {
        resolutionController.checkWifiWarning()

        requestStreamServer()
    }

    override fun onStop() {
        super.onStop()
        sensorHelper?.stop()

        stopStream()

        loadingController.cancelTimer()
    }

    protected open fun onRequestFailed() {
    }

    /**
     * The guide hides the floating button again on a first launch, which is why it runs after
     * showView. The guide's second tap brings the button back.
     */
    protected open fun showLoadingStatus() {
        showView(floatingButton)
        showGuide()
        showRechargeTips()
    }

    /**
     * On API 26 and above, portrait is requested before finishing. finishCompat does the same but
     * calls super.finish directly, skipping any override of finish.
     */
    override fun finish() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        }
        super.finish()
    }

    protected abstract fun requestStreamServer()

    protected fun finishCompat() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        }
        super.finish()
    }


    /**
     * The level stays null until updateResolution runs during initViews.
     */
    inner class ResolutionController {

        private var level: YpStreamResolutionLevel.ResolutionDesc? = null

        fun getLevel(): YpStreamResolutionLevel.ResolutionDesc? {
            return level
        }

        /**
         * The level comes from the saved preference for the current network type. Off Wi-Fi with
         * isDeviceListGameDefault set, it is forced to LOWEST and a tracking event is sent. The
         * chosen level is not saved.
         */
        fun updateResolution() {
            val wifiConnected: Boolean = YWifiMonitor.getMonitor().isWifiConnected
            var resolutionLevel: YpStreamResolutionLevel.ResolutionDesc = YpStreamResolutionLevel.getByPreference(wifiConnected)
            if (!wifiConnected && CacheFactory.getBehaviorCache().isDeviceListGameDefault) {
                resolutionLevel = YpStreamResolutionLevel.getByLevel(YpStreamResolutionLevel.LEVEL.LOWEST)
                UT.StreamTrack.streamUnder4g()
            }
            applyLevel(resolutionLevel, false)
        }

        /**
         * With save true, the level is persisted for the current network type. It is always stored
         * and reported to onResolutionChanged, and the next startStream uses it. This method does
         * not restart the stream itself.
         */
        fun applyLevel(level: YpStreamResolutionLevel.ResolutionDesc, save: Boolean) {
            if (save) {
                YpStreamResolutionLevel.applyLevel(level, YWifiMonitor.getMonitor().isWifiConnected)
            }
            this.level = level

            this@AcGameStreamPlayer2.onResolutionChanged(level)
        }

        /**
         * Uses the same condition as the forced-lowest branch of updateResolution, and only shows
         * a toast.
         */
        fun checkWifiWarning() {
            if (!YWifiMonitor.getMonitor().isWifiConnected && CacheFactory.getBehaviorCache().isDeviceListGameDefault) {
                AppContext.showLongToast(resources.getString(R.string.string_toast_activity_gamestream_nowifi))
            }
        }
    }


    /**
     * Owns its own Handler; the timeout is 20 * 60 * 1000 = 1200000 ms. Every touch resets it
     * through dispatchTouchEvent. When it fires, it stops the stream and shows a dialog whose
     * relink button arms the timeout again and restarts the stream.
     */
    inner class IdleMonitor {

        private val handler: Handler = Handler()
        private val timeoutMillis = 20 * 60 * 1000.toLong()

        private var enabled = true
        private var active = false

        /**
         * Disables the monitor for good; after this, resetTimeout returns without posting
         * anything.
         */
        fun release() {
            enabled = false

            handler.removeCallbacksAndMessages(null)
        }

        /**
         * Pausing leaves the monitor enabled, so the next resetTimeout arms it again.
         */
        fun pauseTimeout() {
            loadingController.dismissDialog()

            handler.removeCallbacksAndMessages(null)
        }

        fun resetTimeout() {
            if (!enabled) {
                return
            }

            handler.removeCallbacksAndMessages(null)
            // Any earlier pending timeout is removed first, so at most one is waiting at a time.
            handler.postDelayed({
                UT.StreamTrack.forceCloseStreamAfk()
                stopStream()

                loadingController.showDialog(
                    R.string.string_txt_activity_gamestream_disconnect,
                    Runnable { resetTimeout() }
                )
            }, timeoutMillis)
        }

        /**
         * Set to true by showDialog and to false by dismissDialog and the relink button.
         */
        fun setActive(active: Boolean) {
            this.active = active
        }
    }


    /**
     * Uses the activity's view helpers and shares its timer field. It keeps at most one dialog
     * reference at a time.
     */
    inner class LoadingController {

        private var dialog: Dialog? = null

        fun showLoadingViews() {
            showViews(R.id.layout_gameload)
            showViews(R.id.iv_gameload_new)
            rotateTips(findViewById<View>(R.id.tv_gameload_notice) as TextView)
        }

        fun hideEmptyView() {
            hideViews(R.id.rl_empty)
        }

        fun hideLoading() {
            findViewById<View>(R.id.layout_gameload)?.visibility = View.GONE
            findViewById<View>(R.id.iv_gameload_new)?.visibility = View.GONE
            hideViews(R.id.img_stream_bg)

            cancelTimer()
        }

        /**
         * Any previous dialog is dismissed before a new one is built. The dialog cannot be
         * cancelled. The back button dismisses it and finishes the activity. The relink button,
         * when shown, dismisses it, runs onRelink and then starts the stream.
         */
        fun showDialog(msg: Int, onRelink: Runnable?, showRelink: Boolean = true) {
            val message = getString(msg)

            if (dialog != null) {
                dialog!!.dismiss()
            }
            val builder = DialogBuilders.createAlertDialogBuilder(this@AcGameStreamPlayer2)
                .setTitle(getString(R.string.string_dialog_activity_uibase_hinttitle))
                .setMessage(message)
                .setCancelable(false)
                .setNegativeButton(
                    getString(R.string.string_dialog_content_v2ydevicedelegate_back),
                    DialogInterface.OnClickListener { dialogInterface, i ->
                        dismissDialog()
                        finish()
                    }
                )
            if (showRelink) {
                builder.setPositiveButton(
                    getString(R.string.string_dialog_activity_gamestream_relink),
                    DialogInterface.OnClickListener { dialogInterface, i ->
                        dismissDialog()
                        onRelink?.run()
                        idleMonitor.setActive(false)
                        startStream()
                    }
                )
            }

            dialog = builder.create()

            dialog!!.show()

            idleMonitor.setActive(true)
        }

        /**
         * Clears the idle active flag even when no dialog was ever shown.
         */
        fun dismissDialog() {
            if (dialog != null) {
                dialog!!.dismiss()
            }

            idleMonitor.setActive(false)
        }

        /**
         * Does nothing if the tips JSON is null or empty. On a first launch it only shows the
         * first element of bean.r, when there is one, and starts no timer. Otherwise that element
         * is added to bean.d, and a tip chosen at random from bean.d is shown right away and then
         * every 15 seconds.
         */
        private fun rotateTips(factor: TextView) {
            if (CommonUtils.isNullOrEmpty(ContentConstants.noticeTipsJson)) {
                return
            }

            val bean: NoticeTipsBean? =
                com.google.gson.Gson().fromJson(ContentConstants.noticeTipsJson, NoticeTipsBean::class.java)

            val random: Random = Random()
            var dt: String = ""
            if (null != bean && null != bean.r && bean.r.size > 0) {
                dt = bean.r[0] as String
            }

            if (CacheFactory.getCommonCache().isFirstTimeLaunch(getLogTag())) {
                if (dt.length > 0) {
                    factor.setText(dt)
                }
                return
            }

            if (dt.isNotEmpty()) {
                // dt is non-empty only when bean was parsed as non-null.
                bean!!.d?.add(dt)
            }

            if (null == bean || null == bean.d || bean.d.size < 1) {
                return
            }

            // An existing timer is reused; cancelTimer nulls the field so that a later call
            // creates a new one.
            if (timer == null) {
                timer = Timer()
            }
            // shows a random tip every 15 seconds
            timer!!.schedule(object : TimerTask() {
                override fun run() {
                    val task = this
                    // TimerTask runs on the timer's background thread, so the text change is
                    // posted to the UI thread.
                    this@AcGameStreamPlayer2.runOnUiThread(Runnable {
                        factor.setText(bean.d.get(random.nextInt(bean.d.size)) as String)
                    })
                }
            }, 0, 15 * 1000.toLong())
        }

        /**
         * Hiding the loading views also cancels the tip timer. The failure text is set only for a
         * non-empty message.
         */
        fun showFailure(msg: String?) {
            hideLoading()
            showViews(R.id.rl_empty)
            if (CommonUtils.isNullOrEmpty(msg)) {
                return
            }
            setTextForIds(msg!!, R.id.tv_failmsg)
        }

        fun cancelTimer() {
            if (timer != null) {
                timer!!.cancel()
                timer = null
            }
        }

        /**
         * Retry hides the failure view, shows the loading views again, which restarts tip
         * rotation, and calls reconnect.
         */
        fun showRetryButton() {
            showLoadingViews()
            setClickListeners(
                View.OnClickListener { view ->
                    hideEmptyView()
                    showLoadingViews()
                    reconnect()
                }, R.id.tv_tryagain
            )
        }
    }


    /**
     * Every touch reaches the idle monitor before normal dispatch, which pushes the twenty-minute
     * timeout back.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        idleMonitor.resetTimeout()

        return super.dispatchTouchEvent(ev)
    }


    /**
     * Called by ResolutionController.applyLevel each time a level is stored.
     */
    protected open fun onResolutionChanged(level: YpStreamResolutionLevel.ResolutionDesc) {}


    /**
     * A null streamInfo leaves all fields, device included, unchanged and returns false. Otherwise
     * the fields are stored even when the result is false. It returns true only when the ip is
     * non-empty and the port is not -1; for example, port 5000 with any non-empty ip gives true,
     * and port -1 gives false.
     */
    protected fun applyGameStart(device: BnV2Device?, streamInfo: BnV2GameStartEntity?): Boolean {
        var canPlay: Boolean = false
        if (streamInfo != null) {
            this.device = device
            serverIp = streamInfo.serverIp
            serverPort = streamInfo.serverPort
            verifyToken = streamInfo.verify
            audioTrackConfig = streamInfo.audioTrackConfig
            if (!CommonUtils.isAnyEmpty(streamInfo.serverIp) && streamInfo.serverPort != -1) {
                canPlay = true
            }
        }
        return canPlay
    }

}
