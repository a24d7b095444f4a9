package com.zalsafen.ad.loader.slot

import com.google.android.gms.ads.nativead.NativeAd
import com.zalsafen.ad.AdUnitIds
import com.zalsafen.ad.repository.AdManager
import com.zalsafen.ad.repository.BaseAdRepository
import com.zalsafen.ad.loader.NativeAdManager

class NativeAdSlot : AdManager<NativeAd>() {
    val manager by lazy { NativeAdManager(AdUnitIds.nativeAdUnit) }

    /**
     * sizeType is ignored; the single lazily created repository is always returned.
     */
    override fun getRepository(sizeType: Int): BaseAdRepository<NativeAd> {
        return manager
    }
}
