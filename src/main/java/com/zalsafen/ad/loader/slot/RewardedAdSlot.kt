/*
 * Hands out one rewarded-ad repository, built on first access of manager, whatever sizeType is
 * asked for.
 */
package com.zalsafen.ad.loader.slot

import com.google.android.gms.ads.rewarded.RewardedAd
import com.zalsafen.ad.AdUnitIds
import com.zalsafen.ad.repository.AdManager
import com.zalsafen.ad.repository.BaseAdRepository
import com.zalsafen.ad.loader.RewardedAdManager

/**
 * Rewarded Ad Slot
 * 
 */
class RewardedAdSlot : AdManager<RewardedAd>() {
    /**
     * Construction reads the reward cache sizes from AdsManager, so its config must be ready
     * first.
     */
    val manager by lazy { RewardedAdManager(AdUnitIds.rewardedAdUnit) }

    override fun getRepository(sizeType: Int): BaseAdRepository<RewardedAd> {
        return manager
    }
}
