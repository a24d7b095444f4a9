package com.zalsafen.ad.loader.slot

import com.google.android.gms.ads.appopen.AppOpenAd
import com.zalsafen.ad.AdUnitIds
import com.zalsafen.ad.repository.AdManager
import com.zalsafen.ad.repository.BaseAdRepository
import com.zalsafen.ad.loader.SplashAdManager

/**
 * Splash/AppOpen Ad Slot
 * 
 */
class AppOpenAdSlot : AdManager<AppOpenAd>() {
    /**
     * First access builds it and reads the splash cache sizes from AdsManager config; sizeType is
     * ignored.
     */
    val manager by lazy { SplashAdManager(AdUnitIds.splashAdUnit) }

    override fun getRepository(sizeType: Int): BaseAdRepository<AppOpenAd> {
        return manager
    }
}
