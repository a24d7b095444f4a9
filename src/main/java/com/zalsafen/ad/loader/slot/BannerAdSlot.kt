package com.zalsafen.ad.loader.slot

import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.zalsafen.ad.AdUnitIds
import com.zalsafen.ad.repository.AdManager
import com.zalsafen.ad.repository.BaseAdRepository
import com.zalsafen.ad.loader.BannerAdManager

/**
 * Banner Ad Slot
 * 
 */
class BannerAdSlot(val adSize: AdSize) : AdManager<AdView>() {
    /**
     * Created on first access and shared; getRepository returns it whatever the sizeType.
     */
    val manager by lazy { BannerAdManager(AdUnitIds.bannerAdUnit, adSize) }

    override fun getRepository(sizeType: Int): BaseAdRepository<AdView> {
        return manager
    }
}
