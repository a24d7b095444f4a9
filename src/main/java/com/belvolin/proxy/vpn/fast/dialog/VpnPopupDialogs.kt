package com.belvolin.proxy.vpn.fast.dialog

import android.app.Activity
import android.content.Intent
import com.belvolin.proxy.vpn.fast.ads.AppAdManager
import com.belvolin.proxy.vpn.fast.dialog.view.ExtendConnectDurationPopupView
import com.belvolin.proxy.vpn.fast.dialog.view.RewardAdGuidePopupView
import com.belvolin.proxy.vpn.fast.ssandroid.VpnInfoLauncher
import com.belvolin.proxy.vpn.fast.ssandroid.model.AdvancedNode
import com.zalsafen.cointask.CoinTaskConfig
import com.zalsafen.cointask.activity.CoinTaskMainActivity
import com.zalsafen.common.analytics.AnalyticsUtils
import com.zalsafen.proxy.vpn.R

/**
 * Builds the reward-ad and connection-duration popups. Each shows at once and logs a show event.
 */
object VpnPopupDialogs {
    fun showConnectStoppedPopup(
        activity: Activity,
        onGo: (() -> Unit)?
    ) {
        val popupView = ExtendConnectDurationPopupView(activity).apply {
            setMainTextId(R.string.watch_a_video_to_extend_connection_duration2)
        }
        val dialog = PopupDialogs.createPopup(activity, popupView)
        popupView.setCloseAction {
            dialog.closeDialog()
        }

        // The dialog is closed before onGo runs, so onGo can open another popup on the same
        // activity. A null onGo just closes it.
        popupView.setGoAction {
            dialog.closeDialog()
            onGo?.invoke()
        }
        // Back and outside taps are disabled, so the dialog ends only through close or go.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()

        AnalyticsUtils.logTypedAdEvent(
            "action_connected_stop_remind_popup",
            "connected_stopped_remind",
            "",
            ""
        )
    }

    fun showConnectWillStopPopup(
        activity: Activity,
        onGo: (() -> Unit)?
    ) {
        val popupView = ExtendConnectDurationPopupView(activity).apply {
            setMainTextId(R.string.watch_a_video_to_extend_connection_duration)
        }
        val dialog = PopupDialogs.createPopup(activity, popupView)
        popupView.setCloseAction {
            dialog.closeDialog()
        }

        popupView.setGoAction {
            dialog.closeDialog()
            onGo?.invoke()
        }
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)

        dialog.show()

        AnalyticsUtils.logTypedAdEvent(
            "action_connected_stop_remind_popup",
            "connected_will_stop_remind",
            "",
            ""
        )
    }

    fun showFreeToAdvancedPopup(activity: Activity, advancedNode: AdvancedNode) {
        val popupView = RewardAdGuidePopupView(activity).apply {
            setTexts(
                R.string.free_to_advanced_servers_content,
                R.string.watch,
                android.R.string.cancel
            )
            // Only one action button, so the ad or the close button decides how the node opens.
            setGo2Visible(false)
        }

        val dialog = PopupDialogs.createPopup(activity, popupView)
        popupView.setGo1Action {
            // The node is opened whatever the outcome of the reward ad
            AppAdManager.getLazyInstance()
                .showCoinRewardAd(activity, "auto_advanced_popup") {
                    VpnInfoLauncher.startVpnInfoWithAd(
                        activity,
                        advancedNode,
                        useAdvanced = true,
                        isNotification = false,
                        skipNotification = false
                    )
                    // The dialog stays open until the ad callback runs, and it closes whatever the
                    // ad result.
                    dialog.closeDialog()
                }
            // Logged as soon as the ad is requested, not when it finishes.
            AnalyticsUtils.logTypedAdEvent("reward_free_to_advanced_popup", "watch", "", "")
        }
        popupView.setCloseAction {
            // Closing without watching still opens the node, but with skipNotification set, unlike
            // the watch path.
            VpnInfoLauncher.startVpnInfoWithAd(
                activity,
                advancedNode,
                useAdvanced = true,
                isNotification = false,
                skipNotification = true
            )
            dialog.closeDialog()
            AnalyticsUtils.logTypedAdEvent("reward_free_to_advanced_popup", "close", "", "")
        }
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
        AnalyticsUtils.logTypedAdEvent("reward_free_to_advanced_popup", "show", "", "")
    }

    fun showGetAdvancedPopup(
        activity: Activity,
        advancedNode: AdvancedNode
    ) {
        val popupView = RewardAdGuidePopupView(activity).apply {
            setTexts(
                R.string.get_advanced_servers_content,
                R.string.watch,
                R.string.get_more,
            )
        }

        val dialog = PopupDialogs.createPopup(activity, popupView)
        // Without the coin task the "get more" button is hidden, leaving watch as the only way to
        // the node.
        if (!CoinTaskConfig.getInstance().coinSwitchEnabled) {
            popupView.setGo2Visible(false)
        }
        popupView.setCloseAction {
            dialog.closeDialog()
            AnalyticsUtils.logTypedAdEvent("reward_click_advanced_popup", "close", "", "")
        }

        popupView.setGo1Action {
            // Only a completed reward ad opens the node
            AppAdManager.getLazyInstance()
                .showCoinRewardAd(activity, "list_advanced_popup") {
                    // A false result leaves the dialog open, so the user can retry or close.
                    if (it) {
                        VpnInfoLauncher.startVpnInfoWithAd(
                            activity,
                            advancedNode,
                            useAdvanced = true,
                            isNotification = false,
                            skipNotification = false
                        )
                        dialog.closeDialog()
                    }
                }
            AnalyticsUtils.logTypedAdEvent("reward_click_advanced_popup", "watch", "", "")
        }

        popupView.setGo2Action {
            activity.startActivity(Intent(activity, CoinTaskMainActivity::class.java))
            AnalyticsUtils.logPageEvent("entrance_coin_main", "list_advanced_popup", "item")
            dialog.closeDialog()

            AnalyticsUtils.logTypedAdEvent("reward_click_advanced_popup", "get_more", "", "")
        }
        // Unlike the other popups, back dismisses this one, and no "close" event is logged then.
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()

        AnalyticsUtils.logTypedAdEvent("reward_click_advanced_popup", "show", "", "")
    }
}
