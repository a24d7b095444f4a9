/*
 * Loads and checks a rewarded ad unit through the MaxRewardedAd instance that the AppLovin MAX SDK
 * returns for the unit and the current top activity. Every path first reads that activity from the
 * global config, and gives false, null or nothing at all when it is missing. checkLoadAds starts a
 * load only when the instance is not ready. loadAd attaches listeners that pass the load result to
 * the repository's listeners and to an optional callback, and report failures as an event. Direct
 * loading is not supported. The AdQueue given to the base class takes its two sizes from the
 * rewarded pair in the cache config.
 */
package com.zalsafen.ad.manager

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.ads.MaxRewardedAd
import com.zalsafen.ad.AdState
import com.zalsafen.ad.AdsManager
import com.zalsafen.ad.cache.AdQueue
import com.zalsafen.ad.repository.BaseAdRepository
import com.zalsafen.ad.reward.listener.RewardedListenerAdapter
import com.zalsafen.ad.util.AdLogger

/**
 * 激励广告
 */
class RewardedAdManager(adUnitId: String) :
    BaseAdRepository<MaxRewardedAd>(
        adUnitId,
        AdQueue(
            AdsManager.instance.cacheSizeConfig.rewardSizePair.first,
            AdsManager.instance.cacheSizeConfig.rewardSizePair.second
        )
    ) {
    /**
     * 获取缓存名
     */
    override fun getCacheName(): String {
        // Returns "1" when the SDK instance reports ready and "0" otherwise, so the name follows
        // hasCachedAd.
        return if (hasCachedAd()) "1" else "0"
    }

    /**
     * 判断是否有缓存的广告
     */
    override fun hasCachedAd(): Boolean {

        // With no top activity, no instance can be fetched, so this counts as having no cached ad.
        val topActivity = AdsManager.instance.globalConfig.activity
            ?: // ignore
            return false
        // Readiness comes from the SDK instance itself, and a null instance counts as not ready.
        return MaxRewardedAd.getInstance(adUnitId, topActivity)?.isReady ?: false
    }

    /**
     * checkLoad is not read; the instance is returned whether or not it is ready, so callers must
     * check isReady. Null only when there is no top activity.
     */
    override fun pollAd(checkLoad: Boolean): MaxRewardedAd? {
        val topActivity = AdsManager.instance.globalConfig.activity
            ?: // ignore
            return null
        return MaxRewardedAd.getInstance(adUnitId, topActivity)
    }

    /**
     * Loading goes only through loadAd; this path logs and reports false to the callback at once.
     */
    override fun directLoadAd(callback: ((Boolean) -> Unit)?) {
        AdLogger.debug(
            "MaxRewardAdManager",
            "RewardedAd directLoadAd not support"
        )
        callback?.invoke(false)
    }

    override fun checkLoadAds() {
        AdLogger.debug("MaxRewardAdManager", "Reward checkLoadAds")
        // A ready instance stops the load, so repeated checks do not reload an ad that is already
        // waiting.
        if (hasCachedAd()) {
            AdLogger.debug(
                "MaxRewardAdManager",
                "Reward checkLoadAds don't need load because have cache"
            )
            return
        }
        // 加载下广告
        loadAd(true, null)
    }

    /**
     * Fetches the instance for the top activity, sets its listeners and starts a load. setListener
     * replaces the instance's listener, so only this call's callback hears later results from the
     * instance.
     */
    fun loadAd(force: Boolean, callback: ((Boolean) -> Unit)?) {
        val isConnected = AdState.isEnabled
        val topActivity = AdsManager.instance.globalConfig.activity
        AdLogger.debug(
            "MaxRewardAdManager",
            "Reward loadAd start isConnected=$isConnected topActivity=$topActivity"
        )
        // If there is no top activity, this returns without calling the callback, so a caller
        // waiting on it gets no answer.
        if (topActivity == null) return
        val rewardedAd = MaxRewardedAd.getInstance(adUnitId, topActivity)
        rewardedAd.setRevenueListener {
            logRevenue(it)
        }
        rewardedAd.setListener(object : RewardedListenerAdapter() {
            override fun onAdLoaded(ad: MaxAd) {
                AdLogger.debug(
                    "MaxRewardAdManager",
                    "RewardAd onAdLoaded ad=$ad rewardedAd=${rewardedAd.hashCode()}"
                )
                // Each registered repository listener gets true before this call's own callback
                // does.
                for (listener in listeners) {
                    listener.invoke(true)
                }
                callback?.invoke(true)
            }

            override fun onAdDisplayed(ad: MaxAd) {
                AdLogger.debug(
                    "MaxRewardAdManager",
                    "RewardAd onAdDisplayed ad=$ad"
                )
            }

            override fun onAdHidden(ad: MaxAd) {
                AdLogger.debug(
                    "MaxRewardAdManager",
                    "RewardAd onAdHidden ad=$ad"
                )
            }

            override fun onAdClicked(ad: MaxAd) {
                AdLogger.debug(
                    "MaxRewardAdManager",
                    "RewardAd onAdClicked ad=$ad"
                )
            }

            // On failure, the listeners and then the callback get false, and a failure event is
            // reported with the error message, the page mark and the error code as text. If error
            // is null, the message is null and the code is the string "null".
            override fun onAdLoadFailed(adUnitId: String, error: MaxError?) {
                AdLogger.debug(
                    "MaxRewardAdManager",
                    "RewardAd onAdLoadFailed adUnitId=$adUnitId error=$error"
                )
                for (listener in listeners) {
                    listener.invoke(false)
                }
                callback?.invoke(false)
                // 错误上报
                AdsManager.instance.adConfigProvider?.reportEvent(
                    "detail_ad_reward_ad_fail",
                    error?.message,
                    AdsManager.instance.globalConfig.pageMark,
                    error?.code.toString(),

                    )
            }

            // Display failures, hiding, clicks, video start and end, and rewards are only logged
            // here; no reward is passed on.
            override fun onAdDisplayFailed(ad: MaxAd, error: MaxError?) {
                AdLogger.debug(
                    "MaxRewardAdManager",
                    "RewardAd onAdDisplayFailed ad=$ad"
                )
            }

            override fun onRewardedVideoStarted(ad: MaxAd) {
                AdLogger.debug(
                    "MaxRewardAdManager",
                    "RewardAd onRewardedVideoStarted ad=$ad"
                )
            }

            override fun onRewardedVideoCompleted(ad: MaxAd) {
                AdLogger.debug(
                    "MaxRewardAdManager",
                    "RewardAd onRewardedVideoCompleted ad=$ad"
                )
            }

            override fun onUserRewarded(ad: MaxAd, reward: MaxReward) {
                AdLogger.debug("MaxRewardAdManager", "RewardAd onUserRewarded ad=$ad")
            }
        })

        // Results come back through the listener set above, not through a return value.
        rewardedAd.loadAd()
    }

    companion object {
        /**
         * logRevenue
         */
        private fun logRevenue(ad: MaxAd) {
            // Only logs the revenue and the ad; nothing is reported from here.
            AdLogger.debug(
                "MaxRewardAdManager",
                "RewardAd onAdRevenuePaid revenue=${ad.revenue} ad=$ad"
            )
        }

    }


}
