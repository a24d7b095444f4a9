package com.zalsafen.ad.loader.slot

import com.google.android.gms.ads.interstitial.InterstitialAd
import com.zalsafen.ad.AdUnitIds
import com.zalsafen.ad.repository.AdManager
import com.zalsafen.ad.repository.BaseAdRepository
import com.zalsafen.ad.loader.InterstitialAdManager

/**
 * Interstitial Ad Slot
 * 
 */
class InterstitialAdSlot : AdManager<InterstitialAd>() {
    /**
     * Created lazily on first access; every sizeType gets this same repository instance.
     */
    val manager by lazy { InterstitialAdManager(AdUnitIds.interstitialAdUnit) }

    override fun getRepository(sizeType: Int): BaseAdRepository<InterstitialAd> {
        return manager
    }
}
