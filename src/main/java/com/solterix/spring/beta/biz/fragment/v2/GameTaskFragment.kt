package com.solterix.spring.beta.biz.fragment.v2

import android.view.View
import com.solterix.spring.beta.biz.adapter.BaseHolder2
import com.solterix.spring.beta.biz.fragment.BaseFragment
import com.solterix.spring.beta.biz.holder.v2.HdV2GameTask
import com.solterix.spring.beta.biz.mdata.bean.BnV2Device
import com.solterix.spring.beta.biz.mdata.model.v2.MdV2GameTask

/**
 * Task list of one device. With a taskListener set, a task's detail goes to the listener instead
 * of AcV2GameTaskDetail.
 */
class GameTaskFragment : AbsFmV2GameTaskList() {

    interface TaskEventListener {
        fun onTaskEvent(view: View, model: MdV2GameTask, device: BnV2Device)
    }

    var taskListener: TaskEventListener? = null

    override fun createViewHolder(itemView: View, viewType: Int): BaseHolder2<*> {
        return HdV2GameTask(itemView, object : AbsFmV2GameTaskList.TaskEventListener {
            override fun onTaskEvent(view: View, model: MdV2GameTask, eventType: Int) {
                onTaskEventClick(view, model, eventType)
            }
        })
    }

    override fun openTaskDetail(view: View, model: MdV2GameTask, device: BnV2Device) {
        val listener = taskListener
        if (listener == null) {
            super.openTaskDetail(view, model, device)
        } else {
            listener.onTaskEvent(view, model, device)
            enableAfterDelay(view)
        }
    }

    companion object {

        @JvmStatic
        fun newInstance(deviceId: String?, gameId: String?): GameTaskFragment {
            return BaseFragment.attach(GameTaskFragment(), BaseFragment.createIntent()
                    .putExtra("DEVID", deviceId).putExtra("GAME_ID", gameId).extras)
        }
    }
}
