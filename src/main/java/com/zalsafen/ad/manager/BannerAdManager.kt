/*
 * Keeps a pool of preloaded AppLovin MAX banner or MREC views filled through the repository base
 * class. directLoadAd can do one of three things. If a batch is already running, it adds the
 * caller's callback to that batch. If adCacheList reports no vacancy, it answers true at once.
 * Otherwise it registers the callback and calls checkLoadAds. checkLoadAds starts one loadAd per
 * vacancy and stores that number in loadingCount. Each view's first load result runs the queued
 * callbacks, and a counted result then clears them and decrements the count. isLoading turns false
 * only when the count reaches zero.
 */
package com.zalsafen.ad.manager

import android.os.Build
import android.view.Gravity
import android.widget.FrameLayout
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAdView
import com.applovin.sdk.AppLovinSdkUtils
import com.zalsafen.ad.AdState
import com.zalsafen.ad.AdsManager
import com.zalsafen.ad.R
import com.zalsafen.ad.cache.AdQueue
import com.zalsafen.ad.cache.AdWrapper
import com.zalsafen.ad.repository.BaseAdRepository
import com.zalsafen.ad.reward.listener.AdViewListenerAdapter
import com.zalsafen.ad.util.AdLogger

/**
 * The cache queue is sized from the format: BANNER and MREC read their pairs from cacheSizeConfig,
 * and any other format gets AdQueue(1, 1).
 */
class BannerAdManager constructor(adUnitId: String, val format: MaxAdFormat) :
    BaseAdRepository<MaxAdView>(
        adUnitId, if (format == MaxAdFormat.BANNER) {
            AdQueue<MaxAdView>(
                AdsManager.instance.cacheSizeConfig.bannerSizePair.first.toInt(),
                AdsManager.instance.cacheSizeConfig.bannerSizePair.second.toInt()
            )
        } else if (format == MaxAdFormat.MREC) {
            AdQueue<MaxAdView>(
                AdsManager.instance.cacheSizeConfig.mediumBannerSizePair.first.toInt(),
                AdsManager.instance.cacheSizeConfig.mediumBannerSizePair.second.toInt()
            )
        } else {
            AdQueue<MaxAdView>(1, 1)
        }
    ) {

    // Only loads started with counted = true touch the batch bookkeeping; an uncounted load leaves
    // listeners and loadingCount as they are. Clearing listeners here means a queued callback
    // hears only the first result of its batch.
    private fun onLoadFinished(counted: Boolean) {
        if (!counted) return
        listeners.clear()
        // With loadingCount 3 from checkLoadAds, the third finished load brings it to 0 and ends
        // the batch.
        loadingCount--
        if (loadingCount <= 0) {
            isLoading = false
        }
    }

    // True from checkLoadAds until every counted load of the batch has finished; while set,
    // directLoadAd only queues callbacks and checkLoadAds starts nothing.
    private var isLoading = false
    private var loadingCount: Int = 0
    // Only used in log messages.
    var adTag = ""

    override fun directLoadAd(listener: ((Boolean) -> Unit)?) {
        AdLogger.debug("MaxBannerAdManager", "BannerAd $format directLoadAd ${adTag}")
        val isConnected = AdState.isEnabled
        val loadingAdCount = adCacheList.getVacancy(isConnected)
        // While a batch runs, the callback waits in listeners and is answered by the next load of
        // that batch to finish.
        if (isLoading) {
            listener?.let { listeners.add(it) }
            return
        }
        // A full cache counts as success, so the callback gets true without any load.
        if (loadingAdCount <= 0) {
            listener?.invoke(true)
            return
        }
        listener?.let { addListener(it) }
        checkLoadAds()
    }

    override fun checkLoadAds() {
        val isConnected = AdState.isEnabled
        val loadingAdCount = adCacheList.getVacancy(isConnected)
        AdLogger.debug(
            "MaxBannerAdManager",
            "BannerAd $format $adTag  checkLoadAds isConnected=$isConnected loadingAdCount=$loadingAdCount"
        )
        // This test is exactly zero, while directLoadAd tests <= 0.
        if (isLoading || loadingAdCount == 0) {
            AdLogger.warn(
                "MaxBannerAdManager",
                "BannerAd $format $adTag  checkLoadAds don't need load isLoading=$isLoading loadingCount=$loadingAdCount"
            )
            return
        }
        // Set before the loads start so every completion decrements from the batch size; for
        // example, vacancy 2 starts two views and isLoading clears after both report.
        loadingCount = loadingAdCount
        isLoading = true
        repeat(loadingAdCount) { loadAd(true, null) }
    }

    // Builds a new MaxAdView on every call; the view enters the cache only from its first
    // onAdLoaded. counted says whether the result feeds the batch count.
    fun loadAd(counted: Boolean, listener: ((Boolean) -> Unit)?) {
        val isConnected = AdState.isEnabled
        val activity =
            AdsManager.instance.globalConfig.activity
        AdLogger.debug(
            "MaxBannerAdManager",
            "BannerAd $format $adTag loadAd start isConnected=$isConnected topActivity=$activity"
        )
        // Without an activity no view can be created, so queued callbacks get false and the
        // attempt counts as finished.
        if (activity == null) {
            listeners.forEach { it(false) }
            onLoadFinished(counted)
            return
        }

        val adView: MaxAdView
        // MREC views are 300 by 250 dp converted to pixels; other formats fill the parent width
        // and take their height from R.dimen.banner_height.
        if (format == MaxAdFormat.MREC) {
            adView = MaxAdView(adUnitId, MaxAdFormat.MREC, activity)
            val widthPx = AppLovinSdkUtils.dpToPx(
                AdsManager.instance.globalConfig.context,
                300
            )
            val heightPx = AppLovinSdkUtils.dpToPx(
                AdsManager.instance.globalConfig.context,
                250
            )
            val layoutParams = FrameLayout.LayoutParams(widthPx, heightPx)
            layoutParams.gravity = Gravity.CENTER
            adView.layoutParams = layoutParams
        } else {
            adView = MaxAdView(adUnitId, activity)
            val heightPx =
                AdsManager.instance.globalConfig.context.resources.getDimensionPixelSize(R.dimen.banner_height)
            val layoutParams =
                FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, heightPx)
            layoutParams.gravity = Gravity.CENTER
            adView.layoutParams = layoutParams
        }

        adView.setRevenueListener { ad ->
            AdLogger.debug(
                "MaxBannerAdManager",
                "BannerAd $format $adTag onAdRevenuePaid revenue=${ad.revenue} ad=$ad"
            )
        }
        adView.setListener(object : AdViewListenerAdapter() {
            // A MaxAdView reports again on later auto refreshes, so this flag lets only the first
            // loaded or failed event cache the view and update the batch, which keeps one view
            // from being added twice.
            private var firstLoad = true
            override fun onAdClicked(ad: MaxAd) {
                AdLogger.debug("MaxBannerAdManager", "BannerAd $format onAdClicked ad=$ad")
            }

            override fun onAdCollapsed(ad: MaxAd) {
                AdLogger.debug("MaxBannerAdManager", "BannerAd $format onAdCollapsed ad=$ad")
            }

            override fun onAdDisplayed(ad: MaxAd) {

            }

            override fun onAdDisplayFailed(ad: MaxAd, error: MaxError?) {
                AdLogger.debug("MaxBannerAdManager", "BannerAd $format onAdDisplayFailed ad=$ad")
            }

            override fun onAdExpanded(ad: MaxAd) {
                AdLogger.debug("MaxBannerAdManager", "BannerAd $format onAdExpanded ad=$ad")
            }

            override fun onAdHidden(ad: MaxAd) {
                AdLogger.debug("MaxBannerAdManager", "BannerAd $format onAdHidden ad=$ad")
            }

            override fun onAdLoaded(ad: MaxAd) {
                AdLogger.debug(
                    "MaxBannerAdManager",
                    "BannerAd $format $adTag onAdLoaded ad=$ad adView=${adView.hashCode()} firstLoadResult=$firstLoad"
                )
                // isAttachedToWindow needs API 19, so older versions stop refreshing
                // unconditionally.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                    if (!adView.isAttachedToWindow) {//停止后台刷新
                        adView.stopAutoRefresh()
                    }
                }else{
                    adView.stopAutoRefresh()
                }
                if (!firstLoad) return
                firstLoad = false
                // isConnected is the value captured when loadAd began, not when the ad arrived.
                adCacheList.addAd(AdWrapper(adView), isConnected)
                listeners.forEach { it(true) }
                onLoadFinished(counted)
                // The per-call listener runs after the shared ones and is invoked only on success.
                listener?.invoke(true)
            }

            override fun onAdLoadFailed(adUnitId: String?, error: MaxError?) {
                AdLogger.debug(
                    "MaxBannerAdManager",
                    "BannerAd $format $adTag onAdLoadFailed adUnitId=$adUnitId error=$error adView=${adView.hashCode()} firstLoadResult=$firstLoad"
                )
                if (!firstLoad) return
                firstLoad = false
                listeners.forEach { it(false) }
                onLoadFinished(counted)

                // Failures are also reported through the optional adConfigProvider with the page
                // mark; a null error sends the code as the text "null".
                AdsManager.instance.adConfigProvider?.reportEvent(
                    "detail_ad_banner_ad_fail", error?.message,
                    AdsManager.instance.globalConfig.pageMark,
                    error?.code.toString()
                )
            }
        })
        adView.loadAd()
    }
}
