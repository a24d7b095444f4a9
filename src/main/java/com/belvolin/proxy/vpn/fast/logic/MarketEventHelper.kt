/*
 * Sends each of several one-off marketing events to AnalyticsUtils at most once per install. It
 * keeps the install time, per-event sent flags and call counters in PrefsStore, so this state
 * survives restarts. Every reporter follows the same path: return if its flag is already set,
 * return if the install time is too far back, optionally bump a persisted counter, and on reaching
 * its threshold set the flag and log the event. recordInstallTimestamp must have run first; until
 * it has, the stored install time reads as 0, every time check fails and nothing is sent.
 */
package com.belvolin.proxy.vpn.fast.logic

import android.text.format.DateUtils
import com.belvolin.proxy.vpn.fast.ssandroid.util.AppLogger
import com.zalsafen.cointask.util.prefs.PrefsStore
import com.zalsafen.common.analytics.AnalyticsUtils
import java.util.TimeZone

object MarketEventHelper {


    //第二天留存
    fun onSecondDayRetention() {
        // Fires only when called during the local calendar day after the install day, which is not
        // the same as 24 to 48 hours after install. Example: an install on day D at 23:00 gives a
        // window from D+1 00:00 to D+2 00:00. A call at D+1 01:00, just two hours after install,
        // counts, while a call at D+2 22:00 does not.
        AppLogger.log("MarketEventHelper", "onSecondDayRetention")
        if (PrefsStore.getInstance().getBoolean("sp_have_upload_second_day_retention", false)) {
            AppLogger.log("MarketEventHelper", "onSecondDayRetention haveUpload")
            //上传过了
            return
        }
        val appInstalledTimestamp = getAppInstalledTimestamp()
        val currentTimeMillis = System.currentTimeMillis()
        if (currentTimeMillis > appInstalledTimestamp + 2 * DateUtils.DAY_IN_MILLIS) {
            //超过48小时 不上传
            AppLogger.log("MarketEventHelper", "onSecondDayRetention time more than 48h appInstalledTimeStamp=$appInstalledTimestamp")
            return
        }


        // Local midnight of the install day; both window edges are measured from it rather than
        // from the install instant.
        val timestampDayStart = getDayStart(appInstalledTimestamp)


        val windowEnd = timestampDayStart + 2 * DateUtils.DAY_IN_MILLIS

        val windowStart = timestampDayStart + DateUtils.DAY_IN_MILLIS
        // Both edges are inclusive, so a call exactly at windowEnd, the midnight that starts the
        // third local day, still counts.
        if(currentTimeMillis < windowStart  || currentTimeMillis > windowEnd  ) {
            AppLogger.log("MarketEventHelper", "onSecondDayRetention time out appInstalledTimeStamp=$appInstalledTimestamp, next=$windowStart  next2=$windowEnd")
            //不在安装后的第二天内  算不上第二天留存
            return
        }

        PrefsStore.getInstance().putBoolean("sp_have_upload_second_day_retention", true)
        AnalyticsUtils.logMarketEvent("purchase", "fb_mobile_purchase", "", "", "")
        AppLogger.log("MarketEventHelper", "onSecondDayRetention upload")
    }

    /**
     * 获取指定时间戳在当前时区当天零点对应的时间戳
     * @param timestamp 时间戳
     * @return 当前时区当天零点对应的时间戳
     */
    fun getDayStart(timestamp: Long): Long {
        // Subtracts the time elapsed since local midnight, computed as (timestamp + offset) modulo
        // one day. Example with offset +8 h: timestamp 36,000,000 (10:00 UTC on the epoch day)
        // gives (36,000,000 + 28,800,000) % 86,400,000 = 64,800,000, so the result is -28,800,000,
        // which is local midnight. rawOffset excludes daylight saving, so during DST the result is
        // shifted by the DST amount.
        val offset = TimeZone.getDefault().rawOffset
        val dayStart = timestamp - (timestamp + offset) % DateUtils.DAY_IN_MILLIS
        return dayStart
    }

    /**
     * Reports the first call made within 24 hours of install; later calls, or a first call after
     * that time, send nothing.
     */
    fun onVpnAuthorization() {
        AppLogger.log("MarketEventHelper", "onVpnAuthorization")
        if (PrefsStore.getInstance().getBoolean("sp_have_upload_vpn_authorization", false)) {
            AppLogger.log("MarketEventHelper", "onVpnAuthorization haveUpload")
            //上传过了
            return
        }
        val appInstalledTimestamp = getAppInstalledTimestamp()
        val currentTimeMillis = System.currentTimeMillis()
        // The comparison is strictly greater than, so a call exactly 24 hours after install still
        // qualifies; the other reporters use the same test.
        if (currentTimeMillis - appInstalledTimestamp > DateUtils.DAY_IN_MILLIS) {
            AppLogger.log("MarketEventHelper", "onVpnAuthorization time out")
            //超过24小时 不上传
            return
        }
        PrefsStore.getInstance().putBoolean("sp_have_upload_vpn_authorization", true)
        AnalyticsUtils.logMarketEvent("market_event_vpn_authorization", "Subscribe", "", "", "")
        AppLogger.log("MarketEventHelper", "onVpnAuthorization upload")
    }

    /**
     * Counts calls made within 24 hours of install and reports on the second one. The counter only
     * advances while the flag is unset and the window is open, so calls after the window never
     * move it.
     */
    fun onVpnConnectSuccessComplete() {
        AppLogger.log("MarketEventHelper", "onVpnConnectSuccessComplete")
        if (PrefsStore.getInstance().getBoolean("sp_have_upload_vpn_connect_success_complete_two_times", false)) {
            AppLogger.log("MarketEventHelper", "onVpnConnectSuccessComplete haveUpload")
            //上传过了
            return
        }
        val appInstalledTimestamp = getAppInstalledTimestamp()
        val currentTimeMillis = System.currentTimeMillis()
        if (currentTimeMillis - appInstalledTimestamp > DateUtils.DAY_IN_MILLIS) {
            AppLogger.log("MarketEventHelper", "onVpnConnectSuccessComplete time out")
            //超过24小时 不上传
            return
        }
        var times = PrefsStore.getInstance().getInt("sp_vpn_connect_success_complete_times", 0)
        times += 1
        AppLogger.log("MarketEventHelper", "onVpnConnectSuccessComplete functionUseTimes=$times")
        // The flag and the count are both written on the second call, so a third call stops at the
        // flag check and the counter stays at 2.
        if (times == 2) {
            PrefsStore.getInstance().putBoolean("sp_have_upload_vpn_connect_success_complete_two_times", true)
            AnalyticsUtils.logMarketEvent("market_event_vpn_connect_success_complete_two_times", "fb_mobile_tutorial_completion", "", "", "")
            AppLogger.log("MarketEventHelper", "onVpnConnectSuccessComplete upload two times")
        }

        PrefsStore.getInstance().putInt("sp_vpn_connect_success_complete_times", times)

    }

    fun getAppInstalledTimestamp(): Long {
        return PrefsStore.getInstance().getLong("sp_app_installed_timestamp", 0L)
    }

    /**
     * Counts shows whose position is "splash" or "enter_app" within 24 hours of install and
     * reports on the third. The type is only logged, and a null position fails the match.
     */
    fun onSplashAdShow(type: String?, position: String?) {
        AppLogger.log("MarketEventHelper", "onSplashAdShow type=$type position=$position")
        if ("splash" != position && "enter_app" != position) {
            AppLogger.log("MarketEventHelper", "onSplashAdShow position not match")
            return
        }
        if (PrefsStore.getInstance().getBoolean("sp_have_upload_splash_ad_show_times", false)) {
            AppLogger.log("MarketEventHelper", "onSplashAdShow haveUpload")
            //上传过了
            return
        }
        val appInstalledTimestamp = getAppInstalledTimestamp()
        val currentTimeMillis = System.currentTimeMillis()
        if (currentTimeMillis - appInstalledTimestamp > DateUtils.DAY_IN_MILLIS) {
            AppLogger.log("MarketEventHelper", "onSplashAdShow time out")
            //超过24小时 不上传
            return
        }
        var adShowTimes = PrefsStore.getInstance().getInt("sp_splash_ad_show_times", 0)
        adShowTimes += 1
        AppLogger.log("MarketEventHelper", "onSplashAdShow adShowTimes=$adShowTimes")
        if (adShowTimes == 3) {
            PrefsStore.getInstance().putBoolean("sp_have_upload_splash_ad_show_times", true)
            AnalyticsUtils.logMarketEvent("market_event_splash_ad_show_times", "Donate", "", "", "")
            AppLogger.log("MarketEventHelper", "onSplashAdShow upload 3 times")
        }

        PrefsStore.getInstance().putInt("sp_splash_ad_show_times", adShowTimes)
    }

    /**
     * Reports the first qualifying ad click within 24 hours of install.
     */
    fun onAdOneClick(type: String?, position: String?) {
        AppLogger.log("MarketEventHelper", "onAdOneClick type=$type position=$position")
        // For banner or native types, a null position ends the call, and any position containing
        // "Banner" (case-sensitive) is ignored except exactly "Banner_connected_result". Example:
        // native at "Banner_home" is dropped, while native at "native_home" counts. Other types
        // skip this filter, so even a null position is accepted.
        if ("banner" == type || "native" == type) {
            position ?: return
            if ("Banner_connected_result" != position &&
                    position.contains("Banner")) {
                //这是banner
                AppLogger.log("MarketEventHelper", "onAdOneClick not because is banner")
                return
            }
        }
        if (PrefsStore.getInstance().getBoolean("sp_have_upload_ad_click_one_time", false)) {
            AppLogger.log("MarketEventHelper", "onAdOneClick haveUpload")
            //上传过了
            return
        }
        val appInstalledTimestamp = getAppInstalledTimestamp()
        val currentTimeMillis = System.currentTimeMillis()
        if (currentTimeMillis - appInstalledTimestamp > DateUtils.DAY_IN_MILLIS) {
            AppLogger.log("MarketEventHelper", "onAdOneClick time out")
            //超过24小时 不上传
            return
        }
        PrefsStore.getInstance().putBoolean("sp_have_upload_ad_click_one_time", true)
        AnalyticsUtils.logMarketEvent("market_event_ad_click_one_times", "AdClick", "", "", "")
        AppLogger.log("MarketEventHelper", "onAdOneClick upload")
    }

    /**
     * Counts calls within 24 hours of install and reports on the sixth; a seventh call stops at
     * the flag check.
     */
    fun onAppStart() {
        AppLogger.log("MarketEventHelper", "onAppStart")
        if (PrefsStore.getInstance().getBoolean("sp_have_upload_app_start_six_times", false)) {
            AppLogger.log("MarketEventHelper", "onAppStart haveUpload")
            //上传过了
            return
        }
        val appInstalledTimestamp = getAppInstalledTimestamp()
        val currentTimeMillis = System.currentTimeMillis()
        if (currentTimeMillis - appInstalledTimestamp > DateUtils.DAY_IN_MILLIS) {
            AppLogger.log("MarketEventHelper", "onAppStart time out")
            //超过24小时 不上传
            return
        }
        var appStartTimes = PrefsStore.getInstance().getInt("sp_app_start_times", 0)
        appStartTimes += 1
        AppLogger.log("MarketEventHelper", "onAppStart appStartTimes=$appStartTimes")
        if (appStartTimes == 6) {
            PrefsStore.getInstance().putBoolean("sp_have_upload_app_start_six_times", true)
            AnalyticsUtils.logMarketEvent("market_event_app_start_six_times", "StartTrial", "", "", "")
            AppLogger.log("MarketEventHelper", "onAppStart upload six time")
        }

        PrefsStore.getInstance().putInt("sp_app_start_times", appStartTimes)

    }

    /**
     * Writes the current time only while the stored value is 0. The first call therefore fixes the
     * install time, and later calls leave every 24-hour and second-day window where it was.
     */
    fun recordInstallTimestamp() {
        val timestamp = PrefsStore.getInstance().getLong("sp_app_installed_timestamp", 0L)
        if ( timestamp == 0L) {
            PrefsStore.getInstance().putLong("sp_app_installed_timestamp", System.currentTimeMillis())
        }

    }

    /**
     * Applies the same banner filter as onAdOneClick, then counts qualifying shows within 24 hours
     * of install and reports on the tenth. Shows that happen before recordInstallTimestamp has run
     * are not counted.
     */
    fun onAdShow(type: String?, position: String?) {
        AppLogger.log("MarketEventHelper", "onAdShow type=$type position=$position")
        if ("banner" == type || "native" == type) {
            position ?: return
            if ("Banner_connected_result" != position &&
                    position.contains("Banner")) {
                //这是banner
                AppLogger.log("MarketEventHelper", "onAdShow not because is banner")
                return
            }
        }
        if (PrefsStore.getInstance().getBoolean("sp_have_upload_ad_show_ten_times", false)) {
            AppLogger.log("MarketEventHelper", "onAdShow haveUpload")
            //上传过了
            return
        }
        val appInstalledTimestamp = getAppInstalledTimestamp()
        val currentTimeMillis = System.currentTimeMillis()
        if (currentTimeMillis - appInstalledTimestamp > DateUtils.DAY_IN_MILLIS) {
            AppLogger.log("MarketEventHelper", "onAdShow time out")
            //超过24小时 不上传
            return
        }
        var adShowTimes = PrefsStore.getInstance().getInt("sp_ad_show_times", 0)
        adShowTimes += 1
        AppLogger.log("MarketEventHelper", "onAdShow adShowTimes=$adShowTimes")
        if (adShowTimes == 10) {
            PrefsStore.getInstance().putBoolean("sp_have_upload_ad_show_ten_times", true)
            AnalyticsUtils.logMarketEvent("market_event_ad_show_ten_times", "fb_mobile_level_achieved", "", "", "")
            AppLogger.log("MarketEventHelper", "onAdShow upload ten times")
        }

        PrefsStore.getInstance().putInt("sp_ad_show_times", adShowTimes)

    }



}
