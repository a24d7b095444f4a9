/*
 * Routes ad work by integer type to one of four holder caches and shows what it takes from them:
 * native, banner (shared by BANNER and MEDIUM_BANNER), interstitial and rewarded. Full-screen
 * calls walk a type order from AdPriority and try each type through showAdByType until one returns
 * true. Inline fill calls poll the requested type, fall back to the other inline type, and, when
 * both are empty and direct loading is allowed, load one and fill the container from the load
 * callback. Each used ad is taken with checkLoad false, so the code here calls checkLoadAds itself
 * to refill that cache. Shows are reported through AdsManager's config provider and event
 * listener, and SPLASH is delegated to AdCacheManager.
 */
package com.zalsafen.ad.cache

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.ads.MaxAdView
import com.applovin.mediation.ads.MaxInterstitialAd
import com.applovin.mediation.ads.MaxRewardedAd
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.safedk.android.utils.Logger
import com.zalsafen.ad.AdState
import com.zalsafen.ad.AdUnitIds
import com.zalsafen.ad.AdsManager
import com.zalsafen.ad.activity.MaxFullBannerAdActivity
import com.zalsafen.ad.activity.MaxFullNativeAdActivity
import com.zalsafen.ad.cache.AdCacheManager.Companion.BANNER
import com.zalsafen.ad.cache.AdCacheManager.Companion.INTERSTITIAL
import com.zalsafen.ad.cache.AdCacheManager.Companion.MEDIUM_BANNER
import com.zalsafen.ad.cache.AdCacheManager.Companion.NATIVE
import com.zalsafen.ad.cache.AdCacheManager.Companion.REWARD
import com.zalsafen.ad.cache.AdCacheManager.Companion.SPLASH
import com.zalsafen.ad.manager.holder.BannerAdHolder
import com.zalsafen.ad.manager.holder.InterstitialAdHolder
import com.zalsafen.ad.manager.holder.NativeAdHolder
import com.zalsafen.ad.manager.holder.RewardedAdHolder
import com.zalsafen.ad.repository.AdManager
import com.zalsafen.ad.reward.listener.AdListenerAdapter
import com.zalsafen.ad.reward.listener.RewardedListenerAdapter
import com.zalsafen.ad.util.AdLogger
import com.zalsafen.ad.view.AbstractBannerAdViewLayout
import com.zalsafen.ad.view.max.MaxNativeAdContainer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 业务层使用的广告入口
 */
class MaxAdCacheManager private constructor() {
    /**
     * Native holder keyed by the native unit id; fillUnified* and the full-screen native path both
     * draw from it.
     */
    private val nativeAdCache = NativeAdHolder(AdUnitIds.nativeAdId)
    /**
     * Banner holder built without a unit id; getCacheByType returns it for both BANNER and
     * MEDIUM_BANNER, so those two types share one pool.
     */
    private val bannerAdCache = BannerAdHolder()

    //插屏广告缓存
    private val interstitialAdCache = InterstitialAdHolder(AdUnitIds.interstitialAdId)

    //激励视频缓存
    private val rewardAdCache = RewardedAdHolder(AdUnitIds.rewardAdId)

    companion object {
        // The private constructor plus this synchronized lazy means every caller in the process
        // shares the same four holders and their cached ads.
        val instance: MaxAdCacheManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { MaxAdCacheManager() }

        // 记录SafeDK日志后启动activity，intent为空时不启动
        @JvmStatic
        fun Context.startActivitySafely(intent: Intent?) {
            // The log line is written before the null check, so it appears even when nothing is
            // started.
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V")
            // A null intent just returns, with no exception and no activity launched.
            if (intent == null) {
                return
            }
            // Both launch functions below add FLAG_ACTIVITY_NEW_TASK before reaching here, which
            // Android requires when the receiver is not an Activity.
            startActivity(intent)
        }
    }

    /**
     * Any type without a holder here, SPLASH included, gives null, and every caller reads that as
     * "no cache": hasAdCache gives false, checkLoadAds does nothing, loadAdsDirect reports false,
     * pollAd gives null.
     */
    fun getCacheByType(adType: Int): AdManager<*>? = when (adType) {
        NATIVE -> nativeAdCache
        INTERSTITIAL -> interstitialAdCache
        BANNER -> bannerAdCache
        //合并banner的缓存
        MEDIUM_BANNER -> bannerAdCache
        REWARD -> rewardAdCache
        else -> null
    }

    /**
     * sizeType defaults to 0 and is passed unchanged to the holder, which decides what each value
     * selects.
     */
    fun hasAdCache(adType: Int, sizeType: Int = 0): Boolean {
        val cache = getCacheByType(adType)
        AdLogger.debug(
            "CacheAdManager",
            "hasAdCache adType=" + adType.getAdTypeName() + " sizeType=" + sizeType.getPositionName() + "  cache=" + cache?.getCacheCountString(sizeType)
        )
        // A missing holder counts as an empty cache.
        return cache?.haveAdCache(sizeType) ?: false
    }

    /**
     * 缓存机制
     */
    fun checkLoadAds(adType: Int, sizeType: Int = 0) {
        AdLogger.debug(
            "CacheAdManager",
            "checkLoadAds adType=" + adType.getAdTypeName() + " sizeType=" + sizeType.getPositionName()
        )
        // Whether a load actually starts for this type and size is left to the holder.
        getCacheByType(adType)?.checkLoadAds(sizeType)
    }

    /**
     * 直接加载广告
     */
    fun loadAdsDirect(adType: Int, sizeType: Int = 0, callback: ((Boolean) -> Unit)? = null) {
        AdLogger.debug(
            "CacheAdManager",
            "directLoadAds adType=" + adType.getAdTypeName() + " sizeType=" + sizeType.getPositionName()
        )
        // For a type with no holder the callback receives false at once, so callers waiting on it
        // still get an answer.
        getCacheByType(adType)?.directLoadAds(callback, sizeType) ?: callback?.invoke(false)
    }

    /**
     * Every call in this class passes checkLoad false and then calls checkLoadAds only after the
     * ad has been used.
     */
    fun <T> pollAd(adType: Int, checkLoad: Boolean = true, sizeType: Int = 0): T? {
        val cache = getCacheByType(adType)
        AdLogger.debug(
            "CacheAdManager",
            "pollOneAd adType=" + adType.getAdTypeName() + "  sizeType=" + sizeType.getPositionName() + "  cache=" + cache?.getCacheCountString(sizeType)
        )
        // T is erased, so the as? cast does not check the element type here; the type the caller
        // names decides how the result is used.
        return cache?.pollOneAd(checkLoad, sizeType) as? T
    }

    /**
     * 展示激励视频
     */
    fun showRewardAd(positionAdMark: String, callback: FullScreenAdCallback?): Boolean {
        // Without an ad config it returns false before polling, so the rewarded cache keeps its
        // ad.
        if (AdsManager.instance.globalConfig.getAdConfig() == null) {
            return false
        }
        // Taken with checkLoad false; the refill comes from checkLoadAds in onAdHidden or in the
        // else branch below.
        val rewardedAd = pollAd<MaxRewardedAd>(
            REWARD, false
        )

        AdLogger.debug(
            "CacheAdManager",
            "showRewardAd adMark=" + positionAdMark + " rewardedAd=" + rewardedAd + " rewardedAd=" + rewardedAd.hashCode()
        )

        if (rewardedAd != null && rewardedAd.isReady()) {
            // The listener is built per call, so each callback carries this call's positionAdMark
            // and FullScreenAdCallback.
            rewardedAd.setListener(object : RewardedListenerAdapter() {
                override fun onAdDisplayFailed(ad: MaxAd?, error: MaxError?) {
                    AdLogger.debug(
                        "CacheAdManager",
                        "showRewardAd onAdDisplayFailed adMark=" + positionAdMark
                    )
                    AdsManager.instance.adConfigProvider?.reportEvent(
                        "detail_ad_reward_ad_fail",
                        error?.message,
                        "",
                        error?.code.toString()
                    )
                    // Reported first, then passed to the caller with the SDK error message, which
                    // may be null.
                    callback?.onAdFailed(positionAdMark, error?.message)
                }

                override fun onAdDisplayed(ad: MaxAd?) {
                    AdLogger.debug(
                        "CacheAdManager", "showRewardAd onAdDisplayed adMark=" + positionAdMark
                    )
                    AdsManager.instance.adConfigProvider?.reportEvent(
                        "detail_ad_reward_ad_show",
                        "",
                        positionAdMark,
                        ""
                    )
                    AdsManager.instance.adEventListener?.onAdShow(
                        "reward",
                        positionAdMark
                    )
                    callback?.onAdShown(positionAdMark)
                }

                override fun onAdHidden(ad: MaxAd?) {
                    AdLogger.debug(
                        "CacheAdManager", "showRewardAd onAdHidden adMark=" + positionAdMark
                    )
                    // The caller is told of dismissal before the refill request below.
                    callback?.onAdDismissed(positionAdMark)
                    // Refills the rewarded cache with the default sizeType 0, the same size the
                    // poll above used.
                    checkLoadAds(REWARD)
                }

                override fun onUserRewarded(ad: MaxAd?, reward: MaxReward?) {
                    AdLogger.debug(
                        "CacheAdManager",
                        "showRewardAd onUserRewarded adMark=" + positionAdMark
                    )
                    // The reward grant reaches the caller as onAdClosed, separate from the
                    // onAdDismissed sent on hide.
                    callback?.onAdClosed(positionAdMark)
                    AdsManager.instance.adConfigProvider?.reportEvent(
                        "detail_ad_reward_ad_reward",
                        "",
                        positionAdMark,
                        ""
                    )
                }
            })
            rewardedAd.showAd()
            // true means showAd was called, not that the ad was displayed; a display failure
            // arrives later through onAdFailed.
            return true
        } else {
            // Nothing was shown, so a load is requested and false lets the caller try another
            // option.
            checkLoadAds(REWARD)
            return false
        }
    }

    /**
     * 展示插屏广告
     */
    fun showSimpleFullAd(
        context: Context,
        positionAdMark: String,
        adType: Int,
        callback: FullScreenAdCallback?
    ): Boolean {
        // Native and banner counts are logged at sizeType 300, the size that the full-screen
        // launch functions check.
        AdLogger.debug(
            "CacheAdManager",
            "showUnifiedSimpleFullAd $positionAdMark, nativeSize=${nativeAdCache.getCacheCountString(300)}, bannerSize=${
                bannerAdCache.getCacheCountString(300)
            }"
        )

        // Types are tried in AdPriority's order and the first showAdByType returning true ends the
        // loop; for example, with INTERSTITIAL first and its cache empty, the next type is tried.
        // skip is passed as false, so a full-screen banner gets EXTRA_HAVE_SKIP false.
        val order = AdPriority.getSimpleOrder(adType)
        for (i in order.indices) {
            if (showAdByType(context,order[i],positionAdMark,false,callback)){
                return true
            }
        }
        return false
    }

    /*
    * 展示插屏广告
    * */
    fun showFullAd(
        context: Context,
        positionAdMark: String,
        adType: Int,
        callback: FullScreenAdCallback?
    ): Boolean {
        AdLogger.debug(
            "CacheAdManager", "showUnifiedFullAd $positionAdMark" +
                    ", InterstitialSize=${interstitialAdCache.getCacheCountString()}" +
                    ", nativeSize=${nativeAdCache.getCacheCountString(300)}" +
                    ", bannerSize=${bannerAdCache.getCacheCountString(300)}"
        )

        // Same loop as showSimpleFullAd; only the order source and the log text differ.
        val order = AdPriority.getUnifiedOrder(adType)
        for (i in order.indices) {
            if (showAdByType(context,order[i],positionAdMark,false,callback)){
                return true
            }
        }
        return false
    }

    /**
     * 根据adType去展示插屏广告，把对应的adType缓存的广告取出来进行展示
     */
    fun showAdByType(
        context: Context,
        adType: Int,
        positionAdMark: String,
        skip: Boolean,
        callback: FullScreenAdCallback?
    ): Boolean {
        // NATIVE and BANNER check their own cache at sizeType 300 inside the launch functions,
        // INTERSTITIAL checks at sizeType 0 here, and SPLASH asks AdCacheManager. REWARD,
        // MEDIUM_BANNER and unknown types fall to else and return false.
        return when (adType) {
            NATIVE -> {
                launchFullNativeAdActivity(
                    context, positionAdMark, callback
                )
            }
            INTERSTITIAL -> {
                //没有缓存的插屏广告的话，就展示别的类型的广告
                if (!hasAdCache(adType = INTERSTITIAL)) {
                    return false
                }
                // Can still return false when there is no ad config or the polled ad is not ready,
                // which lets the caller's loop move on.
                showInterstitialAd(positionAdMark, callback)
            }
            BANNER -> {
                launchFullBannerAdActivity(
                    context, positionAdMark, skip, callback
                )
            }
            SPLASH -> {
                // Splash ads live in AdCacheManager, because getCacheByType has no SPLASH holder
                // here.
                if (!AdCacheManager.instance.hasAdCache(SPLASH)) {
                    return false
                }
                AdCacheManager.instance
                    .showSplashAd(positionAdMark, callback)
            }
            else -> {
                false
            }
        }
    }

    /**
     * 渲染banner类型的广告
     */
    fun fillUnifiedBanner(
        activity: Activity,
        adViewContainer: ViewGroup,
        positionAdMark: String,
        adType: Int,
        sizeType: Int,
        bannerAdViewClazz: Class<out AbstractBannerAdViewLayout>,
        isDirectLoad: Boolean
    ) {
        // Returns before any poll, so no cached ad is taken for an activity that fails this check.
        if (activity.isActivityInvalid()) return
        AdLogger.debug(
            "CacheAdManager", "fillUnifiedBannerAd " + positionAdMark +
                    " before adType=" + adType.getAdTypeName() + " " + sizeType.getPositionName() +
                    " isDirectLoad=" + isDirectLoad
        )

        // NATIVE order: cached native, then cached banner, then a direct native load if allowed.
        // For example, with native empty and one banner cached, the banner is shown and BANNER is
        // refilled; with both empty and isDirectLoad false, the container is left unchanged.
        if (adType == NATIVE) {
            val nativeView = pollAd<MaxNativeAdView>(
                NATIVE, false, sizeType
            )
            if (nativeView != null) {
                showNativeView(adViewContainer, nativeView, positionAdMark)
                // Refill runs after the view is attached because the poll above did not start one.
                checkLoadAds(NATIVE, sizeType)
            } else {
                val bannerAd = pollAd<MaxAdView>(
                    BANNER, false, sizeType
                )
                if (bannerAd != null) {
                    fillBannerAdCache(
                        adViewContainer,
                        bannerAd,
                        positionAdMark,
                        bannerAdViewClazz
                    )
                    checkLoadAds(BANNER, sizeType)
                } else {
                    if (isDirectLoad) {
                        fillNativeBannerAdDirect(
                            activity,
                            adViewContainer,
                            positionAdMark,
                            sizeType
                        )
                    }
                }
            }
        } else if (adType == BANNER || adType == MEDIUM_BANNER) {
            // adType may be MEDIUM_BANNER here; it polls the same shared banner pool, and
            // checkLoadAds(adType) below refills that pool.
            val bannerAd = pollAd<MaxAdView>(
                adType, false, sizeType
            )
            if (bannerAd != null) {
                fillBannerAdCache(
                    adViewContainer,
                    bannerAd,
                    positionAdMark,
                    bannerAdViewClazz
                )
                checkLoadAds(adType, sizeType)
            } else {
                val nativeView = pollAd<MaxNativeAdView>(
                    NATIVE, false, sizeType
                )
                if (nativeView != null) {
                    showNativeView(adViewContainer, nativeView, positionAdMark)
                    checkLoadAds(NATIVE, sizeType)
                    // After the native fallback, BANNER is refilled too, so the banner pool that
                    // was just found empty also starts a load.
                    checkLoadAds(BANNER, sizeType)
                } else {
                    if (isDirectLoad) {
                        // The direct fallback in this branch loads a banner, while the NATIVE
                        // branch loads a native ad.
                        fillBannerAdDirect(
                            activity,
                            adViewContainer,
                            positionAdMark,
                            sizeType,
                            bannerAdViewClazz
                        )
                    }
                }
            }
        }
    }


    /**
     * Same fallback chain as fillUnifiedBanner, but with no validity check before polling; the
     * dialog is only checked inside the direct-load callbacks. Only NATIVE and BANNER are handled,
     * and any other adType leaves the container untouched.
     */
    fun fillUnifiedBannerForDialog(
        dialog: AlertDialog,
        adViewContainer: ViewGroup,
        positionAdMark: String,
        adType: Int,
        sizeType: Int,
        bannerAdViewClazz: Class<out AbstractBannerAdViewLayout>,
        isDirectLoad: Boolean
    ) {
        AdLogger.debug(
            "CacheAdManager", "fillUnifiedBannerAd dialog " + positionAdMark +
                    " before adType=" + adType.getAdTypeName() + " " + sizeType.getPositionName() +
                    " isDirectLoad=" + isDirectLoad
        )
        if (adType == NATIVE) {
            val nativeView = pollAd<MaxNativeAdView>(
                NATIVE, false, sizeType
            )
            if (nativeView != null) {
                showNativeView(adViewContainer, nativeView, positionAdMark)
                checkLoadAds(NATIVE, sizeType)
            } else {
                val bannerAd = pollAd<MaxAdView>(
                    BANNER, false, sizeType
                )
                if (bannerAd != null) {
                    fillBannerAdCache(
                        adViewContainer,
                        bannerAd,
                        positionAdMark,
                        bannerAdViewClazz
                    )
                    checkLoadAds(BANNER, sizeType)
                } else {
                    if (isDirectLoad) {
                        fillNativeBannerAdDirectDialog(
                            dialog,
                            adViewContainer,
                            positionAdMark,
                            sizeType
                        )
                    }
                }
            }
        } else if (adType == BANNER) {
            val bannerAd = pollAd<MaxAdView>(
                adType, false, sizeType
            )
            if (bannerAd != null) {
                fillBannerAdCache(
                    adViewContainer,
                    bannerAd,
                    positionAdMark,
                    bannerAdViewClazz
                )
                checkLoadAds(adType, sizeType)
            } else {
                val nativeView = pollAd<MaxNativeAdView>(
                    NATIVE, false, sizeType
                )
                if (nativeView != null) {
                    showNativeView(adViewContainer, nativeView, positionAdMark)
                    checkLoadAds(NATIVE, sizeType)
                    checkLoadAds(BANNER, sizeType)
                } else {
                    if (isDirectLoad) {
                        fillBannerAdDirectDialog(
                            dialog,
                            adViewContainer,
                            positionAdMark,
                            sizeType,
                            bannerAdViewClazz
                        )
                    }
                }
            }
        }
    }


    /**
     * Attaches an already-polled banner and reports it; it requests no refill, so callers follow
     * it with checkLoadAds.
     */
    fun fillBannerAdCache(
        adViewContainer: ViewGroup,
        bannerAd: MaxAdView,
        positionAdMark: String,
        bannerAdViewClazz: Class<out AbstractBannerAdViewLayout>
    ) {
        AdLogger.debug(
            "CacheAdManager", "fillBannerAdCache onAdShow " + positionAdMark + " bannerAd=" + bannerAd
        )
        // generateBannerAndAddView builds a view of bannerAdViewClazz around the ad and adds it to
        // the container before the show is reported.
        generateBannerAndAddView(adViewContainer, bannerAdViewClazz, bannerAd)
        AdsManager.instance.adConfigProvider?.reportEvent(
            "detail_ad_banner_ad_show",
            "",
            positionAdMark,
            ""
        )
        AdsManager.instance.adEventListener?.onAdShow(
            "banner", positionAdMark
        )
    }

    /**
     * The load finishes asynchronously, so the callback checks both the load result and the
     * activity again before touching the container.
     */
    fun fillBannerAdDirect(
        activity: Activity,
        adViewContainer: ViewGroup,
        positionAdMark: String,
        sizeType: Int,
        bannerAdViewClazz: Class<out AbstractBannerAdViewLayout>
    ) {
        AdLogger.debug(
            "CacheAdManager", "fillBannerAdDirect " + positionAdMark
        )

        loadAdsDirect(
            BANNER, sizeType
        ) {
            if (it && !activity.isActivityInvalid()) {
                // The loaded ad is taken from the shared cache like any other; if the poll yields
                // null, nothing is attached and no show is reported.
                val bannerAd = pollAd<MaxAdView>(
                    BANNER, false, sizeType
                )
                if (bannerAd != null) {
                    generateBannerAndAddView(adViewContainer, bannerAdViewClazz, bannerAd)
                    AdLogger.info(
                        "CacheAdManager", "fillBannerAdDirect onAdShow " + positionAdMark
                    )
                    AdsManager.instance.adConfigProvider?.reportEvent(
                        "detail_ad_banner_ad_show",
                        "",
                        positionAdMark,
                        ""
                    )
                    AdsManager.instance.adEventListener?.onAdShow(
                        "banner", positionAdMark
                    )
                    // Dispatchers.Main queues the refill to run after this callback returns, and
                    // GlobalScope keeps it independent of the activity's lifecycle.
                    GlobalScope.launch(Dispatchers.Main) {
                        checkLoadAds(BANNER, sizeType)
                    }
                }
            }
        }
    }

    /**
     * Dialog variant of fillBannerAdDirect; isDialogInvalid on the dialog replaces the activity
     * check.
     */
    fun fillBannerAdDirectDialog(
        dialog: AlertDialog,
        adViewContainer: ViewGroup,
        positionAdMark: String,
        sizeType: Int,
        bannerAdViewClazz: Class<out AbstractBannerAdViewLayout>
    ) {
        AdLogger.debug(
            "CacheAdManager", "fillBannerAdDirect dialog " + positionAdMark + " " + sizeType.getPositionName()
        )
        loadAdsDirect(
            BANNER, sizeType
        ) {
            if (it && !dialog.isDialogInvalid()) {
                val bannerAd = pollAd<MaxAdView>(
                    BANNER, false, sizeType
                )
                if (bannerAd != null) {
                    generateBannerAndAddView(adViewContainer, bannerAdViewClazz, bannerAd)
                    AdLogger.info(
                        "CacheAdManager", "fillBannerAdDirect dialog " + positionAdMark + " onAdShow"
                    )
                    AdsManager.instance.adConfigProvider?.reportEvent(
                        "detail_ad_banner_ad_show",
                        "",
                        positionAdMark,
                        ""
                    )
                    AdsManager.instance.adEventListener?.onAdShow(
                        "banner", positionAdMark
                    )
                    GlobalScope.launch(Dispatchers.Main) {
                        checkLoadAds(BANNER, sizeType)
                    }
                }
            }
        }
    }

    /**
     * activity is nullable, and isActivityInvalid is called on the nullable receiver both before
     * the load and again in the callback.
     */
    fun fillNativeBannerAdDirect(
        activity: Activity?,
        adViewContainer: ViewGroup,
        positionAdMark: String,
        sizeType: Int
    ) {
        AdLogger.debug(
            "CacheAdManager",
            "fillNativeBannerAdDirect " + positionAdMark + " " + sizeType.getPositionName()
        )
        if (activity.isActivityInvalid()) {
            return
        }
        loadAdsDirect(
            NATIVE, sizeType
        ) {
            // Rechecked because the activity can finish while the native load is running.
            if (it && !activity.isActivityInvalid()) {
                val nativeView = pollAd<MaxNativeAdView>(
                    NATIVE, false, sizeType
                )
                if (nativeView != null) {
                    AdLogger.info(
                        "CacheAdManager",
                        "fillNativeBannerAdDirect " + positionAdMark + " onAdShow"
                    )
                    // showNativeView does its own event reporting, so this path, unlike the banner
                    // direct path, reports nothing itself.
                    showNativeView(adViewContainer, nativeView, positionAdMark)
                    // Same queued refill on the main dispatcher as in the banner direct path.
                    GlobalScope.launch(Dispatchers.Main) {
                        checkLoadAds(NATIVE, sizeType)
                    }
                }
            }
        }
    }

    /**
     * Nothing is checked before the load starts; the nullable dialog is checked only when the load
     * result arrives.
     */
    fun fillNativeBannerAdDirectDialog(
        dialog: AlertDialog?,
        adViewContainer: ViewGroup,
        positionAdMark: String,
        sizeType: Int
    ) {
        AdLogger.debug(
            "CacheAdManager", "fillNativeBannerAdDirect dialog " + positionAdMark + " " + sizeType.getPositionName()
        )
        loadAdsDirect(
            NATIVE, sizeType
        ) {
            if (it && !dialog.isDialogInvalid()) {
                val nativeView = pollAd<MaxNativeAdView>(
                    NATIVE, false, sizeType
                )
                if (nativeView != null) {
                    AdLogger.info(
                        "CacheAdManager", "fillNativeBannerAdDirect dialog " + positionAdMark + " onAdShow"
                    )
                    showNativeView(adViewContainer, nativeView, positionAdMark)
                    GlobalScope.launch(Dispatchers.Main) {
                        checkLoadAds(NATIVE, sizeType)
                    }
                }
            }
        }
    }

    fun showNativeView(
        adViewContainer: ViewGroup,
        maxNativeAdView: MaxNativeAdView,
        positionAdMark: String
    ) {
        // positionAdMark is written to AdState.nativeAdMark before the native view is attached.
        AdState.nativeAdMark = positionAdMark
        AdLogger.debug("CacheAdManager", "showNativeView $positionAdMark maxNativeAdView=$maxNativeAdView")
        // The view is attached first, and the show is reported only after that.
        MaxNativeAdContainer.addNativeAdView(adViewContainer, maxNativeAdView)
        AdsManager.instance.adConfigProvider?.reportEvent(
            "detail_ad_native_show",
            null,
            positionAdMark,
            null
        )
        AdsManager.instance.adEventListener?.onAdShow("native", positionAdMark)
    }

    fun showInterstitialAd(
        positionAdMark: String, callback: FullScreenAdCallback?
    ): Boolean {
        // Without an ad config no interstitial is polled and false lets showAdByType's caller try
        // the next type.
        if (AdsManager.instance.globalConfig.getAdConfig() == null) return false
        val interstitialAd = pollAd<MaxInterstitialAd>(
            INTERSTITIAL, false
        )

        AdLogger.debug(
            "CacheAdManager",
            "showInterstitialAd interstitialAdMark=" + positionAdMark + "  interstitialAd=" + interstitialAd
        )

        // Only a non-null, ready ad gets a listener and is shown; the listener captures this
        // call's positionAdMark and callback.
        if (interstitialAd != null && interstitialAd.isReady()) {
            interstitialAd.setListener(object : AdListenerAdapter() {
                override fun onAdDisplayFailed(ad: MaxAd?, error: MaxError?) {
                    AdLogger.debug(
                        "CacheAdManager",
                        "showInterstitialAd onAdDisplayFailed interstitialAdMark=" + positionAdMark
                    )
                    AdsManager.instance.adConfigProvider?.reportEvent(
                        "detail_ad_interstitial_ad_fail",
                        error?.message,
                        "",
                        error?.code.toString()
                    )
                    callback?.onAdFailed(positionAdMark, error?.message)
                }

                override fun onAdDisplayed(ad: MaxAd?) {
                    AdLogger.debug(
                        "CacheAdManager",
                        "showInterstitialAd onAdDisplayed interstitialAdMark=" + positionAdMark
                    )
                    AdsManager.instance.adConfigProvider?.reportEvent(
                        "detail_ad_interstitial_ad_show",
                        "",
                        positionAdMark,
                        ""
                    )
                    AdsManager.instance.adEventListener?.onAdShow(
                        "interstitial", positionAdMark
                    )
                    callback?.onAdShown(positionAdMark)
                }

                override fun onAdHidden(ad: MaxAd?) {
                    AdLogger.debug(
                        "CacheAdManager",
                        "showInterstitialAd onAdHidden interstitialAdMark=" + positionAdMark + " interstitialAd=" + interstitialAd.isReady()
                    )
                    // Caller is told of dismissal, a refill is requested, and then the ad is
                    // destroyed, since it has already left the cache and is not shown again.
                    callback?.onAdDismissed(positionAdMark)
                    checkLoadAds(INTERSTITIAL)
                    interstitialAd.destroy()
                }

                // Only logs; no state changes on reload of this ad object.
                override fun onAdLoaded(ad: MaxAd) {
                    super.onAdLoaded(ad)
                    AdLogger.debug(
                        "CacheAdManager",
                        "showInterstitialAd onAdLoaded interstitialAdMark=" + positionAdMark + " interstitialAd=" + interstitialAd.isReady()
                    )
                }

            })
            interstitialAd.showAd()
            // true once showAd is called; display failure comes later through onAdFailed.
            return true
        }
        return false
    }


    /**
     *  启动全屏原生广告activity
     * positionAdMark 展示广告场景
     */
    fun launchFullNativeAdActivity(
        context: Context, positionAdMark: String, callback: FullScreenAdCallback?, cache: Boolean = true
    ): Boolean {
        AdLogger.debug("CacheAdManager", "launchFullNativeAdActivity $positionAdMark")
        // Checks the native cache at sizeType 300 but takes no ad here; the activity gets the
        // position mark and cache flag through the intent extras.
        if (!hasAdCache(NATIVE, 300)) {
            AdLogger.debug("CacheAdManager", "launchFullNativeAdActivity not launch because cache empty")
            return false
        }

        val intent = Intent(
            context, MaxFullNativeAdActivity::class.java
        )

        intent.putExtra("EXTRA_SOURCE", positionAdMark)
        intent.putExtra("EXTRA_CACHE", cache)

        // The callback is stored on the activity class before the launch, so the activity can
        // reach it once it starts.
        MaxFullNativeAdActivity.setCallback(callback)

        // NEW_TASK lets a non-Activity context, such as the application context, start the
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivitySafely(intent)

        // onAdShown is sent right after startActivity returns, before the activity is visible.
        callback?.onAdShown(positionAdMark)
        return true
    }

    /**
     *  启动全屏banner广告activity
     * positionAdMark 展示广告场景
     */
    fun launchFullBannerAdActivity(context: Context,
        positionAdMark: String,
        haveSkip: Boolean,
        callback: FullScreenAdCallback?,
        cache:Boolean = true): Boolean {
        AdLogger.debug("CacheAdManager", "launchFullBannerAdActivity $positionAdMark")
        // Checks the banner pool at sizeType 300, the same size logged by the full-screen show
        // functions.
        if (!hasAdCache(BANNER, 300)) {
            AdLogger.debug("CacheAdManager", "launchFullBannerAdActivity not launch because cache empty")
            return false
        }
        val intent = Intent(
            context, MaxFullBannerAdActivity::class.java
        )
        intent.putExtra("EXTRA_SOURCE", positionAdMark)
        // haveSkip controls the skip option in the activity; showAdByType passes the skip value it
        // receives, which is false from both full-screen show functions.
        intent.putExtra("EXTRA_HAVE_SKIP", haveSkip)
        intent.putExtra("EXTRA_CACHE", cache)

        MaxFullBannerAdActivity.setCallback(callback)

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivitySafely(intent)
        // As with the native activity, the caller hears onAdShown as soon as the launch is
        // requested.
        callback?.onAdShown(positionAdMark)
        return true
    }
}
