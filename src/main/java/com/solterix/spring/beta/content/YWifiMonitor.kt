/*
 * Tracks whether Wi-Fi and mobile data are connected, using one shared receiver for connectivity
 * broadcasts. register attaches it to the application context and computes the state at once. Each
 * broadcast then recomputes the state and hands it to every listener. unregister detaches it,
 * calls onDisconnected on each listener and empties the set, so listeners have to be added again
 * after the next register.
 */
package com.solterix.spring.beta.content

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkInfo
import android.os.Build
import com.solterix.spring.beta.common.util.CommonUtils

class YWifiMonitor private constructor() : BroadcastReceiver() {

    interface ConnectionListener {

        fun onWifiStateChanged(state: CSTATE)

        fun onDisconnected()
    }

    enum class CSTATE {
        NONE,
        DATA,
        WIFI,
        ALL
    }

    /**
     * Guarded by the synchronized register and unregister methods, this flag stops the receiver
     * from being registered twice or unregistered while not registered.
     */
    private var registered: Boolean = false
    /**
     * Being a set, adding the same listener twice keeps one entry, and that listener is notified
     * once per broadcast.
     */
    private val listeners = HashSet<ConnectionListener>()
    /**
     * Only onReceive and register change it; after unregister it keeps its last value.
     */
    var state = CSTATE.NONE
        private set

    @Synchronized private fun doRegister(context: Context) {
        if (!registered) {
            registered = true
            val filter = IntentFilter()
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
            context.applicationContext.registerReceiver(this, filter)
        }
    }

    @Synchronized private fun doUnregister(context: Context) {
        if (registered) {
            context.applicationContext.unregisterReceiver(this)
            registered = false
        }
    }

    private fun computeState(context: Context?): YWifiMonitor.CSTATE {
        var wifiInfo: NetworkInfo?
        var airInfo: NetworkInfo?
        var dataInfo: NetworkInfo?
        var dataTemp: Boolean
        var wifiTemp: Boolean
        var networks: Array<Network?>?

        val connectivityManager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        // Before API 21 each type is queried directly. From API 21 on, the code walks all networks
        // and keeps, for Wi-Fi and for mobile, the last network of that type in the list.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            wifiTemp = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)?.isConnected ?: false
            dataTemp = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)?.isConnected ?: false

            // Both connected gives ALL, Wi-Fi alone WIFI, data alone DATA, otherwise NONE; for
            // example, Wi-Fi connected with mobile disconnected gives WIFI.
            return if (wifiTemp && dataTemp) {
                YWifiMonitor.CSTATE.ALL
            } else if (wifiTemp) {
                YWifiMonitor.CSTATE.WIFI
            } else if (dataTemp) {
                YWifiMonitor.CSTATE.DATA
            } else {
                YWifiMonitor.CSTATE.NONE
            }
        } else {
            dataInfo = null
            wifiInfo = dataInfo
            networks = connectivityManager.getAllNetworks()

            if (!CommonUtils.isEmptyArray(networks)) {
                for (n in networks!!) {
                    if (n != null) {
                        airInfo = connectivityManager.getNetworkInfo(n)
                        if (airInfo != null && airInfo!!.type == ConnectivityManager.TYPE_WIFI) {
                            wifiInfo = airInfo
                        } else if (airInfo != null && airInfo!!.type == ConnectivityManager.TYPE_MOBILE) {
                            dataInfo = airInfo
                        }
                    }
                }
            }

            // A type with no network in the list counts as disconnected.
            dataTemp = dataInfo?.isConnected ?: false
            wifiTemp = wifiInfo?.isConnected ?: false

            return if (wifiTemp && dataTemp) {
                YWifiMonitor.CSTATE.ALL
            } else if (wifiTemp) {
                YWifiMonitor.CSTATE.WIFI
            } else if (dataTemp) {
                YWifiMonitor.CSTATE.DATA
            } else {
                YWifiMonitor.CSTATE.NONE
            }
        }
    }

    private fun notifyAndClear() {
        for (l in listeners) {
            l.onDisconnected()
        }
        // Clearing after the callbacks means each listener gets onDisconnected once and then hears
        // nothing from later broadcasts.
        listeners.clear()
    }


    fun addCallback(cb: ConnectionListener) {
        listeners.add(cb)
    }

    fun removeCallback(cb: ConnectionListener) {
        listeners.remove(cb)
    }

    /**
     * True for both WIFI and ALL, so a device on Wi-Fi and data at once still counts as on Wi-Fi.
     */
    val isWifiConnected: Boolean
        get() = state == CSTATE.WIFI || state == CSTATE.ALL

    override fun onReceive(context: Context?, intent: Intent?) {
        state = computeState(context)


        for (l in listeners) {
            l.onWifiStateChanged(state)
        }
    }

    companion object {

        private val monitor = YWifiMonitor()

        @JvmStatic
        fun getMonitor(): YWifiMonitor = monitor

        @JvmStatic
        fun getInstance(): YWifiMonitor = monitor

        @JvmStatic
        fun register(ctx: Context) {
            monitor.doRegister(ctx)
            monitor.state = monitor.computeState(ctx)
        }

        @JvmStatic
        fun unregister(ctx: Context) {
            // Exceptions from unregistering are swallowed so that listeners are still notified and
            // cleared below.
            try {
                monitor.doUnregister(ctx)
            } catch (ignored: Exception) {

            }

            monitor.notifyAndClear()
        }
    }
}
