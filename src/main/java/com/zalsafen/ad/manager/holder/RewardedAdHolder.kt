package com.zalsafen.ad.manager.holder

import com.applovin.mediation.ads.MaxRewardedAd
import com.zalsafen.ad.manager.RewardedAdManager
import com.zalsafen.ad.repository.AdManager
import com.zalsafen.ad.repository.BaseAdRepository

class RewardedAdHolder(
    adUnitId: String
) : AdManager<MaxRewardedAd>() {

    val rewardedAd by lazy {
        RewardedAdManager(adUnitId)
    }

    /**
     * sizeType is ignored; all sizes share the one lazily created rewarded repository.
     */
    override fun getRepository(sizeType: Int): BaseAdRepository<MaxRewardedAd> {
        return rewardedAd
    }

}
