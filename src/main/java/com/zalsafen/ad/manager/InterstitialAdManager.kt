/*
 * Keeps a cache of preloaded MAX interstitial ads filled, one request at a time. directLoadAd can
 * do one of three things. If a load is in flight, it queues the caller's callback behind it. If
 * adCacheList reports no vacancy, it answers true at once. Otherwise it adds the callback and
 * calls checkLoadAds, which sets isLoading and starts a single loadAd. A successful load adds the
 * ad to adCacheList. Either outcome runs every queued callback and then clears both the callbacks
 * and isLoading. There is no batch count, so each checkLoadAds call requests one ad whatever the
 * vacancy.
 */
package com.zalsafen.ad.manager

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxInterstitialAd
import com.zalsafen.ad.AdState
import com.zalsafen.ad.AdsManager
import com.zalsafen.ad.cache.AdQueue
import com.zalsafen.ad.cache.AdWrapper
import com.zalsafen.ad.repository.BaseAdRepository
import com.zalsafen.ad.reward.listener.AdListenerAdapter
import com.zalsafen.ad.util.AdLogger

/**
 * Queue sizes come from the interstitialSizePair entry of cacheSizeConfig.
 */
class InterstitialAdManager constructor(adUnitId: String) : BaseAdRepository<MaxInterstitialAd>(
    adUnitId, AdQueue<MaxInterstitialAd>(
        AdsManager.instance.cacheSizeConfig.interstitialSizePair.first.toInt(),
        AdsManager.instance.cacheSizeConfig.interstitialSizePair.second.toInt()
    )
) {

    /**
     * True from checkLoadAds until the single started load reports; while set, new callbacks only
     * queue.
     */
    private var isLoading = false
    /**
     * Called on every outcome, whatever counted was, so one result always ends the loading state
     * and drops all queued callbacks.
     */
    private fun onLoadFinished() {
        isLoading = false
        listeners.clear()
    }

    override fun directLoadAd(listener: ((Boolean) -> Unit)?) {
        AdLogger.debug(
            "MaxInterstitialAdManager",
            "InterstitialAd directLoadAd isLoading=$isLoading"
        )
        val isConnected = AdState.isEnabled
        val loadingAdCount = adCacheList.getVacancy(isConnected)
        // The callback waits for the load already in flight rather than starting a second one.
        if (isLoading) {
            listener?.let { listeners.add(it) }
            return
        }
        // No vacancy counts as success, so the caller gets true without loading.
        if (loadingAdCount <= 0) {
            listener?.invoke(true)
            return
        }

        listener?.let { listeners.add(it) }
        checkLoadAds()
    }

    override fun pollAd(checkLoad: Boolean): MaxInterstitialAd? {
        return super.pollAd(checkLoad)
    }

    override fun checkLoadAds() {
        val isConnected = AdState.isEnabled
        val loadingAdCount = adCacheList.getVacancy(isConnected)

        AdLogger.debug(
            "MaxInterstitialAdManager",
            "InterstitialAd checkLoadAds isConnected=$isConnected loadingAdCount=$loadingAdCount"
        )
        // Even with a vacancy of 3, only one loadAd starts here.
        if (isLoading || loadingAdCount <= 0) {
            AdLogger.warn(
                "MaxInterstitialAdManager",
                "InterstitialAd checkLoadAds don't need load $isLoading loadingCount=$loadingAdCount"
            )
            return
        }
        isLoading = true
        loadAd(true, null)
    }

    /**
     * counted and listener are not read here; results reach callers only through the shared
     * listeners.
     */
    fun loadAd(counted: Boolean, listener: ((Boolean) -> Unit)?) {
        val isConnected = AdState.isEnabled
        val activity = AdsManager.instance.globalConfig.activity
        AdLogger.debug(
            "MaxInterstitialAdManager",
            "InterstitialAd loadAd start isConnected=$isConnected topActivity=$activity"
        )
        // A MaxInterstitialAd needs an activity, so without one the queued callbacks get false and
        // loading ends.
        if (activity == null) {
            listeners.forEach { it(false) }
            onLoadFinished()
            return
        }

        val interstitialAd = MaxInterstitialAd(adUnitId, activity)
        interstitialAd.setRevenueListener { ad ->
            AdLogger.debug(
                "MaxInterstitialAdManager",
                "InterstitialAd onAdRevenuePaid revenue=" + ad.revenue + " ad=" + ad
            )
        }
        interstitialAd.setListener(object : AdListenerAdapter() {
            override fun onAdLoaded(maxAd: MaxAd) {
                // The ad is cached using the isConnected value read when loadAd started.
                adCacheList.addAd(AdWrapper(interstitialAd), isConnected)
                AdLogger.debug(
                    "MaxInterstitialAdManager",
                    "InterstitialAd onAdLoaded ad=$maxAd isReady=${interstitialAd.isReady} cache=${this@InterstitialAdManager.getCacheName()}"
                )
                listeners.forEach { it(true) }
                onLoadFinished()
            }

            override fun onAdHidden(ad: MaxAd) {
                AdLogger.debug(
                    "MaxInterstitialAdManager",
                    "InterstitialAd onAdHidden ad=$ad isReady=${interstitialAd.isReady}"
                )
            }

            override fun onAdClicked(ad: MaxAd) {
                AdLogger.debug("MaxInterstitialAdManager", "InterstitialAd onAdClicked ad=$ad")
            }

            override fun onAdDisplayed(ad: MaxAd) {
                AdLogger.debug("MaxInterstitialAdManager", "InterstitialAd onAdDisplayed ad=$ad")
            }

            override fun onAdDisplayFailed(ad: MaxAd, error: MaxError?) {
                AdLogger.debug(
                    "MaxInterstitialAdManager",
                    "InterstitialAd onAdDisplayFailed ad=$ad error=$error"
                )
            }

            // A failure releases the loading state so a later checkLoadAds can try again. It also
            // reports through the optional adConfigProvider, sending "null" as the code when error
            // is null.
            override fun onAdLoadFailed(adUnitId: String?, error: MaxError?) {
                AdLogger.debug(
                    "MaxInterstitialAdManager",
                    "InterstitialAd onAdLoadFailed adUnitId=$adUnitId error=$error"
                )
                listeners.forEach { it(false) }
                onLoadFinished()

                AdsManager.instance.adConfigProvider?.reportEvent(
                    "detail_ad_interstitial_ad_fail",
                    error?.message,
                    AdsManager.instance.globalConfig.pageMark,
                    error?.code.toString()
                )

            }
        })
        interstitialAd.loadAd()
    }
}
