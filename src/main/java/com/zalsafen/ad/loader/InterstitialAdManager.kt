/*
 * Loads AdMob interstitial ads for the given unit id into a bounded AdQueue, following the same
 * flow as the banner loader. checkLoadAds starts a counted batch for the queue's vacancies and
 * ignores calls while that batch runs; directLoadAd starts one uncounted load. InterstitialAd.load
 * answers through the callback, which stores the ad, broadcasts to the shared listeners, closes
 * out the batch count and then calls the caller's callback.
 */
package com.zalsafen.ad.loader

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.zalsafen.ad.AdState
import com.zalsafen.ad.AdsManager
import com.zalsafen.ad.cache.AdQueue
import com.zalsafen.ad.cache.AdWrapper
import com.zalsafen.ad.repository.BaseAdRepository
import com.zalsafen.ad.util.AdLogger

class InterstitialAdManager(adUnitId: String) :
    BaseAdRepository<InterstitialAd>(
        adUnitId,
        AdQueue(
            AdsManager.instance.cacheSizeConfig.interstitialSizePair.first.toInt(),
            AdsManager.instance.cacheSizeConfig.interstitialSizePair.second.toInt()
        )
    ) {

    private var isLoading = false
    private var loadingCount = 0

    override fun directLoadAd(listener: ((Boolean) -> Unit)?) {
        AdLogger.debug(TAG, "InterstitialAd directLoadAd")

        loadAd(false, listener)
    }

    /**
     * For example, with vacancy 2, isLoading turns true and loadingCount becomes 2. It returns to
     * false only after both loads report success or failure.
     */
    override fun checkLoadAds() {
        val isConnected = AdState.isEnabled
        // 还需要加载的数量
        val loadingAdCount = adCacheList.getVacancy(isConnected)
        AdLogger.debug(TAG, "InterstitialAd checkLoadAds isConnected=$isConnected loadingAdCount=$loadingAdCount")
        if (isLoading || loadingAdCount == 0) {
            AdLogger.warn(TAG, "InterstitialAd checkLoadAds don't need load isLoading=$isLoading loadingCount=$loadingAdCount")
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

    /**
     * Uncounted direct loads return at once. When the count reaches zero the shared listeners are
     * cleared, so they last for only one batch.
     */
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

    /**
     * isConnected is taken at request time and used later to file the loaded ad.
     */
    fun loadAd(needCount: Boolean, listener: ((Boolean) -> Unit)?) {
        val isConnected = AdState.isEnabled
        AdLogger.debug(TAG, "InterstitialAd loadAd start isConnected=$isConnected")
        val adRequest = AdRequest.Builder().build()

        InterstitialAd.load(AdsManager.instance.globalConfig.context, adUnitId, adRequest, object : InterstitialAdLoadCallback() {
            // The event uses named arguments; a null adError yields a null type and the string
            // "null" as extra.
            override fun onAdFailedToLoad(adError: LoadAdError?) {
                AdLogger.debug(TAG, "InterstitialAd onAdFailedToLoad adError=$adError")
                //广播通知所有监听者 结果
                for (l in listeners) {
                    l(false)
                }
                decreaseLoadingCount(needCount)
                listener?.invoke(false)

                // 上报加载失败事件
                AdsManager.instance.adConfigProvider?.reportEvent(
                    name = "detail_ad_interstitial_ad_fail",
                    type = adError?.message,
                    page = AdsManager.instance.globalConfig.pageMark,
                    extra = adError?.code.toString()
                )
            }

            // Listeners run before decreaseLoadingCount, so the final load of a batch still
            // reaches them before the list is cleared.
            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                AdLogger.debug(TAG, "InterstitialAd onInterstitialLoaded interstitialAd=$interstitialAd")
                // 保存到缓存列表
                adCacheList.addAd(AdWrapper(interstitialAd), isConnected)

                for (l in listeners) {
                    l(true)
                }
                decreaseLoadingCount(needCount)
                listener?.invoke(true)
            }
        })
    }

    companion object {

        private const val TAG = "InterstitialRepositoryAdManager"

    }

}
