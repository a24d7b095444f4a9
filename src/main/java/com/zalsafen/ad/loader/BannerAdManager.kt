/*
 * Loads AdMob banner views of one size and keeps them in a bounded AdQueue for later use.
 * checkLoadAds starts a counted batch sized to the queue's vacancies, while directLoadAd starts
 * one uncounted load; both go through loadAd. Every result is broadcast to the shared listeners,
 * then given to the caller's own callback, and failures are also reported as an event. The
 * isLoading flag and loadingCount belong to the batch only and stop batches from overlapping.
 */
package com.zalsafen.ad.loader

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.zalsafen.ad.AdState
import com.zalsafen.ad.AdsManager
import com.zalsafen.ad.cache.AdQueue
import com.zalsafen.ad.cache.AdWrapper
import com.zalsafen.ad.AdUnitIds
import com.zalsafen.ad.repository.BaseAdRepository
import com.zalsafen.ad.util.AdLogger

class BannerAdManager(adUnitId: String, bannerSize: AdSize) :
    BaseAdRepository<AdView>(
        adUnitId,
        when (bannerSize) {
            /**
             * AdSize equality picks the queue: BANNER and MEDIUM_RECTANGLE take the two AdQueue
             * arguments from their pairs in the cache config, and any other size gets AdQueue(1,
             * 1).
             */
            AdSize.BANNER -> AdQueue(
                AdsManager.instance.cacheSizeConfig.bannerSizePair.first.toInt(),
                AdsManager.instance.cacheSizeConfig.bannerSizePair.second.toInt()
            )
            AdSize.MEDIUM_RECTANGLE -> AdQueue(
                AdsManager.instance.cacheSizeConfig.mediumBannerSizePair.first.toInt(),
                AdsManager.instance.cacheSizeConfig.mediumBannerSizePair.second.toInt()
            )
            else -> AdQueue(1, 1)
        }
    ) {

    private var isLoading = false
    private var loadingCount = 0

    val adSize = bannerSize

    override fun directLoadAd(listener: ((Boolean) -> Unit)?) {
        AdLogger.debug(TAG, "BannerAd $adSize directLoadAd")

        loadAd(false, listener)
    }

    override fun checkLoadAds() {
        val isConnected = AdState.isEnabled
        // 还需要加载的数量
        val loadingAdCount = adCacheList.getVacancy(isConnected)
        AdLogger.debug(TAG, "BannerAd $adSize  checkLoadAds isConnected=$isConnected loadingAdCount=$loadingAdCount")
        // While a batch is still running, new vacancies wait for a later call. For example,
        // vacancy 3 starts three loads with loadingCount 3, and any call made before all three
        // report returns here.
        if (isLoading || loadingAdCount == 0) {
            AdLogger.warn(TAG, "BannerAd $adSize  checkLoadAds don't need load isLoading=$isLoading loadingCount=$loadingAdCount")
            return
        }
        // 标记正在加载
        this.isLoading = true
        // 记录正在加载的广告数量
        loadingCount = loadingAdCount
        for (i in 0 until loadingAdCount) {
            loadAd(true, null)
        }
    }

    // Direct loads pass false, so they never end a batch. When the last counted load reports, the
    // batch ends and the listeners are dropped, so listeners added with addListener hear only
    // about the current batch.
    private fun decreaseLoadingCount(needCount: Boolean) {
        // 检测是否需要更改正在加载的状态
        if (!needCount) return
        //正在加载广告数量减1
        loadingCount--
        if (loadingCount <= 0) {
            isLoading = false
            listeners.clear()
        }
    }

    // isConnected is read when the request starts and used again when filing the result, so the ad
    // is filed under the state seen at request time.
    fun loadAd(needCount: Boolean, listener: ((Boolean) -> Unit)?) {
        val isConnected = AdState.isEnabled
        AdLogger.debug(TAG, "BannerAd $adSize loadAd start isConnected=$isConnected")

        val adView = AdView(AdsManager.instance.globalConfig.context)
        adView.adSize = adSize
        adView.adUnitId = AdUnitIds.bannerAdUnit

        val adRequest = AdRequest.Builder().build()

        adView.adListener = object : AdListener() {

                override fun onAdLoaded() {
                    // Code to be executed when an ad finishes loading.
                    adView.adListener = null
                    AdLogger.debug(TAG, "BannerAd $adSize onAdLoaded")
                    // 保存到缓存列表
                    adCacheList.addAd(AdWrapper(adView), isConnected)

                    // Listeners are told before decreaseLoadingCount, because the last counted
                    // load clears the list.
                    for (l in listeners) {
                        l(true)
                    }
                    decreaseLoadingCount(needCount)
                    listener?.invoke(true)
                }

                override fun onAdFailedToLoad(adError: LoadAdError?) {
                    // Code to be executed when an ad request fails.
                    AdLogger.warn(TAG, "BannerAd $adSize onAdFailedToLoad adError=${adError?.message}")
                    //广播通知所有监听者 结果
                    for (l in listeners) {
                        l(false)
                    }
                    decreaseLoadingCount(needCount)
                    listener?.invoke(false)

                    // With a null adError the type is null and the extra is the string "null",
                    // since toString() runs on a null Int?.
                    AdsManager.instance.adConfigProvider?.reportEvent("detail_ad_banner_ad_fail", adError?.message, AdsManager.instance.globalConfig.pageMark, adError?.code.toString())
                }

                override fun onAdOpened() {
                    AdLogger.debug(TAG, "BannerAd $adSize onAdOpened")
                }

                override fun onAdClicked() {
                    AdLogger.debug(TAG, "BannerAd $adSize onAdClicked")
                }

                override fun onAdImpression() {
                    super.onAdImpression()
                    AdLogger.debug(TAG, "BannerAd $adSize onAdImpression")
                }

                override fun onAdClosed() {
                    AdLogger.debug(TAG, "BannerAd $adSize onAdClosed")
                }
            }

            adView.loadAd(adRequest)
    }

    companion object {

        private const val TAG = "BannerRepositoryAdManager"

    }

}
