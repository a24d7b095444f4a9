/*
 * Fills a cache of AppLovin MAX native ad views rendered into the layout given by customLayoutId,
 * using the same batch scheme as the banner manager. checkLoadAds starts one loader per vacancy
 * reported by adCacheList and stores that number in loadingCount. Each counted completion runs the
 * queued callbacks, clears them and decrements the count. isLoading falls back to false only when
 * the count reaches zero. Each loadAd creates its own MaxNativeAdLoader and a fresh
 * MaxNativeAdView, and a loaded view goes straight into the cache.
 */
package com.zalsafen.ad.manager

import android.app.Activity
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.nativeAds.MaxNativeAdListener
import com.applovin.mediation.nativeAds.MaxNativeAdLoader
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder
import com.zalsafen.ad.AdState
import com.zalsafen.ad.AdsManager
import com.zalsafen.ad.R
import com.zalsafen.ad.cache.AdQueue
import com.zalsafen.ad.cache.AdWrapper
import com.zalsafen.ad.repository.BaseAdRepository
import com.zalsafen.ad.util.AdLogger

/**
 * customLayoutId must be a layout holding every view id bound in createAdView.
 */
class NativeAdManager constructor(adUnitId: String, private val customLayoutId: Int) :
    BaseAdRepository<MaxNativeAdView>(
        adUnitId,
        AdQueue<MaxNativeAdView>(
            AdsManager.instance.cacheSizeConfig.nativeSizePair.first.toInt(),
            AdsManager.instance.cacheSizeConfig.nativeSizePair.second.toInt()
        )
    ) {
    /**
     * True from checkLoadAds until loadingCount drops to zero or below; while set, directLoadAd
     * queues callbacks and checkLoadAds returns early.
     */
    private var isLoading = false
    private var loadingCount: Int = 0
    /**
     * Only used in log messages.
     */
    var adTag = ""

    /**
     * Uncounted loads skip this bookkeeping entirely. A counted completion clears listeners, so
     * each queued callback hears only the first result in its batch.
     */
    private fun onLoadFinished(counted: Boolean) {
        if (!counted) return
        listeners.clear()
        loadingCount--
        if (loadingCount <= 0) {
            isLoading = false
        }
    }

    override fun directLoadAd(listener: ((Boolean) -> Unit)?) {
        AdLogger.debug("MaxNativeAdManager", "NativeAd $adTag directLoadAd")
        val isConnected = AdState.isEnabled
        val loadingAdCount = adCacheList.getVacancy(isConnected)
        // During a batch the callback joins listeners and is answered by the next load to finish.
        if (isLoading) {
            listener?.let { listeners.add(it) }
            return
        }
        // A cache with no vacancy is reported as success right away.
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
            "MaxNativeAdManager",
            "NativeAd $adTag checkLoadAds isConnected=$isConnected loadingAdCount=$loadingAdCount"
        )
        // Only a vacancy of exactly zero stops here, while directLoadAd tests <= 0.
        if (isLoading || loadingAdCount == 0) {
            AdLogger.warn(
                "MaxNativeAdManager",
                "NativeAd $adTag checkLoadAds don't need load isLoading=$isLoading loadingCount=$loadingAdCount"
            )
            return
        }
        // The count is stored before any loader starts. For example, vacancy 2 gives loadingCount
        // 2, and isLoading clears after the second result.
        loadingCount = loadingAdCount
        isLoading = true
        repeat(loadingAdCount) { loadAd(true, null) }
    }

    /**
     * counted decides whether this load updates the batch; listener is not read here.
     */
    fun loadAd(counted: Boolean, listener: ((Boolean) -> Unit)?) {
        val activity = AdsManager.instance.globalConfig.activity
        val isConnected = AdState.isEnabled
        AdLogger.debug("MaxNativeAdManager", "NativeAd $adTag loadAd start topActivity=$activity")
        // With no activity no loader can be built, so queued callbacks get false and the attempt
        // counts as done.
        if (activity == null) {
            listeners.forEach { it(false) }
            onLoadFinished(counted)
            return
        }
        val loader = MaxNativeAdLoader(adUnitId, activity)
        loader.setRevenueListener { ad ->
            AdLogger.debug(
                "MaxNativeAdManager",
                "NativeAd $adTag onAdRevenuePaid revenue=" + ad.revenue + " ad=" + ad
            )
        }
        loader.setNativeAdListener(object : MaxNativeAdListener() {
            override fun onNativeAdLoadFailed(adUnitId: String?, error: MaxError?) {
                AdLogger.debug("MaxNativeAdManager", "NativeAd $adTag onAdFailedToLoad adError=$error")
                // Queued callbacks get false before onLoadFinished clears them; the error is then
                // reported with "null" as the code text when error is null.
                listeners.forEach { it(false) }
                onLoadFinished(counted)

                AdsManager.instance.adConfigProvider?.reportEvent(
                    "detail_ad_native_fail",
                    error?.message,
                    AdsManager.instance.globalConfig.pageMark,
                    error?.code.toString()
                )

            }

            override fun onNativeAdLoaded(nativeAdView: MaxNativeAdView, ad: MaxAd) {
                super.onNativeAdLoaded(nativeAdView, ad)
                // The view is cached as given; no MaxAd or loader reference is stored with it.
                adCacheList.addAd(AdWrapper(nativeAdView), isConnected)
                AdLogger.debug(
                    "MaxNativeAdManager",
                    "NativeAd $adTag onNativeLoad ad=$ad cache=${this@NativeAdManager.getCacheName()}"
                )
                listeners.forEach { it(true) }
                onLoadFinished(counted)
            }

            override fun onNativeAdClicked(ad: MaxAd) {
                super.onNativeAdClicked(ad)
                AdLogger.debug("MaxNativeAdManager", "NativeAd $adTag onNativeAdClicked ad=$ad")
            }
        })
        // A fresh view is built for every call, so each loader renders into its own view.
        loader.loadAd(createAdView(activity))
    }

    /**
     * The binder maps the title, body, icon, media, options and call-to-action slots to the ad_
     * and options_view ids in customLayoutId.
     */
    private fun createAdView(activity: Activity): MaxNativeAdView {

        // Create a native ad view.
        val binder = MaxNativeAdViewBinder.Builder(customLayoutId)
            .setTitleTextViewId(R.id.ad_headline)
            .setBodyTextViewId(R.id.ad_secondary)
            .setIconImageViewId(R.id.ad_app_icon)
            .setMediaContentViewGroupId(R.id.ad_image)
            .setOptionsContentViewGroupId(R.id.options_view)
            .setCallToActionButtonId(R.id.ad_call_to_action)
            .build()

        return MaxNativeAdView(binder, activity)
    }
}
