/*
 * Drives a game stream screen. requestStreamServer loads the device named by the DEVID extra on a
 * worker thread. It asks for a start when that device is offline or a restart is requested, and
 * once the device is online it applies the server details and starts the stream on the main
 * thread. Subclasses supply the lookup, fetch and start requests. The inner TaskPanel owns the
 * overlay UI, a three-page pager and a sub task container, and tracks them with its panelOpen and
 * subTasksShown flags. onViewsReady must bind the views, and a device must be applied, before
 * showTaskList runs, since both fill lateinit fields it reads.
 */
package com.solterix.spring.beta.biz.activity.stream2

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.LinearLayout
import com.solterix.spring.beta.common.util.CommonUtils
import com.solterix.plugin.IpAddressFormatter
import com.solterix.spring.R
import com.solterix.spring.beta.biz.fragment.v2.FmV2Resolution
import com.solterix.spring.beta.biz.fragment.v2.GameSettingFragment
import com.solterix.spring.beta.biz.fragment.v2.GameSubTaskFragment
import com.solterix.spring.beta.biz.fragment.v2.GameTaskFragment
import com.solterix.spring.beta.biz.fragment.v2.NoTaskListFragment
import com.solterix.spring.beta.biz.mdata.bean.BnV2Device
import com.solterix.spring.beta.biz.mdata.bean.BnV2GameStartEntity
import com.solterix.spring.beta.biz.mdata.model.v2.MdV2GameTask
import com.solterix.spring.beta.content.AccountDelegate
import com.solterix.spring.beta.content.FragmentFactory
import com.solterix.spring.beta.content.ResultCallback
import com.solterix.spring.beta.content.RunnableTask
import com.solterix.spring.beta.content.YpStreamResolutionLevel
import com.solterix.spring.beta.content.settings.CacheFactory
import com.solterix.spring.beta.network.http.HttpResponse
import com.solterix.spring.beta.service.biz.UT
import com.solterix.spring.util.DensityUtil
import com.mitevex.components.streamplayer.gsplayer.GSConfig


/**
 * Acts as its own FragmentFactory: createFragment and getPageIndex answer tag lookups, and only
 * the GameSubTaskFragment.EMPTY tag is served.
 */
abstract class StreamTaskActivityBase : AcGameStreamPlayer2(), FragmentFactory {

    /**
     * Guards loadDevice against re-entry. It is set on entry and cleared only by initViews, which
     * the worker posts after both the success and the failure paths.
     */
    private var loading: Boolean = false

    private fun loadDevice() {

        // Returns at once while a load is in flight; otherwise it marks a load as started. The
        // check and the set both run on the caller's thread, before the worker is launched.
        loading = if (loading) return else true

        // Device lookup and start requests run off the main thread, and each UI step in this block
        // is posted back with post or postDelayed.
        RunnableTask.execute(Runnable {
            // A missing extra becomes an empty id, which the next check sends to throwFailure.
            val devId = intent.getStringExtra("DEVID") ?: ""

            try {
                if (CommonUtils.isNullOrEmpty(devId)) throwFailure()
                var d = findDeviceById(devId)

                if (d != null) {
                    // onDeviceReady is posted as soon as the device is found, before any start
                    // request, and has an empty body here.
                    post(Runnable {
                        onDeviceReady(d!!)
                    })

                    // A start is requested when the device is offline, or whenever RESTART_GAME is
                    // set. For example, an online device with RESTART_GAME=true still goes through
                    // requestStart with restart true.
                    val restart = intent.getBooleanExtra("RESTART_GAME", false)
                    if (!d.isOnline || restart)
                    {
                        val response: HttpResponse<*>? = requestStart(d, restart)
                        // Only a non-null, successful response leads to a fresh fetch of the
                        // device. Otherwise the response's msg, passed through
                        // CommonUtils.nullToEmpty, goes to throwFailure.
                        if (response != null && response.isSuccess)
                            d = fetchDevice(devId)
                        else
                            throwFailure(CommonUtils.nullToEmpty(response?.msg))
                    }

                    // applyDevice is posted only for an online device. A non-null device that is
                    // still offline after the fetch is neither applied nor sent to throwFailure.
                    if (d != null) {
                        if (d.isOnline)
                            post(Runnable {
                                applyDevice(d!!)
                            })
                    } else {
                        throwFailure()
                    }
                } else {
                    throwFailure()
                }
            } catch (rte: Exception) {
                // Only a WrappedException with a non-empty msg supplies a message; any other
                // exception shows the failure with an empty message.
                var persistMsg = ""

                if (rte is AcGameStreamPlayer2.WrappedException)
                    if (!CommonUtils.isNullOrEmpty(rte.msg)) persistMsg = rte.msg

                // The failure UI appears 1000 ms later, so the initViews post below runs before
                // it.
                postDelayed(1000, Runnable {
                    getLoadingController().showFailure(persistMsg)
                })
            }

            // Runs after both the success and the failure paths, so loading is cleared and a later
            // requestStreamServer can load again.
            post(Runnable {
                initViews()
            })
        })

    }

    private fun initViews() {
        loading = false
    }

    /**
     * The device last applied. It stays null until applyDevice runs; isDeviceApplied,
     * resetServerInfo and showTaskList's refresh read it.
     */
    private var device2: BnV2Device? = null

    /**
     * Runs on the main thread for an online device. It records the device, registers this activity
     * as the fragment factory and builds the pager. Then it hands the server ip, port, wap_verify
     * and audio track config to applyGameStart and starts the stream.
     */
    private fun applyDevice(online: BnV2Device) {
        device2 = online

        // FragmentFactory
        this@StreamTaskActivityBase.setFragmentFactory(this)
        // Creates pagerAdapter, which showTaskList reads as a lateinit field, so the task list
        // must not open before this runs.
        taskPanel.setupPager(online)
        val gameStart = BnV2GameStartEntity(online.server_ip,
                online.server_port, online.wap_verify, online.audioTrackConfig)
        applyGameStart(online, gameStart)
        startStream()
    }

    private fun onDeviceReady(device: BnV2Device)
    {
    }

    /**
     * Subclass hooks called on the worker thread by loadDevice. findDeviceById does the first
     * lookup, requestStart runs when a start or restart is needed, and fetchDevice reloads the
     * device after a successful start.
     */
    abstract protected fun fetchDevice(devId: String): BnV2Device?
    abstract protected fun requestStart(device: BnV2Device, restart : Boolean):HttpResponse<*>?
    abstract protected fun findDeviceById(devId: String): BnV2Device?

    fun resetServerInfo() {
        // Replaces the applied device's server info with a new ServerInfo; does nothing when no
        // device has been applied.
        device2?.serverInfo = BnV2Device.ServerInfo()
    }

    /**
     * Delegates to TaskPanel, which returns a fragment only for the EMPTY tag and null for every
     * other tag.
     */
    override fun createFragment(tag: String?): Fragment? {
        return taskPanel.getFragmentByTag(tag)
    }

    override fun getPageIndex(tag: String?): Int {
        // For the EMPTY tag this returns the sub task container's view id rather than a position;
        // every other tag gets 0.
        return if (tag == GameSubTaskFragment.EMPTY)
            R.id.sub_task_container else 0
    }

    /**
     * visualize the state
     */
    fun selectTab(index:Int)
    {
        // Highlights one tab in both the horizontal and the vertical bar, so the right one is
        // marked whichever bar is visible. Views absent from the layout are skipped by the safe
        // calls. Index 0 marks task, 1 marks more, and any other value, such as 2 from the
        // resolution page, marks o.
        when(index)
        {
            0 ->
            {
                findViewById<LinearLayout>(R.id.btn_task_bar_h_task)?.setBackgroundResource(R.drawable.btn_h_active)
                findViewById<LinearLayout>(R.id.btn_task_bar_h_more)?.setBackgroundResource(R.drawable.btn_h_normal)
                findViewById<LinearLayout>(R.id.btn_task_bar_h_o)?.setBackgroundResource(R.drawable.btn_h_normal)

                findViewById<LinearLayout>(R.id.btn_task_bar_v_task)?.setBackgroundResource(R.drawable.btn_v_active)
                findViewById<LinearLayout>(R.id.btn_task_bar_v_more)?.setBackgroundResource(R.drawable.btn_v_normal)
                findViewById<LinearLayout>(R.id.btn_task_bar_v_o)?.setBackgroundResource(R.drawable.btn_v_normal)
            }

            1 ->
            {
                findViewById<LinearLayout>(R.id.btn_task_bar_h_task)?.setBackgroundResource(R.drawable.btn_h_normal)
                findViewById<LinearLayout>(R.id.btn_task_bar_h_more)?.setBackgroundResource(R.drawable.btn_h_active)
                findViewById<LinearLayout>(R.id.btn_task_bar_h_o)?.setBackgroundResource(R.drawable.btn_h_normal)

                findViewById<LinearLayout>(R.id.btn_task_bar_v_task)?.setBackgroundResource(R.drawable.btn_v_normal)
                findViewById<LinearLayout>(R.id.btn_task_bar_v_more)?.setBackgroundResource(R.drawable.btn_v_active)
                findViewById<LinearLayout>(R.id.btn_task_bar_v_o)?.setBackgroundResource(R.drawable.btn_v_normal)
            }

            else ->
            {
                findViewById<LinearLayout>(R.id.btn_task_bar_h_task)?.setBackgroundResource(R.drawable.btn_h_normal)
                findViewById<LinearLayout>(R.id.btn_task_bar_h_more)?.setBackgroundResource(R.drawable.btn_h_normal)
                findViewById<LinearLayout>(R.id.btn_task_bar_h_o)?.setBackgroundResource(R.drawable.btn_h_active)

                findViewById<LinearLayout>(R.id.btn_task_bar_v_task)?.setBackgroundResource(R.drawable.btn_v_normal)
                findViewById<LinearLayout>(R.id.btn_task_bar_v_more)?.setBackgroundResource(R.drawable.btn_v_normal)
                findViewById<LinearLayout>(R.id.btn_task_bar_v_o)?.setBackgroundResource(R.drawable.btn_v_active)
            }
        }
    }

    /**
     * Fills the lateinit bar and list fields that showTaskList reads.
     */
    override fun onViewsReady() {
        taskPanel.bindViews()
    }

    fun hasDefaultPanel(): Boolean {
        return false
    }

    protected fun isDeviceApplied(): Boolean {
        return device2 != null
    }

    override fun getOverlayLayoutIds(): Array<Int>? {
        return arrayOf(R.layout.include_v2_stream_task_list, R.layout.include_v2_stream_sub_task_options)
    }

    /**
     * the panel shown in this context: task list, settings and resolution pages
     */
    private val taskPanel = TaskPanel()

    /**
     * Implements all three page listeners, so the pager's fragments call back into this object for
     * task taps, setting toggles and resolution changes.
     */
    inner class TaskPanel: GameTaskFragment.TaskEventListener, GameSettingFragment.ChangeListener,
            FmV2Resolution.OnResolutionChangeListener {

        // Applies the level first, passing immediate through unchanged, and then stops and starts
        // the stream.
        override fun onLevelChanged(value: YpStreamResolutionLevel.ResolutionDesc, immediate : Boolean) {
            this@StreamTaskActivityBase.getResolutionController().applyLevel(value, immediate)

            // restart the stream
            stopStream()
            startStream()
        }

        // Stretches the view to the display width in pixels; the !! throws if the id is missing
        // from the layout.
        private fun fitContainerWidth(containerId:Int)
        {
            val mainContainer = findViewById<View>(containerId)!!
            val layoutParams = mainContainer.layoutParams
            layoutParams.width = resources.displayMetrics.widthPixels
            mainContainer.layoutParams = layoutParams
        }

        // Lazily creates the sub task fragment with empty ids when it is requested before any task
        // tap; onTaskEvent later reloads this same instance with real ids.
        fun getFragmentByTag(tag: String?): Fragment? {
            if (tag == GameSubTaskFragment.EMPTY) {
                if (subTasksFragment == null)
                    subTasksFragment = GameSubTaskFragment.newInstance("", "", false)
                return subTasksFragment
            }
            return null
        }

        // Dispatches on the action name: decode, audio, and any other action, which is treated as
        // the debug info toggle.
        override fun onOptionChanged(action: String, value:Boolean) {
            when(action)
            {
                "decode" ->
                {
                    //  视频解码方式
                    val behaviorCache = CacheFactory.getBehaviorCache()
                    // Returns early when the cached choice already matches, so a repeated event
                    // does not reset the codec.
                    if(behaviorCache.isDeviceStreamCodecSoft == value)
                        return

                    // true selects FFMPEG and false selects MEDIACODEC, matching the cached
                    // soft-codec flag.
                    val decodeType:GSConfig.VideoCodecType = if(value) GSConfig.VideoCodecType.FFMPEG else
                        GSConfig.VideoCodecType.MEDIACODEC

                    CacheFactory.getBehaviorCache().isDeviceStreamCodecSoft = value
                    // The choice is cached before the view is touched, so it is stored even when
                    // no stream view exists.
                    this@StreamTaskActivityBase.getStreamView()?.setVideoCodec(decodeType)
                }

                "audio" ->
                {
                    // Stores the mute flag and restarts the stream instead of changing the running
                    // view.
                    CacheFactory.getBehaviorCache().isAudioMute = value
                    stopStream()
                    startStream()
                }

                else ->
                {
                    // Any action other than decode or audio lands here and sets debug info both in
                    // the cache and on the stream view.
                    val hyper = CacheFactory.getBehaviorCache()
                    hyper.setDeviceStreamDebugInfo(value)

                    this@StreamTaskActivityBase.getStreamView()?.setShowDebugInfo(value)
                }
            }
        }

        override fun onTaskEvent(taskEventButton: View, model: MdV2GameTask, device: BnV2Device) {
            // The first task tap creates the sub task fragment with that task's ids. Later taps,
            // including those after getFragmentByTag created it with empty ids, reload the
            // existing instance.
            if(subTasksFragment == null)
                subTasksFragment = GameSubTaskFragment.newInstance(device.deviceId,
                        model.task_id, model.isAdded)
            else subTasksFragment?.reload(device.deviceId, model.task_id, model.isAdded)

            this.showSubTasks()
        }

        fun setupPager(device: BnV2Device) {
            val fGroup: FragmentManager = supportFragmentManager

            // getTaskPanel returns this panel, so all three listeners are this same object seen
            // through each interface.
            val editListener: GameTaskFragment.TaskEventListener =
                    this@StreamTaskActivityBase.getTaskPanel() as GameTaskFragment.TaskEventListener
            val settingListener: GameSettingFragment.ChangeListener =
                    this@StreamTaskActivityBase.getTaskPanel() as GameSettingFragment.ChangeListener
            val resolutionListener: FmV2Resolution.OnResolutionChangeListener =
                    this@StreamTaskActivityBase.getTaskPanel() as FmV2Resolution.OnResolutionChangeListener

            // Each applied device replaces the adapter with a new one.
            pagerAdapter = TaskPagerAdapter(fGroup,
                    device, editListener, settingListener, resolutionListener)
            // The adapter is attached only if bindViews already found the pager.
            this.pager?.setAdapter(pagerAdapter)

            val pageChangeListener = object: ViewPager.OnPageChangeListener
            {
                override fun onPageScrollStateChanged(state: Int) {
                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                }

                override fun onPageSelected(position: Int) {
                    // Keeps the tab highlight in step with swipes as well as tab clicks.
                    this@StreamTaskActivityBase.selectTab(position)
                }
            }

            pager?.addOnPageChangeListener(pageChangeListener)
        }

        // Assigned only in setupPager; reading it earlier, as showTaskList would, throws
        // UninitializedPropertyAccessException.
        private lateinit var pagerAdapter:TaskPagerAdapter

        /**
         * 管理左侧菜单
         */
        private var panelOpen = false
        /**
         * 管理任务列表
         */
        private var subTasksFragment: GameSubTaskFragment? = null
        /**
         * 管理任务列表显示状态
         */
        private var subTasksShown = false

        // Reports panelOpen, the state of the task list panel, not subTasksShown.
        fun isSubTaskVisible(): Boolean {
            return this.panelOpen
        }

        /**
         * 隐藏掉任务列表
         */
        fun hideSubTasks(resume : Boolean): Boolean {
            // Returns false and changes nothing when the container is hidden. With resume true,
            // the task list panel is reopened after the container is hidden.
            if (subTasksShown) {
                this@StreamTaskActivityBase.findViewById<View>(
                        R.id.sub_task_container_root)?.visibility = View.GONE
                if (resume)
                    showTaskList()
                subTasksShown = false
                return true
            }
            return false
        }

        /**
         * 关闭左侧菜单
         */
        fun closeSubTasks(): Boolean {
            // Closes the task list panel, not the sub task container, and returns whether it was
            // open.
            return if (panelOpen) {
                panelOpen = false
                this@StreamTaskActivityBase.hideViews(R.id.layout_task_list_root)
                true
            } else {
                false
            }
        }

        fun commitSubTasks() {
            // Only a successful submit hides the sub tasks and reopens the task list. Errors leave
            // the container as it is, and nothing happens when no sub task fragment exists.
            subTasksFragment?.submit(object : ResultCallback<String> {
                override fun onError(err: Exception) {
                }

                override fun onSuccess(t: String) {
                    hideSubTasks(true)
                }
            })
        }

        fun getPager(): ViewPager? {
            return pager
        }

        //region declarations
        private lateinit var taskBarH: LinearLayout

        private lateinit var taskBarV: LinearLayout

        /**
         * task list layout
         */
        private lateinit var taskListLayout: LinearLayout

        private var pager: ViewPager? = null
//endregion

        fun bindViews() {
            this.fitContainerWidth(R.id.sub_task_container_wrapper)
            this.fitContainerWidth(R.id.layout_task_list)

            val taskList = findViewById<View>(R.id.layout_task_list)!!
            val taskListParams = taskList.layoutParams
            // Landscape fills the parent's height; portrait uses a fixed 265 dp converted to
            // pixels.
            taskListParams.height = if (isLandscape()) LinearLayout.LayoutParams.MATCH_PARENT else DensityUtil.dp2px(this@StreamTaskActivityBase, 265f)
            taskList.layoutParams = taskListParams

            // These !! calls throw if the layout lacks the views; only pager stays nullable, and
            // later uses guard it with ?.
            taskBarH = findViewById<LinearLayout>(R.id.task_bar_h_layout)!!
            taskBarV = findViewById<LinearLayout>(R.id.task_bar_v_layout)!!
            taskListLayout = findViewById<LinearLayout>(R.id.layout_task_list)!!
            pager = findViewById(R.id.view_pager)
        }

        /**
         * 显示任务列表
         */
        fun showTaskList() {
            // Reopening an open panel does nothing, so the pager is not reset to page 0.
            if (panelOpen) return
            // Portrait shows the vertical task bar and landscape shows the horizontal one.
            if (!isLandscape()) {
                taskBarV.visibility = View.VISIBLE
                taskBarH.visibility = View.GONE
            } else {
                taskBarV.visibility = View.GONE
                taskBarH.visibility = View.VISIBLE
            }

            getTaskPanel().pager?.setCurrentItem(0)
            this@StreamTaskActivityBase.selectTab(0)

            showViews(R.id.layout_task_list_root)
            showViews(R.id.layout_task_list)

            val taskListParams = taskListLayout.layoutParams
            // The height is recomputed on each open from the current orientation, with the same
            // rule as bindViews.
            taskListParams.height = if (isLandscape()) LinearLayout.LayoutParams.MATCH_PARENT else DensityUtil.dp2px(this@StreamTaskActivityBase, 265f)
            taskListLayout.layoutParams = taskListParams

            // Reloads the task page with the applied device, with keepContext true and force
            // false. This has no effect unless page 0 created a GameTaskFragment.
            pagerAdapter.refreshEdit(device2, true, false)

            panelOpen = true
        }

        fun showSubTasks() {
            // A repeat call while the sub tasks are shown does nothing.
            if (!subTasksShown) {
                // The task list panel is closed first, so it does not stay open under the sub task
                // container.
                this.closeSubTasks()

                /**
                 * 显示分区
                 */
                showViews(R.id.sub_task_container_root)

                /**
                 * 加载任务列表
                 */
                showFragment(GameSubTaskFragment.EMPTY)

                subTasksShown = true

                (getCurrentFragment() as? GameSubTaskFragment)?.reloadIfInitialized()

            }
        }
    }

    /**
     * Serves three fixed pages: 0 for tasks, 1 for settings and 2 for resolution. It keeps the
     * last fragment it created for each page, so refreshEdit can reach the task page.
     */
    class TaskPagerAdapter(fm: FragmentManager, private val mDevice: BnV2Device,
                           mOnEditAddTask: GameTaskFragment.TaskEventListener,
                           mChangeSetting: GameSettingFragment.ChangeListener,
                           mChangeResolution: FmV2Resolution.OnResolutionChangeListener)
        : FragmentPagerAdapter(fm) {

        private var editListener: GameTaskFragment.TaskEventListener? = mOnEditAddTask

        private var settingListener: GameSettingFragment.ChangeListener? = mChangeSetting

        private var resolutionListener: FmV2Resolution.OnResolutionChangeListener? = mChangeResolution

        /**
         * FragmentPagerAdapter calls this only for a position that has no fragment yet, so each
         * stored field holds the newest instance for its page.
         */
        override fun getItem(position: Int): Fragment {
            return when (position)
            {
                0-> {
                    // Page 0 is the task list only when the device has tasks open and the account
                    // can use the assistant. Otherwise a NoTaskListFragment is shown and
                    // refreshEdit finds no task fragment.
                    if(this.hasTaskOpen())
                    {
                        val tFragment = GameTaskFragment
                                .newInstance(mDevice.deviceId, mDevice.game_id)
                        editFragment = tFragment
                        // The listener fields start from non-null constructor arguments and are
                        // never reassigned here, so these !! calls find a value.
                        tFragment.taskListener = editListener!!
                        tFragment
                    }
                    else {
                        val naFragment = NoTaskListFragment.newInstance()
                        subTaskFragment = naFragment
                        naFragment
                    }

                }

                1    -> {
                    // The port is formatted with IpAddressFormatter.toIpAddress before it reaches
                    // the settings page.
                    val sFragment = GameSettingFragment.newInstance(mDevice.deviceId,
                            mDevice.isFinishOffline, mDevice.channel_id, mDevice.server_ip,
                            IpAddressFormatter.toIpAddress(mDevice.server_port), mDevice.wap_verify)
                    settingFragment = sFragment
                    sFragment.changeListener = settingListener!!
                    sFragment
                }

                else -> {
                    // Reached for position 2, the last of the three pages that getCount reports.
                    val r = FmV2Resolution.newInstance()
                    resolutionFragment = r
                    r.setChangeListener(resolutionListener!!)
                    r
                }
            }
        }

        fun refreshEdit(it: BnV2Device?, keepContext: Boolean, force: Boolean) {
            editFragment?.reloadWithDevice(it, keepContext, force)
        }

        override fun getCount(): Int {
            return 3
        }

        private var editFragment: GameTaskFragment? = null

        private var subTaskFragment: NoTaskListFragment? = null

        private var settingFragment: GameSettingFragment? = null

        private var resolutionFragment: FmV2Resolution? = null

        protected fun hasTaskOpen(): Boolean {
            return mDevice.isTaskOpen && AccountDelegate.canUseAssistant()
        }
    }

    /**
     * closes the open task list or sub task list, true if one was closed
     */
    override val isLocked: Boolean
        get() {
            // Reading this property has side effects. It closes the task list panel if that is
            // open; only otherwise does it hide the sub tasks and reopen the list. For example,
            // with only the sub tasks shown, the first read hides them and opens the list (true),
            // the second read closes the list (true), and the third returns false.
            if(taskPanel.closeSubTasks() || taskPanel.hideSubTasks(true))
                return true

            return false
        }

    protected fun getTaskPanel(): TaskPanel {
        return taskPanel
    }

    override fun requestStreamServer()
    {
        // Starts a device load unless one is already running.
        this@StreamTaskActivityBase.loadDevice()
    }

    override fun onClick(view: View) {
        super.onClick(view)

        when (view.id) {
            // Tapping the task list root closes the panel, and the closure is tracked as closing
            // by touching the screen.
            R.id.layout_task_list_root -> getTaskPanel().closeSubTasks().also {
                when (view.id == R.id.layout_task_list_root) {
                    true -> UT.StreamTrack.closeStreamTouchingScreen()
                    false -> UT.StreamTrack.closeStreamBackButton()
                }
            }

            /**
             * 切换成任务列表回调
             */
            R.id.btn_task_bar_h_task, R.id.btn_task_bar_v_task ->
            {
                // Highlights the tab directly as well, because setCurrentItem on the page already
                // shown does not fire onPageSelected, and the pager may not be bound.
                taskPanel.getPager()?.setCurrentItem(0)
                this.selectTab(0)
            }

            R.id.btn_task_bar_h_more, R.id.btn_task_bar_v_more ->
            {
                taskPanel.getPager()?.setCurrentItem(1)
                this.selectTab(1)
            }

            R.id.btn_task_bar_h_o, R.id.btn_task_bar_v_o ->
            {
                taskPanel.getPager()?.setCurrentItem(2)
                this.selectTab(2)
            }

            // A tap on the sub task container root hides the sub tasks without reopening the task
            // list, whereas the close button below does reopen it.
            R.id.sub_task_container_root -> getTaskPanel().hideSubTasks(false)

            R.id.button_close_sub_task_list -> getTaskPanel().hideSubTasks(true)

            // Submits the sub tasks; the container closes only when the submit succeeds.
            R.id.button_commit_sub_tasks -> getTaskPanel().commitSubTasks()
        }
    }
}
