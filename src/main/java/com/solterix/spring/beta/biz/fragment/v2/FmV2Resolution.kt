/*
 * Shows the stream resolution choices as a label grid, the current network type and a 4G setting
 * checkbox, and reports a picked level to an OnResolutionChangeListener. refreshNetState chooses
 * the level from the network: the preference level on Wi-Fi, and on mobile data either that level
 * or the lowest one, depending on the behavior cache. That choice only sets currentLevel. A label
 * tap goes through setLevel with modify set, which also applies the level, and then notifies the
 * listener. The fragment registers with YWifiMonitor in onStart and unregisters in onStop, so
 * network changes refresh the level only while it is started.
 */
package com.solterix.spring.beta.biz.fragment.v2

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import com.solterix.spring.R
import com.solterix.spring.beta.biz.fragment.BaseFragment
import com.solterix.spring.beta.common.c_view.CvCheckLabel
import com.solterix.spring.beta.common.c_view.CvLabelGrid
import com.solterix.spring.beta.common.util.ToastUtils
import com.solterix.spring.beta.content.YWifiMonitor
import com.solterix.spring.beta.content.YpStreamResolutionLevel
import com.solterix.spring.beta.content.YpStreamResolutionLevel.ResolutionDesc
import com.solterix.spring.beta.content.settings.CacheFactory
import com.solterix.spring.beta.service.biz.UT

private val TAG = FmV2Resolution::class.java.simpleName
private var isFirstLoad: Boolean = true

// device id
private var deviceId: String? = null

class FmV2Resolution : BaseFragment(), YWifiMonitor.ConnectionListener {
    /**
     * Inflated once per instance; later onCreateView calls return the same view without rebuilding
     * the grid.
     */
    private var rootView: View? = null
    private var changeListener: OnResolutionChangeListener? = null
    private var nowNetView: TextView? = null
    private var saveSetLayout: LinearLayout? = null
    private var netCheckBox: CheckBox? = null

    // the current resolution
    private var currentLevel: ResolutionDesc? = null


    interface OnResolutionChangeListener {
        /**
         * Called with modify true, and only after a label pick.
         */
        fun onLevelChanged(desc: ResolutionDesc, modify: Boolean)
    }


    fun setChangeListener(change: OnResolutionChangeListener) {
        this.changeListener = change
    }

    /**
     * which indexes descList. This works because the labels are added in descList order.
     */
    private fun onLevelPicked(descList: List<ResolutionDesc>, which: Int) {
        val msg = getString(R.string.string_toast_activity_gamestream_checkout) + descList[which].name
        ToastUtils.show(context, msg)
        setLevel(descList[which], true)
        changeListener?.onLevelChanged(currentLevel!!, true)
    }

    /**
     * Set the Level
     */
    private fun setLevel(desc: ResolutionDesc, modify: Boolean) {
        // Only user picks apply the level, passing whether Wi-Fi is connected. refreshNetState
        // only records it.
        if (modify) {
            YpStreamResolutionLevel.applyLevel(desc, YWifiMonitor.getInstance().isWifiConnected)
        }
        currentLevel = desc
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // deviceId is a file-level variable, so all instances share it and each call overwrites
        // it.
        deviceId = getStringArg("DEVID")
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.include_v2_stream_resolution_v, container, false)
            nowNetView = rootView!!.findViewById<TextView>(R.id.tv_nownet_v)
            saveSetLayout = rootView!!.findViewById<LinearLayout>(R.id.ll_issaveset_v)
            netCheckBox = rootView!!.findViewById<CheckBox>(R.id.checkb_net_v)
            netCheckBox!!.setOnClickListener(
                    object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            // Stores 1 when isDeviceListGameDefault is currently true, else 0.
                            CacheFactory.getBehaviorCache().setDeviceListGameIsSaveSetIn4g(
                                    if (CacheFactory.getBehaviorCache().isDeviceListGameDefault) 1 else 0)
                        }
                    }
            )

            //refreshNetState
            refreshNetState()

            val grid = rootView?.findViewById(R.id.grid_resolution_v) as CvLabelGrid?

            val labelList = ArrayList<CvLabelGrid.LabelItem>()
            val descList: List<ResolutionDesc> = YpStreamResolutionLevel.getLevels()
            // refreshNetState above has already set currentLevel, so the matching label starts
            // checked. For example, with three levels the grid gets three columns, and if
            // current.value equals the second level's value, label 1 is checked.
            val current = getCurrentLevel()
            val color = Color.parseColor("#666666")
            grid?.setGridColumn(descList.size)
            for (desc in descList) {
                val item = CvLabelGrid.LabelItem()
                item.symbolRes = 0
                item.text = desc.name
                item.color = color
                labelList.add(item)
                if (null != current && current.value == desc.value) {
                    item.setChecked(true)
                }
            }
            grid?.setOnLabelClickIntercept(LabelClickInterceptor)
            grid?.setLabelItems(labelList, true,
                    object : CvLabelGrid.OnItemCheckedListener {
                        override fun onItemChecked(grid: CvLabelGrid?, label: CvCheckLabel?, position: Int, checked: Boolean) {
                            // Unchecking does nothing; only a newly checked label picks a level.
                            if (checked) {
                                onLevelPicked(descList, position)
                            }
                        }
                    })
        }
        return rootView
    }

    /**
     * get current level
     */
    fun getCurrentLevel(): ResolutionDesc? {
        return currentLevel
    }

    /**
     * Refresh the Level
     */
    fun refreshNetState() {
        val isWifi = YWifiMonitor.getInstance().isWifiConnected
        var levelDesc = YpStreamResolutionLevel.getByPreference(isWifi)
        if (!isWifi) {
            nowNetView?.setText("4G")
            saveSetLayout?.visibility = View.VISIBLE


            // On mobile data, isDeviceListGameDefault false keeps the preference level and checks
            // the box. True unchecks the box, drops to the lowest level and sends a tracking
            // event.
            if (!CacheFactory.getBehaviorCache().isDeviceListGameDefault) {
                netCheckBox?.setChecked(true)
            } else {
                // fall back to the lowest level
                netCheckBox?.setChecked(false)
                levelDesc = YpStreamResolutionLevel.getByLevel(YpStreamResolutionLevel.LEVEL.LOWEST)
                UT.StreamTrack.streamUnder4g()
            }
        } else {
            nowNetView?.setText("WIFI")
            saveSetLayout?.visibility = View.GONE
        }
        // Records the level without applying it or notifying the listener.
        setLevel(levelDesc, false)
    }

    override fun onWifiStateChanged(state: YWifiMonitor.CSTATE) {
        when (state) {
            // Only these three states refresh; any other state is ignored.
            YWifiMonitor.CSTATE.WIFI, YWifiMonitor.CSTATE.DATA, YWifiMonitor.CSTATE.ALL -> {
                refreshNetState()
            }
            else -> {
            }
        }
    }

    override fun onDisconnected() {

    }

    override fun onStart() {
        super.onStart()
        // Paired with removeCallback in onStop, so callbacks arrive only between start and stop.
        YWifiMonitor.getInstance().addCallback(this)
    }

    override fun onStop() {
        super.onStop()
        YWifiMonitor.getInstance().removeCallback(this)
    }

    companion object FmV2ResolutionFactory {

        fun newInstance(): FmV2Resolution {
            // The fragment's arguments, including DEVID, are the extras of
            // BaseFragment.currentIntent(), passed through BaseFragment.attach.
            val resolution = BaseFragment.attach(FmV2Resolution(), BaseFragment.currentIntent().extras)
            return resolution as FmV2Resolution
        }
    }
}
