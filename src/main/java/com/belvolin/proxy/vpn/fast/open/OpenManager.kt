/*
 * Tracks the connection state reported by the de.blinkt.openvpn library for one activity. attach
 * registers two receivers. Status broadcasts go to receiveStatus, which maps them to
 * VpnStatus.ConnectionStatus, updates vpnConnected and forwards the level to the activity and the
 * detail string to its AutoChangeManager. Traffic broadcasts go to the activity's
 * receiveOpenTraffic. currentServer is the chosen server, prepareConnect copies it into
 * connectedServer, and refreshServers picks a new currentServer only while no server is connected.
 */
package com.belvolin.proxy.vpn.fast.open

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.AsyncTask
import com.belvolin.proxy.vpn.fast.activity.VPNInfoActivity
import com.belvolin.proxy.vpn.fast.filter.ServerNodeTypeFilterTask
import com.belvolin.proxy.vpn.fast.open.db.OpenServerDataHelper
import com.belvolin.proxy.vpn.fast.open.model.OpenServer
import com.belvolin.proxy.vpn.fast.ssandroid.SsManager
import com.belvolin.proxy.vpn.fast.ssandroid.util.AppLogger
import de.blinkt.openvpn.core.VpnStatus

/**
 * Single shared instance; it holds the registered activity and receivers until release
 * unregisters and clears them.
 */
class OpenManager private constructor() {
    val tag: String = "OpenConnectManager"
    /**
     * Only the LEVEL_CONNECTED and LEVEL_NOTCONNECTED levels in receiveStatus change this flag;
     * other levels keep the previous value.
     */
    private var vpnConnected: Boolean = false

    companion object {
        /**
         * Kotlin's default lazy is synchronized, so the first access from any thread creates the
         * single instance.
         */
        val instance: OpenManager by lazy { OpenManager() }
    }

    fun onConnectionFlagChanged(connected: Boolean) {
        return
    }

    fun isConnected() = vpnConnected

    fun setConnected(connected: Boolean) {
        vpnConnected = connected
    }

    /**
     * connectedServer is set only by prepareConnect, while currentServer is the chosen server
     * shown by OpenDisplayHelper.
     */
    var connectedServer: OpenServer? = null
    var currentServer: OpenServer? = null
    var openSelected: Boolean = false



    /**
     * Whether connectedServer is null decides what receiveStatus and refreshServers do.
     */
    fun prepareConnect() {
        this.connectedServer = currentServer
    }

    private var statusReceiver: BroadcastReceiver? = null
    private var trafficReceiver: BroadcastReceiver? = null
    private var activity: VPNInfoActivity? = null

    /**
     * Call release before registering again, because the fields keep only the latest
     * pair of receivers.
     */
    fun attach(activity: VPNInfoActivity) {
        this.activity = activity
        statusReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                receiveStatus(intent)
            }
        }
        trafficReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                receiveTraffic(intent)
            }
        }
        this.activity?.registerReceiver(statusReceiver, IntentFilter("de.blinkt.openvpn.VPN_STATUS"))
        this.activity?.registerReceiver(trafficReceiver, IntentFilter("traffic_action"))
    }

    fun release() {
        try {
            activity?.unregisterReceiver(statusReceiver)
            activity?.unregisterReceiver(trafficReceiver)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // These are cleared even if unregistering throws, for example when a receiver was never
        // registered.
        activity = null
        statusReceiver = null
        trafficReceiver = null
    }

    private fun receiveStatus(intent: Intent) {
        val detailStatus = intent.getStringExtra("detailstatus")
        val status = intent.getStringExtra("status")
        AppLogger.info("dev",
            "receiveStatus status=" + status + ", detailStatus=" + detailStatus + ", thread=" + Thread.currentThread().name
        )
        // A broadcast without a status is dropped entirely, including its detail status.
        if (status == null) {
            return
        }
        var connectionLevel: VpnStatus.ConnectionStatus? = null
        // valueOf throws for an unknown name; the level then stays null, so the state and activity
        // are left alone but the detail status is still handled.
        try {
            connectionLevel = VpnStatus.ConnectionStatus.valueOf(status)
        } catch (e: Exception) {
        }
        when (connectionLevel) {
            VpnStatus.ConnectionStatus.LEVEL_CONNECTED -> {
                    setConnected(true)
            }
            VpnStatus.ConnectionStatus.LEVEL_NOTCONNECTED -> {
                setConnected(false)
            }
            else -> {}
        }
        // The level goes to the activity only after prepareConnect has set connectedServer and
        // while the SS side has never connected.
        if (connectedServer != null && !SsManager.getInstance().connectedOnce) {
            connectionLevel?.let { activity?.changeServerStatus(it) }
        }

        // On a NOPROCESS detail the activity is asked to stop the VPN, unless VpnStatus.isVPNActive()
        // returns true.
        if ("NOPROCESS" == detailStatus) {
            if (!VpnStatus.isVPNActive()) {
                activity?.prepareStopVPN()
            }
        }

        // The detail status may be null, in which case onStatusChanged returns at once.
        activity?.mAutoChangeManager?.onStatusChanged(detailStatus)
    }

    private fun receiveTraffic(intent: Intent) {
        activity?.receiveOpenTraffic(intent)
    }

    fun isConnectedToCurrentServer(): Boolean {
        // Servers are matched by hostName rather than by object, and VpnStatus.isVPNActive() must
        // also be true.
        if (connectedServer != null && connectedServer?.hostName == currentServer?.hostName) {
            if (VpnStatus.isVPNActive()) {
                return true
            }
        }
        return false
    }

    /**
     * The filter runs on the shared thread pool, so calls can overlap. The callback fires only if
     * SsManager never connected, isConnectedToCurrentServer is false and connectedServer is null.
     * currentServer is then set from getNextServer(null).
     */
    fun refreshServers(callback: ()->Unit) {
        // The onSuccess lambda ignores the result unless every early-return check passes.
        ServerNodeTypeFilterTask(onSuccess@{
            AppLogger.info(tag, "processServers onSuccess isSSEnabled=" + SsManager.getInstance().connectedOnce)
            if (SsManager.getInstance().connectedOnce) {
                return@onSuccess
            }
            if (isConnectedToCurrentServer()) {
                return@onSuccess
            }
            if (connectedServer == null) {
                currentServer = OpenServerDataHelper.getNextServer(null)
                AppLogger.debug("dev", "processServers currentOpenServer=" + currentServer)
                callback()
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }
}
