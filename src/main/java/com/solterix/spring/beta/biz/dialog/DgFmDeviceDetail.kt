/*
 * Shows a device's details in a dialog fragment that swaps four child screens inside one
 * container: device home, device log, phone type change and WeChat setting. onStart shows the home
 * screen, and each child is then built in createChildFragment and bound in onChildShown. Binding
 * reads the device from the fragment arguments, sets the title and back button, and hands the
 * handler to the child. Children send message codes to handleMessage to switch screens or close
 * the dialog. The companion show path reuses an existing instance found by class-name tag and
 * refreshes its arguments.
 */
package com.solterix.spring.beta.biz.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v4.app.DialogFragment
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.app.FragmentManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.solterix.spring.R
import com.solterix.spring.beta.biz.fragment.BaseDialogFragment
import com.solterix.spring.beta.biz.fragment.v2.DeviceDetailFragment
import com.solterix.spring.beta.biz.fragment.v2.PhoneTypeChangeFragment
import com.solterix.spring.beta.biz.fragment.v2.WeChatSettingFragment
import com.solterix.spring.beta.biz.mdata.bean.BnV2Device
import com.solterix.spring.beta.common.util.CommonUtils
import com.solterix.spring.beta.content.FragmentHost
import com.solterix.spring.beta.content.StatusBarUtils
import com.solterix.spring.beta.service.biz.UT

/**
 *@Description:
 * 设备详情弹窗视图
 */
class DgFmDeviceDetail : BaseDialogFragment(), Handler.Callback, FragmentHost {

    /**
     * setStyle runs in init so the style is in place before the framework creates the dialog.
     */
    init {
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.V2TaskOption)
    }

    /**
     * Each child field is assigned only in createChildFragment, and the bind methods dereference
     * it with !!, so a child must be created for its tag before it is bound.
     */
    private var deviceFragment: DeviceDetailHomeFragment? = null
    private var logFragment: DeviceDetailFragment? = null
    private var typeFragment: PhoneTypeChangeFragment? = null
    private var weixinFragment: WeChatSettingFragment? = null
    private var rootView: View? = null
    private var backButton: View? = null
    private var titleLabel: TextView? = null
    private var device: BnV2Device? = null
    /**
     * Root taps dismiss only while this is true. Only bindDeviceDetail sets it to true and only
     * bindWeixinSetting sets it to false, so the log and type-change screens keep whatever value
     * came before.
     */
    private var detailVisible = true
    /**
     * The fragment itself is the callback, so child messages arrive in handleMessage on the looper
     * of the thread that built this fragment.
     */
    private val handler = Handler(this)


    /**
     * offsetTop comes from the "item_v2_device_location_top" argument and is passed straight to
     * the home child.
     */
    private fun bindDeviceDetail(device: BnV2Device?, offsetTop: Int) {
        // Binding is skipped when CommonUtils.isAnyEmpty flags the device id. The id is null when
        // the device is null.
        if (CommonUtils.isAnyEmpty(device?.deviceId)) return
        this.device = device
        deviceFragment!!.setDevice(this.device!!, offsetTop)
        deviceFragment!!.setMessenger(this.handler)
        if (titleLabel != null) {
            titleLabel!!.text = activity!!.resources.getString(R.string.string_text_fragment_devicedetail_equipdetails)
        }
        if (backButton != null) {
            // The home screen is the root, so it has no back target.
            backButton!!.visibility = View.INVISIBLE
        }
        this.detailVisible = true
    }

    private fun bindDeviceLog(device: BnV2Device?) {
        if (CommonUtils.isAnyEmpty(device?.deviceId)) return
        this.device = device
        logFragment!!.setDevice(device)
        if (titleLabel != null) {
            titleLabel!!.text = activity!!.resources.getString(R.string.string_text_fragment_devicedetail_equipdaily)
        }
        if (backButton != null) {
            backButton!!.visibility = View.VISIBLE
        }
    }

    private fun bindTypeChange(device: BnV2Device?) {
        if (CommonUtils.isAnyEmpty(device?.deviceId)) return
        this.device = device
        typeFragment!!.setHandler(handler)
        typeFragment!!.setDevice(device)
        if (titleLabel != null) {
            titleLabel!!.text = activity!!.resources.getString(R.string.string_layout_text_fragment_buttonspanel_changetype)
        }
        if (backButton != null) {
            backButton!!.visibility = View.VISIBLE
        }
    }

    private fun bindWeixinSetting(device: BnV2Device?) {
        if (CommonUtils.isAnyEmpty(device?.deviceId)) return
        this.device = device
        weixinFragment!!.setHandler(this.handler)
        weixinFragment!!.setDevice(device)
        if (titleLabel != null) {
            titleLabel!!.text = activity!!.resources.getString(R.string.string_layout_text_fragment_title_weixin_setting)
        }
        if (backButton != null) {
            backButton!!.visibility = View.VISIBLE
        }
        this.detailVisible = false
    }

    @SuppressLint("InflateParams")
    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View? {
        // The view is inflated once and cached, so listeners are attached only the first time and
        // later calls return the same view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dg_device_detail, null /* root */)
            // A tap on the root view closes the dialog only while the home detail is shown.
            rootView!!.setOnClickListener(View.OnClickListener {
                if (detailVisible) {
                    dismiss()
                }
            })
            backButton = rootView!!.findViewById(R.id.back_button)
            titleLabel = rootView!!.findViewById(R.id.label)
            // Back always returns to the home tag, whichever child is showing.
            backButton?.setOnClickListener { showChild("FmDeviceDetailHome#") }

            if (dialog != null) {
                StatusBarUtils.setImmersiveStatusBar(dialog.window)
            }
            // The layout must contain buttonDeviceLog, or the !! throws.
            val buttonDeviceLog =  rootView!!.findViewById<View>(R.id.buttonDeviceLog)!!
            buttonDeviceLog.setOnClickListener {
                UT.ScreenTrack.taskLogDeviceDetail()
                showChild("FmDgDeviceLog")
            }
        }
        return rootView
    }

    /**
     * 子界面显示后回调
     */
    override fun onChildShown(tag: String, childFg: Fragment) {
        // Arguments are read on every child show, so values replaced by updateArguments are picked
        // up the next time a child is shown.
        val device = getParcelableArgument("KEY_INFO") as BnV2Device?
        if ("FmDeviceDetailHome#" == tag) {
            // Only the home screen shows the log button. Every other tag hides it.
            rootView!!.findViewById<View>(R.id.buttonDeviceLog)!!.visibility = View.VISIBLE
            bindDeviceDetail(device, getIntArgument("item_v2_device_location_top"))
            return
        }
        if ("FmDgDeviceLog" == tag) {
            bindDeviceLog(device)
            rootView!!.findViewById<View>(R.id.buttonDeviceLog)!!.visibility = View.GONE
            return
        }
        if (PhoneTypeChangeFragment.TAG == tag) {
            bindTypeChange(device)
            rootView!!.findViewById<View>(R.id.buttonDeviceLog)!!.visibility = View.GONE
            return
        }
        if (WeChatSettingFragment.TAG == tag) {
            bindWeixinSetting(device)
            rootView!!.findViewById<View>(R.id.buttonDeviceLog)!!.visibility = View.GONE
        }
    }

    /**
     * Every tag maps to the same container, so all child screens share one area of
     * dg_device_detail.
     */
    override fun getContainerId(tag: String): Int {
        return R.id.dialog_fragment_container
    }

    /**
     * A fresh instance is created on each call and replaces the stored field. Unknown tags yield
     * null.
     */
    override fun createChildFragment(tag: String): Fragment? {
        if ("FmDeviceDetailHome#" == tag) {
            deviceFragment = DeviceDetailHomeFragment()
            return deviceFragment
        }
        if ("FmDgDeviceLog" == tag) {
            logFragment = DeviceDetailFragment()
            return logFragment
        }
        if (PhoneTypeChangeFragment.TAG == tag) {
            typeFragment = PhoneTypeChangeFragment()
            return typeFragment
        }
        if (WeChatSettingFragment.TAG != tag) {
            return null
        }
        weixinFragment = WeChatSettingFragment()
        return weixinFragment
    }

    /**
     * The home screen is requested each time the dialog starts, including after a restart.
     */
    override fun onStart() {
        super.onStart()
        showChild("FmDeviceDetailHome#")
    }

    /**
     * 消息回调
     */
    override fun handleMessage(message: Message): Boolean {
        // Codes: 1 opens WeChat setting, 2 dismisses, 3 opens type change and 4 returns home. Any
        // other code is ignored. Returning false leaves the message to the Handler's own
        // handleMessage.
        val tag: String
        when (message.what) {
            1 -> tag = WeChatSettingFragment.TAG
            2 -> {
                dismiss()
                return false
            }
            3 -> tag = PhoneTypeChangeFragment.TAG
            4 -> tag = "FmDeviceDetailHome#"
            else -> {
                return false
            }
        }
        showChild(tag)
        return false
    }

    companion object {

        /**
         * 从Activity中显示弹窗
         * @param activity 宿主界面
         * *
         * @param device 设备
         */
        @JvmStatic
        fun show(activity: Activity, device: BnV2Device, offsetTop: Int) {
            // Activities that are not a FragmentActivity get no dialog.
            if (FragmentActivity::class.java.isInstance(activity)) {
                val fm = (activity as FragmentActivity).supportFragmentManager
                showInManager(fm, device, offsetTop)
            }
        }

        private fun createInstance(device: BnV2Device, offsetTop:Int): DgFmDeviceDetail {
            return BaseDialogFragment.withArguments(DgFmDeviceDetail(), createArguments(device, offsetTop)) as DgFmDeviceDetail
        }

        /**
         * These keys must match the ones read in onChildShown and bindDeviceDetail.
         */
        private fun createArguments(device: BnV2Device, offsetTop: Int): Bundle? {
            return BaseDialogFragment.arguments().putExtra("KEY_INFO", device).putExtra("item_v2_device_location_top", offsetTop).extras
        }

        /**
         * 在FragmentManager中显示设备详情弹窗，已存在时更新其参数
         */
        fun showInManager(fm: FragmentManager, device: BnV2Device, offsetTop: Int) {
            // The class name serves as the fragment tag. When a DgFmDeviceDetail is already
            // registered under it, that instance gets new arguments and is shown again instead of
            // creating a second one.
            val dialogClass = DgFmDeviceDetail::class.java
            val name = DgFmDeviceDetail::class.java.name
            val fragment = fm.findFragmentByTag(name)
            val dialog :DgFmDeviceDetail
            if (dialogClass.isInstance(fragment)) {
                dialog = fragment as DgFmDeviceDetail
                dialog.updateArguments(createArguments(device, offsetTop))
            } else {
                dialog = createInstance(device, offsetTop)
            }
            dialog.show(fm, name)
        }
    }

}
