/*
 * Routes the app's ad requests by position key: each entry point looks up an AdPositionBean from
 * AdDisplayConfigManager, optionally gates it through shouldShowAd, and then delegates loading,
 * banner filling or full-screen display to MaxAdCacheManager, or to AdCacheManager for the splash
 * type. The per-position interval gate reads lastShownTimes, a map shared by all methods of one
 * instance. In this class that map is written by loadAdsWithCallback after a successful load and
 * by showFullAd and showInterstitial after a successful show. The other gated entry points read it
 * without updating it. The Direct variants skip the gate entirely.
 */
package com.belvolin.proxy.vpn.fast.ads

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.belvolin.proxy.vpn.fast.logic.AdDisplayConfigManager
import com.zalsafen.ad.bean.AdPositionBean
import com.zalsafen.ad.cache.AdCacheManager
import com.zalsafen.ad.cache.FullScreenAdCallback
import com.zalsafen.ad.cache.MaxAdCacheManager
import com.zalsafen.ad.cache.buildPositionKey
import com.zalsafen.ad.util.AdLogger
import com.zalsafen.common.TinyLog
import com.zalsafen.common.analytics.AnalyticsUtils
import com.zalsafen.proxy.vpn.R

/**
 * Callers normally reach it through the lazy companion instance; the constructor is public,
 * though, and a separately built instance keeps its own interval history.
 */
class AppAdManager {
    //key adPositionId,value shownTime
    private val lastShownTimes = HashMap<String, Long>()

    /**
     * Rejects a disabled position, allows every request when no interval is set, and otherwise
     * compares the elapsed time with the interval. Example: interval 30 and last record at T gives
     * false at T+25000 ms (25000 ≤ 30000), false at exactly T+30000 because the test is strict,
     * and true at T+30001.
     */
    fun shouldShowAd(adPositionBean: AdPositionBean): Boolean {
        if (!adPositionBean.adSwitch) {
            TinyLog.d(
                "AppAdManager",
                "needShowAdvert false because adSwitch close ${adPositionBean.position}"
            )
            return false
        }
        // A zero or negative interval turns throttling off, so the recorded time is never
        // consulted.
        if (adPositionBean.adIntervalInSeconds <= 0) {
            return true
        }
        val lastShownTime = lastShownTimes[adPositionBean.position] ?: 0L
        val diff = System.currentTimeMillis() - lastShownTime
        // The 1000L factor keeps the seconds-to-millis product in Long arithmetic.
        if (diff > adPositionBean.adIntervalInSeconds * 1000L) {
            return true
        }
        TinyLog.d(
            "AppAdManager",
            "needShowAdvert false because not match Interval diff=$diff ${adPositionBean.position}"
        )
        return false
    }

    fun recordShowTime(adPositionBean: AdPositionBean) {
        lastShownTimes[adPositionBean.position] = System.currentTimeMillis()
    }

    /**
     * Reports false through the callback, without any load attempt, when the key has no configured
     * position or the gate refuses it. Otherwise it loads with the position's adType and adSize.
     */
    fun loadAdsWithCallback(positionKey: String, callback: ((Boolean) -> Unit)?) {
        val adPositionBean = AdDisplayConfigManager.instance.getAdPosition(positionKey)
        AdLogger.debug("AppAdManager", "directLoadAds positionKey=$positionKey $adPositionBean")
        if (adPositionBean == null) {
            AdLogger.debug(
                "AppAdManager",
                "directLoadAds positionKey=$positionKey false because adPositionBean is null"
            )
            callback?.invoke(false)
            return
        }
        if (!shouldShowAd(adPositionBean)) {
            callback?.invoke(false)
            return
        }
        MaxAdCacheManager.instance.loadAdsDirect(
            adPositionBean.adType, adPositionBean.adSize
        ) {
            // The callback runs before the time is recorded, so a shouldShowAd check made inside
            // it still sees the previous timestamp. A successful load then counts as a show for
            // the interval.
            callback?.invoke(it)
            if (it) {
                recordShowTime(adPositionBean)
            }
        }
    }

    /**
     * Unlike loadAdsWithCallback, this path does no position lookup and no interval check. The
     * count is forwarded only on the MaxAdCacheManager branch.
     */
    fun loadAdWithCallback(adType: Int, count: Int, callback: ((Boolean) -> Unit)?) {
        // ad type 10 is served by AdCacheManager
        if (adType == AdCacheManager.SPLASH) {
            AdCacheManager.instance.loadAdsDirectly(adType, callback)
        } else {
            MaxAdCacheManager.instance.loadAdsDirect(
                adType,
                count,
                callback
            )
        }
    }

    /**
     * 通过广缓存告管理器进行加载缓存
     */
    fun loadAd(adType: Int, count: Int) {
        // ad type 10 is served by AdCacheManager
        if (adType == AdCacheManager.SPLASH) AdCacheManager.instance.getAdCache(adType)?.checkLoadAds(0)
        else MaxAdCacheManager.instance.checkLoadAds(adType, count)
    }

    /**
     * For the splash type the count argument is ignored and only the splash cache is queried.
     */
    fun isAdLoaded(adType: Int, count: Int): Boolean {
        // ad type 10 is served by AdCacheManager
        if (adType == AdCacheManager.SPLASH) {
            return AdCacheManager.instance.hasAdCache(AdCacheManager.SPLASH)
        } else {
            return MaxAdCacheManager.instance.hasAdCache(adType, count)
        }
    }

    /**
     * Always hands the mark to the splash display, whatever kind of ad it names, with no position
     * lookup or interval check.
     */
    fun showAdByMark(adMark: String, callback: FullScreenAdCallback?): Boolean {
        return AdCacheManager.instance.showSplashAd(adMark, callback)
    }


    /**
     * Only checks that the position exists. There is no interval gate and no recorded show time.
     * The key passed on is positionKey combined with pageMark by buildPositionKey.
     */
    fun launchFullNativeAd(
        context: Context,
        positionKey: String,
        callback: FullScreenAdCallback?,
        pageMark: String
    ): Boolean {
        val adPositionBean = AdDisplayConfigManager.instance.getAdPosition(positionKey)
        AdLogger.debug(
            "AppAdManager",
            "launchFullNativeAdActivity positionKey=$positionKey $adPositionBean"
        )
        if (adPositionBean == null) {
            AdLogger.debug(
                "AppAdManager",
                "launchFullNativeAdActivity positionKey=$positionKey false because adPositionBean is null"
            )
            return false
        }
        return MaxAdCacheManager.instance.launchFullNativeAdActivity(
            context,
            positionKey.buildPositionKey(pageMark),
            callback
        )
    }

    /**
     * Flags the reward through a captured isRewarded flag. onAdShown and onAdFailed clear it, and
     * onAdClosed sets it. onAdDismissed reports the flag's current value, so
     * shown→closed→dismissed yields true, while shown→dismissed yields false plus the not-complete
     * toast.
     */
    fun showCoinRewardAd(
        activity: Activity,
        rewardAdMark: String,
        callback: ((Boolean) -> Unit)?
    ) {
        var isRewarded = false
        val fullScreenAdCallback = object : FullScreenAdCallback() {
            override fun onAdShown(adMark: String) {
                super.onAdShown(adMark)
                isRewarded = false
            }

            override fun onAdClosed(adMark: String) {
                super.onAdClosed(adMark)
                isRewarded = true
            }

            override fun onAdFailed(adMark: String, msg: String?) {
                super.onAdFailed(adMark, msg)
                isRewarded = false
            }

            override fun onAdDismissed(adMark: String) {
                super.onAdDismissed(adMark)
                if (isRewarded) {
                    callback?.invoke(true)
                } else {
                    callback?.invoke(false)
                    Toast.makeText(activity, R.string.reward_not_complete_toast, Toast.LENGTH_SHORT)
                        .show()
                }
            }
        }
        // Checks the reward cache with the same type and count that the else branch uses to refill
        // it, and shows through the shared instance rather than this.
        if (instance.isAdLoaded(AdCacheManager.REWARD, 300)) {
            // A position that is off or inside its interval shows nothing: reported as an unfinished reward.
            if (!instance.showRewardAd(positionKey = "coin_reward", fullScreenAdCallback)) {
                // Calls the dismiss handler directly while isRewarded is still false, so the
                // caller receives false and the toast appears synchronously.
                fullScreenAdCallback.onAdDismissed("coin_reward")
            }
            // Logged as loaded whenever the cache held an ad, even when showRewardAd refused to
            // display it.
            AnalyticsUtils.logAdEvent("entrance_coin_reward", rewardAdMark, "", "loaded")
        } else {
            // Starts a cache fill and tells the user via toast; the callback is never invoked in
            // this branch, so the caller gets no result.
            loadAd(AdCacheManager.REWARD, 300)
            Toast.makeText(activity, R.string.coin_task_load_ad_failed_toast, Toast.LENGTH_SHORT)
                .show()
            AnalyticsUtils.logAdEvent("entrance_coin_reward", rewardAdMark, "", "loading")
        }
    }

    /**
     * Gated by shouldShowAd but never records a show time. The position's type, size, banner view
     * class and direct-load flag all come from the configured bean.
     */
    fun fillBannerAd(
        activity: Activity,
        container: ViewGroup,
        positionKey: String,
        pageMark: String
    ) {
        val adPositionBean = AdDisplayConfigManager.instance.getAdPosition(positionKey)
        AdLogger.debug("AppAdManager", "fillUnifiedBannerAd positionKey=$positionKey $adPositionBean")
        if (adPositionBean == null) {
            AdLogger.debug(
                "AppAdManager",
                "fillUnifiedBannerAd positionKey=$positionKey false because adPositionBean is null"
            )
            return
        }
        if (!shouldShowAd(adPositionBean)) {
            return
        }
        MaxAdCacheManager.instance.fillUnifiedBanner(
            activity,
            container,
            positionKey.buildPositionKey(pageMark),
            adPositionBean.adType,
            adPositionBean.adSize,
            adPositionBean.bannerAdViewClazz,
            adPositionBean.canDirectLoad
        )
    }

    /**
     * Same as fillBannerAd without the interval gate; only a missing position stops it.
     */
    fun fillBannerAdDirect(
        activity: Activity,
        container: ViewGroup,
        positionKey: String,
        pageMark: String
    ) {
        val adPositionBean = AdDisplayConfigManager.instance.getAdPosition(positionKey)
        AdLogger.debug("AppAdManager", "fillUnifiedBannerAd positionKey=$positionKey $adPositionBean")
        if (adPositionBean == null) {
            AdLogger.debug(
                "AppAdManager",
                "fillUnifiedBannerAd positionKey=$positionKey false because adPositionBean is null"
            )
            return
        }
        MaxAdCacheManager.instance.fillUnifiedBanner(
            activity,
            container,
            positionKey.buildPositionKey(pageMark),
            adPositionBean.adType,
            adPositionBean.adSize,
            adPositionBean.bannerAdViewClazz,
            adPositionBean.canDirectLoad
        )
    }

    /**
     * Dialog counterpart of fillBannerAd, with the same gate, key building and configuration
     * fields, using the dialog-specific fill call.
     */
    fun fillDialogBannerAd(
        dialog: AlertDialog,
        container: ViewGroup,
        positionKey: String,
        pageMark: String
    ) {
        val adPositionBean = AdDisplayConfigManager.instance.getAdPosition(positionKey)
        AdLogger.debug(
            "AppAdManager",
            "fillUnifiedBannerAd dialog positionKey=$positionKey $adPositionBean"
        )
        if (adPositionBean == null) {
            AdLogger.debug(
                "AppAdManager",
                "fillUnifiedBannerAd dialog positionKey=$positionKey false because adPositionBean is null"
            )
            return
        }
        if (!shouldShowAd(adPositionBean)) {
            return
        }
        MaxAdCacheManager.instance.fillUnifiedBannerForDialog(
            dialog,
            container,
            positionKey.buildPositionKey(pageMark),
            adPositionBean.adType,
            adPositionBean.adSize,
            adPositionBean.bannerAdViewClazz,
            adPositionBean.canDirectLoad
        )
    }

    /**
     * Returns MaxAdCacheManager's result after the gate, but never records the show time, so its
     * own successful shows do not advance the interval.
     */
    fun showInterstitialAd(
        positionKey: String,
        callback: FullScreenAdCallback?,
        pageMark: String
    ): Boolean {
        val adPositionBean = AdDisplayConfigManager.instance.getAdPosition(positionKey)
        AdLogger.debug("AppAdManager", "showInterstitialAd positionKey=$positionKey $adPositionBean")
        if (adPositionBean == null) {
            AdLogger.debug(
                "AppAdManager",
                "showInterstitialAd positionKey=$positionKey false because adPositionBean is null"
            )
            return false
        }
        if (!shouldShowAd(adPositionBean)) {
            return false
        }
        return MaxAdCacheManager.instance.showInterstitialAd(
            positionKey.buildPositionKey(pageMark),
            callback
        )
    }

    /**
     * Skips the interval gate that showInterstitialAd applies; otherwise identical.
     */
    fun showInterstitialAdDirect(
        positionKey: String,
        callback: FullScreenAdCallback?,
        pageMark: String
    ): Boolean {
        val adPositionBean = AdDisplayConfigManager.instance.getAdPosition(positionKey)
        AdLogger.debug("AppAdManager", "showInterstitialAd positionKey=$positionKey $adPositionBean")
        if (adPositionBean == null) {
            AdLogger.debug(
                "AppAdManager",
                "showInterstitialAd positionKey=$positionKey false because adPositionBean is null"
            )
            return false
        }
        return MaxAdCacheManager.instance.showInterstitialAd(
            positionKey.buildPositionKey(pageMark),
            callback
        )
    }

    /**
     * Records the show time only when the display call returns true, so a failed attempt leaves
     * the interval unchanged.
     */
    fun showFullAd(
        context: Context,
        positionKey: String,
        callback: FullScreenAdCallback?,
        pageMark: String
    ): Boolean {
        val adPositionBean = AdDisplayConfigManager.instance.getAdPosition(positionKey)
        AdLogger.debug("AppAdManager", "showUnifiedFullAd positionKey=$positionKey $adPositionBean")
        if (adPositionBean == null) {
            AdLogger.debug(
                "AppAdManager",
                "showUnifiedFullAd positionKey=$positionKey false because adPositionBean is null"
            )
            return false
        }
        if (!shouldShowAd(adPositionBean)) {
            return false
        }
        val result = MaxAdCacheManager.instance.showFullAd(
            context,
            positionKey.buildPositionKey(pageMark),
            adPositionBean.adType,
            callback
        )
        if (result) {
            recordShowTime(adPositionBean)
        }
        return result
    }

    /**
     * Same flow as showFullAd but displays through showSimpleFullAd, recording the time on
     * success.
     */
    fun showInterstitial(
        context: Context,
        positionKey: String,
        callback: FullScreenAdCallback?,
        pageMark: String
    ): Boolean {
        val adPositionBean = AdDisplayConfigManager.instance.getAdPosition(positionKey)
        AdLogger.debug("AppAdManager", "showUnifiedSimpleFullAd positionKey=$positionKey $adPositionBean")
        if (adPositionBean == null) {
            AdLogger.debug(
                "AppAdManager",
                "showUnifiedSimpleFullAd positionKey=$positionKey false because adPositionBean is null"
            )
            return false
        }
        if (!shouldShowAd(adPositionBean)) {
            return false
        }
        val result = MaxAdCacheManager.instance.showSimpleFullAd(
            context,
            positionKey.buildPositionKey(pageMark),
            adPositionBean.adType,
            callback
        )
        if (result) {
            recordShowTime(adPositionBean)
        }
        return result
    }


    /**
     * The default pageMark is what showCoinRewardAd relies on, since it passes only the key. The
     * gate applies here, but no show time is recorded.
     */
    fun showRewardAd(
        positionKey: String,
        callback: FullScreenAdCallback?,
        pageMark: String = ""
    ): Boolean {
        val adPositionBean = AdDisplayConfigManager.instance.getAdPosition(positionKey)
        AdLogger.debug("AppAdManager", "showRewardAd positionKey=$positionKey $adPositionBean")
        if (adPositionBean == null) {
            AdLogger.debug(
                "AppAdManager",
                "showRewardAd positionKey=$positionKey false because adPositionBean is null"
            )
            return false
        }
        if (!shouldShowAd(adPositionBean)) {
            return false
        }
        return MaxAdCacheManager.instance.showRewardAd(positionKey.buildPositionKey(pageMark), callback)
    }


    companion object {

        /**
         * Created on first access; Kotlin's default lazy mode synchronizes that first creation.
         */
        val instance: AppAdManager by lazy { AppAdManager() }

        /**
         * Exposes the same instance as a static method for Java callers.
         */
        @JvmStatic
        fun getLazyInstance() = instance

    }
}
