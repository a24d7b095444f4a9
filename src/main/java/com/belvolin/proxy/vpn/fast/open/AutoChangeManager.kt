/*
 * Watches the detail status strings of a connection attempt and decides when to leave the current
 * server. Two delayed CancellableTasks run on the main thread. The first is an overall timeout,
 * started by scheduleAutoChange, that calls changeToAdvancedServer if nothing has connected. The
 * second is a 3000 ms WAIT timer that calls changeServer. onStatusChanged, fed by
 * OpenManager.receiveStatus, posts or cancels these timers. changeServer counts its attempts in
 * mRetryCount and hands over to tryConnectAdvancedNode on the third attempt or when no backup
 * server exists, and onConnectClick sets the count back to zero.
 */
package com.belvolin.proxy.vpn.fast.open

import android.widget.Toast
import com.belvolin.proxy.vpn.fast.activity.VPNInfoActivity
import com.belvolin.proxy.vpn.fast.logic.AdvancedPopupConfigManager
import com.belvolin.proxy.vpn.fast.logic.ProxySwitchManager
import com.belvolin.proxy.vpn.fast.dialog.VpnPopupDialogs
import com.belvolin.proxy.vpn.fast.open.db.OpenServerDataHelper
import com.belvolin.proxy.vpn.fast.ssandroid.ServerManager
import com.belvolin.proxy.vpn.fast.ssandroid.VpnInfoLauncher
import com.belvolin.proxy.vpn.fast.ssandroid.util.AppLogger
import com.belvolin.proxy.vpn.fast.ssandroid.util.ListUtils
import com.belvolin.proxy.vpn.fast.util.AppPrefs
import com.zalsafen.cointask.util.CoinRewardTracker
import com.zalsafen.common.MainThreadHelper
import com.zalsafen.common.analytics.AnalyticsUtils
import java.util.concurrent.atomic.AtomicInteger

class AutoChangeManager(private var mActivity: VPNInfoActivity) {
    val tag = "OpenConnect"
    /**
     * Counts changeServer calls since the last onConnectClick. Only the call that brings it to
     * exactly 3 diverts to an advanced node; the fourth and later calls take the backup-server
     * path again.
     */
    private var mRetryCount: AtomicInteger = AtomicInteger(0)

    fun onStatusChanged(status: String?) {
        if (status == null) {
            return
        }
        // GET_CONFIG clears both timers and AUTH_FAILED clears both before switching servers. AUTH
        // and NOPROCESS clear only the WAIT timer, and WAIT restarts it. Any other string is
        // ignored.
        when (status) {
            "GET_CONFIG" -> {
                removeWaitTask()
                removeOpenTotalWaitTask()
            }
            "AUTH" -> {
                removeWaitTask()
            }
            "WAIT" -> {
                postWaitTask()
            }
            "AUTH_FAILED" -> {
                removeWaitTask()
                removeOpenTotalWaitTask()
                changeServer()
            }
            "NOPROCESS" -> {
                removeWaitTask()
            }
        }
    }

    /**
     * 当前Open服务切换为高级服务
     */
    fun changeToAdvancedServer() {
        AppLogger.info(tag, "changeServerToAdvanced start")

        // The quality of the server being left is reset by its ip, which is null when there is no
        // currentServer.
        OpenServerDataHelper.resetQuality(OpenManager.instance.currentServer?.ip)
        // With fastConnection the VPN is stopped and an advanced node is preferred, falling back
        // to a backup server. Otherwise the AppPrefs switch decides whether an alert is shown, and
        // only in the foreground, or the speed text is cleared and the VPN is stopped.
        if (mActivity.fastConnection) {
            mActivity.stopVpn()
            if (tryConnectAdvancedNode()) {
                AppLogger.info(tag, "changeServerToAdvanced  tryConnectAdvancedNode")
                return
            }
            val server = OpenServerDataHelper.getBackupServer(
                OpenManager.instance.currentServer
            )
            mActivity.newConnecting(server, true, true, false, true)
        } else {
            if (AppPrefs.isAutomaticSwitching()) {
                if (mActivity.inBackground == false){
                    mActivity.showAlert()
                }
            } else {
                mActivity.tvSpeed.text = ""
                mActivity.stopVpn()
            }

        }
    }

    /**
     * removeOpenTotalWaitTask sets the cancelled flag and scheduleAutoChange clears it. run checks
     * the flag first, so a cancelled timeout does nothing even if it executes.
     */
    private val mOpenTotalWaitTask: CancellableTask = object : CancellableTask {
        private var cancelled = false

        fun isCancelled(): Boolean = cancelled

        override fun setCancelled(cancelled: Boolean) {
            this.cancelled = cancelled
        }

        override fun run() {
            AppLogger.info(
                tag,
                "OpenConnectAutoChangeManager mOpenTotalWaitTask execute isCanceled=" + this.isCancelled() + ", VpnConnectHelper.isConnected()=" + OpenDisplayHelper.isVpnConnected()
            )
            if (isCancelled()) {
                return
            }
            // No switch happens when either the SS side or the Open side reports a connection.
            if (OpenDisplayHelper.isVpnConnected()) {
                return
            }
            changeToAdvancedServer()
        }
    }

    /**
     * Fires 3000 ms after the latest WAIT status unless a later status cancels it.
     */
    private val mWaitTask: CancellableTask = object : CancellableTask {
        private var cancelled = false

        fun isCancelled(): Boolean = cancelled

        override fun setCancelled(cancelled: Boolean) {
            this.cancelled = cancelled
        }

        override fun run() {
            AppLogger.verbose(tag, "OpenConnectAutoChangeManager mWaitTask execute isCanceled=" + this.isCancelled())
            if (isCancelled()) {
                return
            }
            // The overall timeout is cancelled first so that it cannot also switch servers after
            // this change.
            removeOpenTotalWaitTask()
            changeServer()
        }
    }

    /**
     * 开始检测超时
     */
    fun scheduleAutoChange() {
        AppLogger.verbose(
            tag,
            "OpenConnectAutoChangeManager postOpenAllWaitTask =" + ProxySwitchManager.instance.switchConfig.udpConnectTimeInSecond
        )
        mOpenTotalWaitTask.setCancelled(false)
        // The delay is in milliseconds, computed in Long arithmetic; for example, a
        // udpConnectTimeInSecond of 15 posts the task for 15000 ms.
        MainThreadHelper.postDelayed(
            mOpenTotalWaitTask,
            ProxySwitchManager.instance.switchConfig.udpConnectTimeInSecond * 1000L
        )
    }

    fun postWaitTask() {
        AppLogger.verbose(tag, "OpenConnectAutoChangeManager postWaitTask")
        mWaitTask.setCancelled(false)
        // Gives WAIT 3000 ms to move on before the server is changed; a repeated WAIT keeps one
        // task queued.
        MainThreadHelper.remove(mWaitTask)
        MainThreadHelper.postDelayed(mWaitTask, 3000)
    }

    fun removeOpenTotalWaitTask() {
        AppLogger.verbose(tag, "OpenConnectAutoChangeManager removeOpenTotalWaitTask")
        mOpenTotalWaitTask.setCancelled(true)
        MainThreadHelper.remove(mOpenTotalWaitTask)
    }

    /**
     * Cancels both timers but leaves mRetryCount unchanged.
     */
    fun reset() {
        removeWaitTask()
        removeOpenTotalWaitTask()
    }

    fun removeWaitTask() {
        AppLogger.verbose(tag, "OpenConnectAutoChangeManager removeWaitTask")
        mWaitTask.setCancelled(true)
        MainThreadHelper.remove(mWaitTask)
    }

    fun onConnectClick() {
        mRetryCount.set(0)
    }

    /**
     * 尝试连接一个高级服务节点
     */
    fun tryConnectAdvancedNode(): Boolean {
        // Returns true whenever the advanced node list is non-empty, even when only a popup is
        // shown. A false result lets changeToAdvancedServer fall back to a backup server.
        if (!ListUtils.isEmpty(ServerManager.getInstance().advancedNodes)) {
            val advancedNode = ServerManager.getInstance().getAutoSelectNode()
            AppLogger.debug("dev", "OpenConnectAutoChangeManager tryConnectAdvancedNode advancedNode=$advancedNode")
            // When freeToAdvancedSwitch is on, the switch happens directly only if
            // CoinRewardTracker.isRewarded(), and otherwise the user gets the popup. When it is
            // off, the switch always happens directly.
            if (AdvancedPopupConfigManager.instance.popupConfig.freeToAdvancedSwitch) {
                if (CoinRewardTracker.isRewarded()) {
                    VpnInfoLauncher.startVpnInfo(mActivity, advancedNode, true, true)
                    AnalyticsUtils.logEvent(
                        "CATEGORY_SHOW",
                        "new_user_auto_change_ss",
                        OpenDisplayHelper.getCurrentServer()
                    )
                    // The toast appears once for a connection started from the list, and clearing
                    // fromList keeps later automatic switches silent.
                    if (mActivity.fromList) {
                        Toast.makeText(
                            mActivity,
                            "Current server is almost full, connecting to an advanced server",
                            Toast.LENGTH_SHORT
                        ).show()
                        mActivity.fromList = false
                    }
                } else {
                    VpnPopupDialogs.showFreeToAdvancedPopup(mActivity, advancedNode)
                }
            } else {
                VpnInfoLauncher.startVpnInfo(mActivity, advancedNode, true, true)
                AnalyticsUtils.logEvent(
                    "CATEGORY_SHOW",
                    "new_user_auto_change_ss",
                    OpenDisplayHelper.getCurrentServer()
                )
                if (mActivity.fromList) {
                    Toast.makeText(
                        mActivity,
                        "Current server is almost full, connecting to an advanced server",
                        Toast.LENGTH_SHORT
                    ).show()
                    mActivity.fromList = false
                }
            }
            return true
        }
        return false
    }

    /**
     * 切换Open线路。
     */
    fun changeServer() {
        AppLogger.debug(tag, "OpenConnectAutoChangeManager changeServer mRetryCount=" + mRetryCount.get())
        // The VPN is stopped before the quality reset and the choice of the next server.
        mActivity.stopVpn()

        OpenServerDataHelper.resetQuality(OpenManager.instance.currentServer?.ip)
        // Trace: the first two calls raise the count to 1 and 2 and use a backup server, and the
        // third reaches 3 and goes to an advanced node. The Boolean result is ignored here, so
        // with no advanced nodes nothing new starts after stopVpn.
        if (mRetryCount.incrementAndGet() == 3) {
            tryConnectAdvancedNode()
            return
        }
        AppLogger.debug(tag, "getNextAutoServer start")
        val nextAutoServer = OpenServerDataHelper.getBackupServer(
            OpenManager.instance.currentServer
        )
        AppLogger.debug(tag, "getNextAutoServer end")
        // When no backup server remains, an advanced node is tried instead.
        if (nextAutoServer == null) {
            tryConnectAdvancedNode()
            return
        }
        AppLogger.debug(tag, "OpenConnectAutoChangeManager changeServer nextAutoServer=$nextAutoServer")
        mActivity.newConnecting(nextAutoServer, true, true, false, true)

    }
}
