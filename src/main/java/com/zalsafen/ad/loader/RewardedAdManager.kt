/*
 * Keeps a queue of rewarded ads filled from AdMob, sized by the reward pair in AdsManager's cache
 * config. checkLoadAds starts one batch of loads to cover the queue's vacancy, while directLoadAd
 * starts a single load outside the batch bookkeeping. Each load result goes first to the
 * registered listeners, then to the batch counter, then to the caller's callback. A failure is
 * also reported as an event.
 */
package com.zalsafen.ad.loader

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.zalsafen.ad.AdState
import com.zalsafen.ad.AdsManager
import com.zalsafen.ad.cache.AdQueue
import com.zalsafen.ad.cache.AdWrapper
import com.zalsafen.ad.repository.BaseAdRepository
import com.zalsafen.ad.util.AdLogger

/**
 * Rewarded Ad Manager
 *
 */
class RewardedAdManager(
    adUnitId: String
) : BaseAdRepository<RewardedAd>(
    adUnitId = adUnitId,
    adCacheList = AdQueue(
        AdsManager.instance.cacheSizeConfig.rewardSizePair.first,
        AdsManager.instance.cacheSizeConfig.rewardSizePair.second
    )
) {

    /**
     * Set when checkLoadAds starts a batch and cleared by the batch's last result; while it is
     * set, further checkLoadAds calls only log a warning.
     */
    private var loading: Boolean = false
    /**
     * Batch results still to come; direct loads never change it.
     */
    private var pendingLoads: Int = 0

    companion object {}

    override fun directLoadAd(callback: ((Boolean) -> Unit)?) {
        AdLogger.debug("RewardRepositoryAdManager", "RewardedAd directLoadAd")
        loadAd(false, callback)
    }

    override fun checkLoadAds() {
        AdLogger.debug("RewardRepositoryAdManager", "Reward checkLoadAds")
        val enabled = AdState.isEnabled
        val shortage = adCacheList.getVacancy(enabled)
        AdLogger.debug(
            "RewardRepositoryAdManager",
            "Reward  checkLoadAds isConnected=$enabled loadingAdCount=$shortage"
        )
        // Example: a vacancy of 3 sets pendingLoads to 3 and sends three requests at once; the
        // third result to arrive, success or failure, brings the count to 0 and ends the batch.
        if (!loading && shortage != 0) {
            pendingLoads = shortage
            loading = true
            for (i in 1..shortage) {
                loadAd(true, null)
            }
        } else {
            AdLogger.warn(
                "RewardRepositoryAdManager",
                "Reward checkLoadAds don't need load isLoading=$loading loadingCount=$shortage"
            )
        }
    }

    /**
     * A false fromCheck (a direct load) is ignored. After the batch's last result, success or
     * failure, listeners are dropped.
     */
    private fun finishLoad(fromCheck: Boolean) {
        if (!fromCheck) return
        pendingLoads--
        if (pendingLoads <= 0) {
            loading = false
            listeners.clear()
        }
    }

    fun loadAd(fromCheck: Boolean, callback: ((Boolean) -> Unit)?) {
        val enabled = AdState.isEnabled
        AdLogger.debug(
            "RewardRepositoryAdManager",
            "Reward loadAd start isConnected=$enabled"
        )
        val adRequest = AdRequest.Builder().build()
        RewardedAd.load(AdsManager.instance.globalConfig.context, adUnitId, adRequest, object :
            RewardedAdLoadCallback() {
            override fun onAdFailedToLoad(adError: LoadAdError?) {
                AdLogger.debug("RewardRepositoryAdManager", "Reward onAdFailedToLoad adError=$adError")
                // Listeners run before finishLoad so the batch's last result still reaches them
                // before the list is cleared.
                listeners.forEach { it.invoke(false) }
                finishLoad(fromCheck)
                callback?.invoke(false)
                // adError?.code.toString() yields the text "null" when no error object is given.
                AdsManager.instance.adConfigProvider?.reportEvent(
                    "detail_ad_reward_ad_fail",
                    adError?.message,
                    AdsManager.instance.globalConfig.pageMark,
                    adError?.code.toString()
                )
            }

            override fun onAdLoaded(rewardedAd: RewardedAd) {
                AdLogger.debug("RewardRepositoryAdManager", "Reward onAdLoaded rewardedAd=$rewardedAd")
                // enabled was read when the request started, so the ad is queued under the state
                // at request time, not at arrival.
                adCacheList.addAd(AdWrapper(rewardedAd), enabled)
                listeners.forEach { it.invoke(true) }
                finishLoad(fromCheck)
                callback?.invoke(true)
            }
        })
    }
}
