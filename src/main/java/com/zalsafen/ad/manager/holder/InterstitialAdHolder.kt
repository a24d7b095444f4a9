package com.zalsafen.ad.manager.holder

import com.applovin.mediation.ads.MaxInterstitialAd
import com.zalsafen.ad.manager.InterstitialAdManager
import com.zalsafen.ad.repository.AdManager
import com.zalsafen.ad.repository.BaseAdRepository

class InterstitialAdHolder(
    adUnitId: String
) : AdManager<MaxInterstitialAd>() {

    val interstitialAd by lazy {
        InterstitialAdManager(adUnitId)
    }

    /**
     * sizeType is ignored; every size shares the one lazily created interstitial repository.
     */
    override fun getRepository(sizeType: Int): BaseAdRepository<MaxInterstitialAd> {
        return interstitialAd
    }
}
