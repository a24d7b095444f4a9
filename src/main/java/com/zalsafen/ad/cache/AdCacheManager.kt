/*
 * Keeps one process-wide set of ad cache slots, one per ad type code, reached through getAdCache,
 * which maps a code to its slot or to null. hasAdCache, loadAdsDirectly and pollAd hand the work
 * to that slot and treat an unknown code as empty, failed or null. fillBannerAdCache places an
 * already loaded banner in a container. showSplashAd shows an app open ad taken from the splash
 * slot. Both report events through AdsManager and pass outcomes back to the caller.
 */
package com.zalsafen.ad.cache

import android.view.ViewGroup
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.appopen.AppOpenAd
import com.zalsafen.ad.AdsManager
import com.zalsafen.ad.repository.AdManager
import com.zalsafen.ad.loader.slot.AppOpenAdSlot
import com.zalsafen.ad.loader.slot.BannerAdSlot
import com.zalsafen.ad.loader.slot.InterstitialAdSlot
import com.zalsafen.ad.loader.slot.NativeAdSlot
import com.zalsafen.ad.loader.slot.RewardedAdSlot
import com.zalsafen.ad.util.AdLogger
import com.zalsafen.ad.view.AbstractBannerAdViewLayout

class AdCacheManager private constructor() {
    companion object {
        /**
         * The manager is built on the first read of instance, under a lock, so concurrent first
         * callers share one manager.
         */
        private val lazyInstance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { AdCacheManager() }
        val instance: AdCacheManager by lazyInstance

        /**
         * Type codes are not contiguous. getAdCache and getAdTypeName both switch on these exact
         * values, so a new type must be added to each.
         */
        const val NATIVE = 0x00
        const val INTERSTITIAL = 0x01
        const val BANNER = 0x02
        const val MEDIUM_BANNER = 0x03
        const val SPLASH = 0x0A
        const val REWARD = 0x14
    }

    var adEnabled:Boolean = false

    private val nativeAdCache = NativeAdSlot()

    /**
     * The two banner slots differ only in AdSize, so standard and medium rectangle banners are
     * cached apart.
     */
    private val bannerAdCache =
        BannerAdSlot(AdSize.BANNER)
    private val mediumBannerAdCache =
        BannerAdSlot(AdSize.MEDIUM_RECTANGLE)
    private val interstitialAdCache = InterstitialAdSlot()

    private val rewardAdCache = RewardedAdSlot()

    private val splashAdCache = AppOpenAdSlot()

    /**
     * The cache count is only logged. The answer comes from getRepository, and is false
     * for an unknown type.
     */
    fun hasAdCache(adType: Int): Boolean {
        val adCache = getAdCache(adType)
        val cacheCount = adCache?.getCacheCountString()
        AdLogger.debug("CacheAdManager", "hasAdCache adType=${adType.getAdTypeName()} cache=$cacheCount")
        return adCache?.haveAdCache() ?: false
    }

    /**
     * Any code outside the six constants, such as 4, gives null, which callers read as no cache.
     */
    fun getAdCache(adType: Int): AdManager<*>? {
        return when (adType) {
            NATIVE -> nativeAdCache
            INTERSTITIAL -> interstitialAdCache
            REWARD -> rewardAdCache
            SPLASH -> splashAdCache
            BANNER -> bannerAdCache
            MEDIUM_BANNER -> mediumBannerAdCache
            else -> null
        }
    }

    fun loadAdsDirectly(adType: Int, callback: ((b: Boolean) -> Unit)?) {
        AdLogger.debug("CacheAdManager","directLoadAds adType=${adType.getAdTypeName()}")
        // An unknown type has no slot, so the callback is told false at once instead of waiting
        // for a load.
        getAdCache(adType)?.directLoadAds(callback) ?: callback?.invoke(false)
    }

    /**
     * 注：返回广告有可能是空
     */
    fun <T> pollAd(adType: Int, checkLoad: Boolean = true): T? {
        val adCache = getAdCache(adType)
        AdLogger.debug("CacheAdManager","pollOneAd adType=${adType.getAdTypeName()} cache=${adCache?.getCacheCountString()}")
        // The caller picks T, as showSplashAd does with AppOpenAd. Since T is erased, as? checks
        // nothing here, so the caller's expected type must match what the slot holds.
        return adCache?.pollOneAd(checkLoad) as? T
    }

    //banner广告帮助方法
    fun fillBannerAdCache(
        container: ViewGroup,
        bannerAd: AdView?,
        clazz: Class<out AbstractBannerAdViewLayout>?,
        bannerAdMark: String
    ): Boolean {
        AdLogger.debug("CacheAdManager","fillBannerAdCache  bannerAdMark=$bannerAdMark bannerAd=$bannerAd")
        // Nothing is added or reported when bannerAd is null.
        bannerAd?.let {
            generateBannerAndAddView(container, clazz, it)
            // Setting adListener replaces any listener the banner already had, so this click
            // reporting is the only listener left on it.
            it.adListener = object : AdListener() {
                override fun onAdClicked() {
                    AdLogger.debug("CacheAdManager","fillBannerAdCache onBannerClicked")
                    AdsManager.instance.adConfigProvider?.reportEvent(
                        "detail_ad_banner_ad_click",
                        "",
                        bannerAdMark,
                        ""
                    )
                    AdsManager.instance.adEventListener?.onAdClick("banner", bannerAdMark)
                }
            }
            // The show event is reported as soon as the banner is placed, not on an SDK impression
            // callback.
            AdLogger.info("CacheAdManager","fillBannerAdCache onAdShow")
            AdsManager.instance.adConfigProvider?.reportEvent(
                "detail_ad_banner_ad_show",
                "",
                bannerAdMark,
                ""
            )
            AdsManager.instance.adEventListener?.onAdShow("banner", bannerAdMark)
        }
        // True whenever bannerAd was non-null, even if no layout was added because clazz was null
        // or could not be built.
        return bannerAd?.let {
            true
        } ?: false
    }

    //全屏开屏广告帮助方法
    fun showSplashAd(adMark: String, callback: FullScreenAdCallback?): Boolean {
        // Without an activity the method returns before polling, so the cached ad stays in its
        // slot.
        val activity = AdsManager.instance.globalConfig.activity ?: return false
        val appOpenAd: AppOpenAd? = pollAd(SPLASH)
        AdLogger.debug("CacheAdManager","showSplashAd adMark=$adMark appOpenAd=$appOpenAd")
        if (appOpenAd != null) {
            // The callback is set before show so no event is missed.
            appOpenAd.fullScreenContentCallback = object : FullScreenContentCallback() {

                override fun onAdDismissedFullScreenContent() {
                    AdLogger.debug("CacheAdManager","showSplashAd onAdDismissedFullScreenContent adMark=$adMark")
                    // Dismissal reaches the caller as onAdDismissed; this path never calls
                    // onAdClosed.
                    callback?.onAdDismissed(adMark)
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError?) {
                    AdLogger.debug("CacheAdManager","showSplashAd onAdFailedToShowFullScreenContent adMark=$adMark")
                    // The error message goes in the type field and the code in extra.
                    // With a null adError, the code field is the text "null".
                    AdsManager.instance.adConfigProvider?.reportEvent(
                        "detail_ad_splash_fail",
                        adError?.message,
                        "",
                        "${adError?.code}"
                    )
                    callback?.onAdFailed(adMark, adError?.message)
                }

                // Reports the show, tells the global listener with type splash, then tells the
                // caller.
                override fun onAdShowedFullScreenContent() {
                    AdLogger.debug("CacheAdManager","showSplashAd onAdShowedFullScreenContent adMark=$adMark")
                    AdsManager.instance.adConfigProvider?.reportEvent(
                        "detail_ad_splash_show",
                        "",
                        adMark,
                        ""
                    )
                    AdsManager.instance.adEventListener?.onAdShow("splash", adMark)
                    callback?.onAdShown(adMark)
                }

                override fun onAdImpression() {
                }
            }
            appOpenAd.show(activity)
            // True means show was requested; a later failure arrives only through
            // onAdFailedToShowFullScreenContent.
            return true
        }
        return false
    }

    fun recordPageTitle(currentPageDataTitle: String) {
    }

    fun setConnectionInfo(type: String, serverName: String) {
    }
}
