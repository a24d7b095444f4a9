/*
 * Loads AdMob native ads for the given unit id into a bounded AdQueue, using the same batch logic
 * as the other loaders. checkLoadAds fills vacancies in one counted batch and blocks overlapping
 * batches, while directLoadAd starts one uncounted load. Each load builds its own AdLoader:
 * forNativeAd handles success, and the AdListener handles failure plus the later click and
 * impression events. Besides logging, those events are reported to adConfigProvider and
 * adEventListener, tagged with AdState.nativeAdMark.
 */
package com.zalsafen.ad.loader

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAd
import com.zalsafen.ad.AdState
import com.zalsafen.ad.AdsManager
import com.zalsafen.ad.cache.AdQueue
import com.zalsafen.ad.cache.AdWrapper
import com.zalsafen.ad.repository.BaseAdRepository
import com.zalsafen.ad.util.AdLogger

class NativeAdManager(adUnitId: String) : BaseAdRepository<NativeAd>(
    adUnitId = adUnitId,
    AdQueue(
        AdsManager.instance.cacheSizeConfig.nativeSizePair.first.toInt(),
        AdsManager.instance.cacheSizeConfig.nativeSizePair.second.toInt()
    )
) {

    /**
     * Used only as a label in log lines; it can be set only from inside this class.
     */
    var adTag = ""
        private set

    private var isLoading = false
    private var loadingCount = 0

    override fun directLoadAd(listener: ((Boolean) -> Unit)?) {
        AdLogger.debug(TAG, "NativeAd $adTag directLoadAd")

        loadAd(false, listener)
    }

    /**
     * Vacancy 0 or a running batch returns early. Otherwise loadingCount is set to the vacancy,
     * for example 4, and exactly that many counted loads start.
     */
    override fun checkLoadAds() {
        val isConnected = AdState.isEnabled
        // 还需要加载的数量
        val loadingAdCount = adCacheList.getVacancy(isConnected)
        AdLogger.debug(TAG, "NativeAd $adTag checkLoadAds isConnected=$isConnected loadingAdCount=$loadingAdCount")
        if (isLoading || loadingAdCount == 0) {
            AdLogger.warn(TAG, "NativeAd $adTag checkLoadAds don't need load isLoading=$isLoading loadingCount=$loadingAdCount")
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
     * Only counted loads reach the decrement. At zero the batch ends and the listeners added
     * through addListener are removed.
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
     * isConnected is captured before the request, so the ad is filed under the state seen when it
     * was requested.
     */
    fun loadAd(needCount: Boolean, listener: ((Boolean) -> Unit)?) {
        AdLogger.debug(TAG, "NativeAd $adTag loadAd start")
        val isConnected = AdState.isEnabled
        // The success lambda stores the ad and notifies listeners before decreaseLoadingCount,
        // since the last counted load clears the listener list.
        val adLoader = AdLoader.Builder(AdsManager.instance.globalConfig.context, adUnitId)
            .forNativeAd { nativeAd ->
                AdLogger.debug(TAG, "NativeAd $adTag loadAds onNativeLoad")
                // 保存到缓存列表
                adCacheList.addAd(AdWrapper(nativeAd), isConnected)

                for (l in listeners) {
                    l(true)
                }
                decreaseLoadingCount(needCount)
                listener?.invoke(true)
            }
            .withAdListener(object : AdListener() {
                // Failure notifies the listeners and the caller with false; a null adError reports
                // a null type and the string "null" as extra.
                override fun onAdFailedToLoad(adError: LoadAdError?) {
                    AdLogger.debug(TAG, "NativeAd $adTag onAdFailedToLoad adError=$adError")
                    //广播通知所有监听者 结果
                    for (l in listeners) {
                        l(false)
                    }
                    decreaseLoadingCount(needCount)
                    listener?.invoke(false)

                    // 上报加载失败事件
                    AdsManager.instance.adConfigProvider?.reportEvent(
                        name = "detail_ad_native_fail",
                        type = adError?.message,
                        page = AdsManager.instance.globalConfig.pageMark,
                        extra = adError?.code.toString()
                    )
                }

                override fun onAdOpened() {
                    super.onAdOpened()
                    AdLogger.debug(TAG, "NativeAd $adTag loadAds onAdOpened")
                }

                // Click and impression events report AdState.nativeAdMark as page, while the failure
                // event reports the host's pageMark.
                override fun onAdClicked() {
                    super.onAdClicked()
                    AdLogger.debug(TAG, "NativeAd $adTag loadAds onAdClicked")


                    // 上报点击事件
                    AdsManager.instance.adConfigProvider?.reportEvent(
                        name = "detail_ad_native_click",
                        type = null,
                        page = AdState.nativeAdMark,
                        extra = null
                    )

                    // After the event report, adEventListener gets the same click under the type
                    // name "native".
                    AdsManager.instance.adEventListener?.onAdClick("native", AdState.nativeAdMark)
                }

                // Success is handled in forNativeAd, so this override only calls super.
                override fun onAdLoaded() {
                    super.onAdLoaded()
                }

                // Each impression sends detail_ad_native_show and then onAdShow with the current
                // nativeAdMark, which is read when the event fires, not when the ad loads.
                override fun onAdImpression() {
                    super.onAdImpression()
                    AdLogger.debug(TAG, "NativeAd $adTag loadAds onAdImpression sNativeAdMark=${AdState.nativeAdMark}")


                    // 上报展示事件
                    AdsManager.instance.adConfigProvider?.reportEvent(
                        name = "detail_ad_native_show",
                        type = null,
                        page = AdState.nativeAdMark,
                        extra = null
                    )

                    AdsManager.instance.adEventListener?.onAdShow("native", AdState.nativeAdMark)
                }

                override fun onAdClosed() {
                    super.onAdClosed()
                    AdLogger.debug(TAG, "NativeAd $adTag loadAds onAdClosed")
                }
            })
            .build()

        // 从谷歌那边获取一个新的native广告
        adLoader.loadAd(AdRequest.Builder().build())
    }

    companion object {

        private const val TAG = "NativeRepositoryAdManager"

    }

}
