/*
 * Configures and starts the ad SDKs through one lazily created instance. Callers store unit ids
 * into AdUnitIds, then call initialize with an application context, which starts Google Mobile Ads
 * and AppLovin in turn and then applies the logging switch. The initialized flag reflects only
 * Google's completion, while the optional callback passed to initialize is wired only to
 * AppLovin's completion. The host config, cache sizes and listeners are plain properties;
 * globalConfig is lateinit and is read by FullBannerAdActivity, so it must be assigned before that
 * activity starts.
 */
package com.zalsafen.ad

import android.content.Context
import com.applovin.sdk.AppLovinSdk
import com.facebook.ads.AdSettings
import com.google.android.gms.ads.MobileAds
import com.zalsafen.ad.bean.AdCacheSizeConfig
import com.zalsafen.ad.callback.AdEventReporter
import com.zalsafen.ad.callback.AdExposureListener
import com.zalsafen.ad.callback.AdHostContext
import com.zalsafen.ad.util.AdLogger

class AdsManager private constructor() {

    /**
     * 广告的一些配置
     */
    lateinit var globalConfig: AdHostContext

    /**
     * 延迟初始化
     */
    private lateinit var appContext: Context

    /**
     * 广告是否初始化
     */
    var initialized = false

    lateinit var cacheSizeConfig: AdCacheSizeConfig


    /**
     * 用户广告的事件
     */
    var adEventListener: AdExposureListener? = null

    /**
     * 用户-广告的一些配置
     */
    var adConfigProvider: AdEventReporter? = null

    /**
     * 是否开启广告日志
     */
    fun setLogEnabled(enable: Boolean) {
        AdLogger.setEnabled(enable)
    }

    /**
     * 通用广告 id 配置
     */
    fun setAdUnitIds(
        adMobId: String,
        rewardId: String,
        interstitialId: String,
        nativeId: String,
        bannerId: String,
        mediumBannerId: String,
        splashAdId: String
    ) {
        AdUnitIds.setAdMobAdId(adMobId)
        AdUnitIds.rewardAdId = rewardId
        AdUnitIds.interstitialAdId = interstitialId
        AdUnitIds.nativeAdId = nativeId
        AdUnitIds.bannerAdId = bannerId
        AdUnitIds.mediumBannerAdId = mediumBannerId
        // splashAdUnit is also written by setLegacyAdUnitIds, so whichever of the two setters runs
        // last decides its value.
        AdUnitIds.splashAdUnit = splashAdId
    }

    /**
     * 广告id配置
     */
    fun setLegacyAdUnitIds(
        adMobId: String,
        rewardId: String,
        interstitialId: String,
        nativeId: String,
        bannerId: String,
        mediumBannerId: String,
        splashAdId: String
    ) {
        AdUnitIds.adMobAppId = adMobId
        AdUnitIds.rewardedAdUnit = rewardId
        AdUnitIds.interstitialAdUnit = interstitialId
        AdUnitIds.nativeAdUnit = nativeId
        AdUnitIds.bannerAdUnit = bannerId
        AdUnitIds.setMediumBannerAdUnit(mediumBannerId)
        AdUnitIds.splashAdUnit = splashAdId
    }


    /**
     * 初始化广告
     */
    fun initialize(
        applicationContext: Context,
        enableLog: Boolean,
        onInitialized: (() -> Unit)? = null
    ) {
        // initMobAds and initAppLovin are both handed appContext, so it must be assigned before
        // either call.
        appContext = applicationContext
        AdLogger.debug("AdManager", "initializeAds start")
        // A null callback is passed here, so onInitialized runs once, from AppLovin's completion
        // rather than Google's.
        initMobAds(appContext, null)
        initAppLovin(appContext, onInitialized)
        // Applied only after both SDK starts, so the start debug line above follows whatever
        // logging state was set earlier.
        setLogEnabled(enableLog)
    }

    /**
     * 初始化 谷歌广告
     */
    private fun initMobAds(context: Context, onInitialized: (() -> Unit)?) {
        MobileAds.initialize(context) { initializationStatus ->
            AdLogger.debug("AdManager", "update initializeAds complete")
            // Becomes true only in Google's completion callback and stays false until that fires.
            initialized = true
            onInitialized?.invoke()
        }
    }

    /**
     * 初始化 appLovin 广告
     */
    fun initAppLovin(context: Context, onInitialized: (() -> Unit)? = null) {
        // The mediation provider is set before initializeSdk so the SDK starts with it.
        AppLovinSdk.getInstance(context).mediationProvider = "max"
        AppLovinSdk.getInstance(context).initializeSdk { configuration ->
            AdLogger.debug("AdManager", "initializeMaxAds complete")
            onInitialized?.invoke()
        }

        //清空 Facebook 数据处理选项
        AdSettings.setDataProcessingOptions(arrayOf<String>())

    }

    /**
     *单例模式 AdsManager
     */
    companion object {
        /**
         * SYNCHRONIZED makes the first access from any thread build exactly one AdsManager; later
         * reads return that same object.
         */
        private val lazyInstance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { AdsManager() }
        val instance by lazyInstance
    }

}
