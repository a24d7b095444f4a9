/*
 * Keeps a queue of portrait app-open ads filled from AdMob, sized by the splash pair in
 * AdsManager's cache config. checkLoadAds starts one batch of loads to cover the queue's vacancy,
 * and directLoadAd starts a single load that the batch counter ignores. Each result goes to the
 * registered listeners, then to finishLoad, then to the caller's callback. Failures are also
 * reported as an event.
 */
package com.zalsafen.ad.loader

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import com.zalsafen.ad.AdState
import com.zalsafen.ad.AdsManager
import com.zalsafen.ad.cache.AdQueue
import com.zalsafen.ad.cache.AdWrapper
import com.zalsafen.ad.repository.BaseAdRepository
import com.zalsafen.ad.util.AdLogger

/**
 * Splash Ad Manager
 * 
 */
class SplashAdManager(
    adUnitId: String
) : BaseAdRepository<AppOpenAd>(
    adUnitId = adUnitId,
    adCacheList = AdQueue(
        AdsManager.instance.cacheSizeConfig.splashSizePair.first,
        AdsManager.instance.cacheSizeConfig.splashSizePair.second
    )
) {

    /**
     * Set at the start of a batch and cleared by its last result; a checkLoadAds call in between
     * only logs.
     */
    private var loading: Boolean = false
    /**
     * Batch results still awaited, counted down by finishLoad.
     */
    private var pendingLoads: Int = 0

    companion object {}

    override fun directLoadAd(callback: ((Boolean) -> Unit)?) {
        AdLogger.debug("AdMobSplashRepositoryAdManager", "SplashAd directLoadAd")
        loadAd(false, callback)
    }

    override fun checkLoadAds() {
        val enabled = AdState.isEnabled
        val shortage = adCacheList.getVacancy(enabled)
        AdLogger.debug(
            "AdMobSplashRepositoryAdManager",
            "SplashAd  checkLoadAds isConnected=$enabled loadingAdCount=$shortage"
        )
        // Example: a vacancy of 2 sets pendingLoads to 2 and fires two loads; after both results
        // arrive, loading is false again.
        if (!loading && shortage != 0) {
            pendingLoads = shortage
            loading = true
            for (i in 1..shortage) {
                loadAd(true, null)
            }
        } else {
            AdLogger.warn(
                "AdMobSplashRepositoryAdManager",
                "SplashAd checkLoadAds don't need load isLoading=$loading loadingCount=$shortage"
            )
        }
    }

    /**
     * Only batch loads count down; when the count reaches zero or below, loading is reset and
     * every listener is removed.
     */
    private fun finishLoad(fromCheck: Boolean) {
        if (!fromCheck) return
        pendingLoads--
        if (pendingLoads <= 0) {
            loading = false
            listeners.clear()
        }
    }

    fun loadAd(fromCheck: Boolean, callback: ((Boolean) -> Unit)?) {
        // Captured now and passed to addAd when the ad arrives, so the queue sees the state from
        // request time.
        val enabled = AdState.isEnabled
        AdLogger.debug(
            "AdMobSplashRepositoryAdManager",
            "SplashAd loadAd start isConnected=$enabled"
        )

        val loadCallback = object : AppOpenAd.AppOpenAdLoadCallback() {
            override fun onAdLoaded(ad: AppOpenAd) {
                AdLogger.debug("AdMobSplashRepositoryAdManager", "SplashAd onAdLoaded")
                adCacheList.addAd(AdWrapper(ad), enabled)
                // Listeners are invoked before finishLoad, so they still hear the batch's final
                // result before being cleared.
                listeners.forEach { it.invoke(true) }
                finishLoad(fromCheck)
                callback?.invoke(true)
            }

            override fun onAdFailedToLoad(adError: LoadAdError?) {
                AdLogger.debug("AdMobSplashRepositoryAdManager", "SplashAd onAdFailedToLoad adError=$adError")
                listeners.forEach { it.invoke(false) }
                finishLoad(fromCheck)
                callback?.invoke(false)
                // adError?.code?.toString() passes null when no error object is given.
                AdsManager.instance.adConfigProvider?.reportEvent(
                    "detail_ad_splash_fail",
                    adError?.message,
                    AdsManager.instance.globalConfig.pageMark,
                    adError?.code?.toString()
                )
            }
        }

        val adRequest = AdRequest.Builder().build()
        AppOpenAd.load(AdsManager.instance.globalConfig.context, adUnitId, adRequest, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback)
    }
}
