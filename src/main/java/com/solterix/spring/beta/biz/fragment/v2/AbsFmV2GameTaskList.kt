/*
 * Shows a device's game tasks in a list and runs each task's action buttons: open detail, the
 * queue request and the remove request. The device comes from the DEVID argument in onCreate or
 * from reloadWithDevice and is kept in deviceInfo. fetchTasks and every button action need
 * deviceInfo to be non-null. fetchTasks loads the task index for the device's game_id and
 * deviceId, then either hands the result to the list callback or merges it into the items already
 * shown. Each button is disabled on click and re-enabled one second after its work ends or fails,
 * which holds off repeat taps while a request runs.
 */
package com.solterix.spring.beta.biz.fragment.v2

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.solterix.spring.AppContext
import com.solterix.spring.R
import com.solterix.spring.beta.biz.activity.v2.AcV2GameTaskDetail
import com.solterix.spring.beta.biz.adapter.ListItem
import com.solterix.spring.beta.biz.mdata.bean.BnV2Device
import com.solterix.spring.beta.biz.mdata.model.v2.MdV2GameTask
import com.solterix.spring.beta.common.util.CommonUtils
import com.solterix.spring.beta.common.util.ToastUtils
import com.solterix.spring.beta.content.ResultCallback2
import com.solterix.spring.beta.content.device.DeviceInfoDistributor
import com.solterix.spring.beta.network.http.HttpCallback2
import com.solterix.spring.beta.network.http.HttpCallback3
import com.solterix.spring.beta.service.api.GameTaskApi

/**
 * Subclasses may override toItems, openTaskDetail, reloadTasks and shouldDeleteNow to change how
 * rows are built and how each flow ends.
 */
abstract class AbsFmV2GameTaskList : AbsFmV2RecyclerBase() {
    /**
     * The device whose tasks are shown. reloadWithDevice replaces it only when its deferred block
     * runs.
     */
    private var deviceInfo: BnV2Device? = null

    /**
     * Add an interface to listen for click events
     */
    interface TaskEventListener {
        /**
         * Called when an action button of a task is clicked
         * @param view the clicked button
         * @param model the task
         * @param eventType 0 remove, 1 detail, 2 add to queue
         */
        fun onTaskEvent(view: View, model: MdV2GameTask, eventType: Int)

        companion object TaskEventCompanion
    }

    /**
     * Re-enables the action button one second later
     */
    protected fun enableAfterDelay(view: View) {
        // Posts to the view's own message queue and sets it enabled after 1000 ms, whatever its
        // state is at that point.
        view.postDelayed(object : Runnable {
            override fun run() {
                view.setEnabled(true)
            }
        }, 1000)
    }

    protected fun onTaskEventClick(view: View, model: MdV2GameTask, eventType: Int) {
        //To prevent repeated clicking of the button, disable it directly
        view.isEnabled = false
        val device = deviceInfo
        if (null != device) {
            when (eventType) {
                // detail
                1 -> {
                    openTaskDetail(view, model, device)
                    return
                }
                // add to queue
                2 -> {
                    addTaskToQueue(view, model, device)
                    return
                }
                // remove
                0 -> {
                    // Removing needs an online device. Otherwise a toast is shown and control
                    // falls out of the when, so the button is re-enabled.
                    if (!device.isOnline) {
                        val activity = this.activity
                        if (null != activity) {
                            ToastUtils.show(activity, this.activity!!.resources.getString(R.string.string_toast_fragment_fmv2superGameTasks_gamenostart))
                        }

                    } else {
                        deleteTask(view, model, device!!)
                        return
                    }
                }
                else -> {
                    //do nothing
                }
            }
            enableAfterDelay(view)
        }
    }

    /**
     * open task detail
     * @param view
     * @param device
     */
    open protected fun openTaskDetail(view: View, model: MdV2GameTask, device: BnV2Device) {
        // task_id is passed as a string, together with the device id, the task name and whether
        // the task is already added.
        AcV2GameTaskDetail.start(this, device.deviceId, model.task_id.toString(), model.task_name, model.isAdded)
        enableAfterDelay(view)
    }

    companion object GameTaskListFactory {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // DEVID is read from the arguments bundle; arguments!! throws when the fragment has no
        // bundle.
        val args = arguments!!
        deviceInfo = DeviceInfoDistributor.getDevice(args.getString("DEVID"))
    }

    /**
     * Called after a task has been removed; reloads the list
     */
    open protected fun reloadTasks() {
        // The default reload after a successful remove is a plain doRefresh.
        doRefresh()
    }

    /**
     * When true, a successful queue request updates the screen at once instead of first refetching
     * the device list. The default is false.
     */
    open protected fun shouldDeleteNow(): Boolean {
        return false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request 101 always refreshes. For 820, RESULT_OK refreshes only if initialized. Any
        // other result merges fresh data into the shown items with no loading view but with error
        // toasts.
        if (requestCode == 101) {
            doRefresh()
        } else if (requestCode == 820) {
            if (resultCode == Activity.RESULT_OK) {
                reloadIfInitialized()
            } else {
                fetchTasks(false, true, true)
            }
        }
    }


    fun reload(device: BnV2Device?, mergeInPlace: Boolean) {
        // showLoading keeps its default of false, so this path never shows the loading view.
        this.reloadWithDevice(device, mergeInPlace = mergeInPlace)
    }

    /**
     * reload with new device
     * @param device the device whose tasks are loaded
     * @param showLoading show loading before reload
     * @param mergeInPlace merge the loaded tasks into the current items
     */
    fun reloadWithDevice(device: BnV2Device?, showLoading: Boolean = false, mergeInPlace: Boolean) {
        // Both the device swap and the fetch wait until runWhenVisible runs the block. A fetch
        // already in flight keeps the device it captured, and errors are always toasted here.
        runWhenVisible(object : Runnable {
            override fun run() {
                deviceInfo = device
                fetchTasks(showLoading, true, mergeInPlace)
            }
        })
    }


    /**
     * fetch tasks
     * @param showLoadingBefore show loading before the request
     * @param showToastError passed to the callback; loading is shown only when both flags are set
     * @param mergeInPlace merge the loaded tasks into the current items instead of replacing them
     */
    private fun fetchTasks(showLoadingBefore: Boolean, showToastError: Boolean, mergeInPlace: Boolean) {
        val device = deviceInfo
        if (null != device) {
            // Loading is shown only when both flags are true. finishIfNeeded hides it under the
            // same test, so each show is paired with a hide.
            if (showLoadingBefore && showToastError) {
                showLoadingView()
            }
            GameTaskApi.getGameTaskIndex(device.game_id, device.deviceId, object : ListHttpCallback<MdV2GameTask>(MdV2GameTask::class.java, showToastError) {
                private fun finishIfNeeded() {
                    if (showLoadingBefore && showToastError) {
                        hideLoadingView()
                    }
                }

                // Loading is hidden here on the success path, before toItems turns the tasks into
                // rows.
                override fun convertList(t: List<MdV2GameTask>): List<ListItem> {
                    finishIfNeeded()
                    return this@AbsFmV2GameTaskList.toItems(t)
                }

                override fun onHandledSuccess(t: List<MdV2GameTask>) {
                    // Merging only updates rows already shown. For example, with rows for ids 1
                    // and 2 and a response of 2 and 3, row 2 merges task 2, row 1 is left
                    // unchanged and task 3 is not added.
                    if (mergeInPlace) {
                        for (item in adapter.data) {
                            if (item !is MdV2GameTask) continue
                            for (gameTask in t) {
                                // The first response task with an equal task_id wins; the break
                                // stops searching for this row.
                                if (CommonUtils.equalsSafe(gameTask.task_id, item.task_id)) {
                                    item.merge(gameTask)
                                    break
                                }
                            }
                        }
                        refreshAdapter()
                    } else {
                        // Without merging, the base callback handles the full list.
                        super.onHandledSuccess(t)
                    }
                }

                override fun onFailure(e: Exception, retCode: Int, message: String) {
                    super.onFailure(e, retCode, message)
                    // Toasts the message whatever showToastError is, then hides loading if it was
                    // shown.
                    ToastUtils.show(activity, message)
                    finishIfNeeded()
                }
            })
        }
    }


    /**
     * convert task list to ListItem list
     */
    open protected fun toItems(tasks: List<MdV2GameTask>): List<ListItem> {
        // Returns the same list viewed as ListItem, with no copy or per-item conversion.
        // Subclasses override this to build other rows.
        val itemList = tasks as List<ListItem>
        return itemList
    }

    /**
     * Paging and pull-to-refresh are both off; the whole task list comes from one request.
     */
    override fun isLoadMoreEnabled(): Boolean {
        return false
    }

    override fun isRefreshEnabled(): Boolean {
        return false
    }


    /**
     * pageId and pageSize are ignored. reset decides both the loading view and the error-toast
     * flag, and the result always replaces the list rather than merging.
     */
    override fun loadPage(pageId: Int, pageSize: Int, reset: Boolean) {
        fetchTasks(true, reset, false)
    }

    /**
     * delete task
     */
    private fun deleteTask(view: View, model: MdV2GameTask, device: BnV2Device) {
        // Flow: call submitTask, then on success fetch devices for this deviceId, then finish
        // (re-enable, hide loading, reloadTasks). A failure at either step toasts, re-enables and
        // hides loading, with no reload.
        showLoadingView()
        GameTaskApi.submitTask(
                device.game_id,
                model.task_id,
                device.deviceId,
                object : HttpCallback2<String>(String::class.java) {
                    private fun onFinish() {
                        enableAfterDelay(view)
                        hideLoadingView()
                        reloadTasks()
                    }

                    private fun showError(message: String) {
                        ToastUtils.show(activity, message)
                        enableAfterDelay(view)
                        hideLoadingView()
                    }

                    fun loadDevice(response: String) {
                        // The device list is fetched again after submitTask succeeds, and only its
                        // success leads on to onFinish.
                        DeviceInfoDistributor.fetchDevices(object : ResultCallback2<List<BnV2Device>> {
                            fun onDevicesLoaded(devList: List<BnV2Device>) {
                                onFinish()
                            }

                            override fun onFailure(e: Exception, retCode: Int, message: String) {
                                showError(message)
                            }

                            override fun onSuccess(result: List<BnV2Device>) {
                                onDevicesLoaded(result)
                            }

                        }, device.deviceId)
                    }

                    override fun onResponse(response: String?) {
                        loadDevice(response!!)
                    }


                    // A failed submit skips both the device fetch and the reload.
                    override fun onFailure(e: Exception, retCode: Int, message: String) {
                        ToastUtils.show(activity, message)
                        enableAfterDelay(view)
                        hideLoadingView()
                    }
                }
        )
    }

    /**
     * add the task to queue
     */
    private fun addTaskToQueue(view: View, model: MdV2GameTask, device: BnV2Device) {
        showLoadingView()
        // Sends the task's id, name and isMultiple flag with the device's game_id and deviceId.
        // Success ends with the task_del_to_queue toast.
        GameTaskApi.removeTask(
                device.game_id,
                model.task_id,
                model.task_name,
                device.deviceId,
                model.isMultiple,
                object : HttpCallback3() {
                    // Success end: toast, re-enable after one second, refresh the whole list, then
                    // hide loading.
                    private fun onDeleted() {
                        AppContext.showToast(R.string.task_del_to_queue)
                        enableAfterDelay(view)
                        doRefresh()
                        hideLoadingView()
                    }

                    private fun showDeleteError(message: String) {
                        // A null or empty message gives no toast, but the button and loading view
                        // are still reset.
                        if (!CommonUtils.isNullOrEmpty(message)) AppContext.showLongToast(message)
                        enableAfterDelay(view)
                        hideLoadingView()
                    }

                    override fun onFailure(e: Exception, retCode: Int, message: String) {
                        showDeleteError(message)
                    }

                    override fun onSuccess() {
                        // Subclasses that return true skip the device refetch below.
                        if (shouldDeleteNow()) {
                            onDeleted()
                            return
                        }
                        // The default path refetches this device's info first. If that fails, its
                        // message is shown and no refresh happens, even though removeTask
                        // succeeded.
                        DeviceInfoDistributor.fetchDevices(object : ResultCallback2<List<BnV2Device>> {
                            fun onDevicesLoaded(devList: List<BnV2Device>) {
                                onDeleted()
                            }

                            override fun onFailure(e: Exception, retCode: Int, message: String) {
                                showDeleteError(message)
                            }

                            override fun onSuccess(result: List<BnV2Device>) {
                                onDevicesLoaded(result)
                            }

                        }, device.deviceId)
                    }
                }
        )
    }
}
