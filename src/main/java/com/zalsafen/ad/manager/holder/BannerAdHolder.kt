package com.zalsafen.ad.manager.holder

import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.ads.MaxAdView
import com.zalsafen.ad.AdUnitIds
import com.zalsafen.ad.manager.BannerAdManager
import com.zalsafen.ad.repository.AdManager
import com.zalsafen.ad.repository.BaseAdRepository

class BannerAdHolder : AdManager<MaxAdView>() {

    /**
     * Created on first use and reused for every size that maps to it.
     */
    val smallBanner by lazy {
        BannerAdManager(AdUnitIds.bannerAdId, MaxAdFormat.BANNER).apply { adTag = "small" }
    }

    val mrecBanner by lazy {
        BannerAdManager(AdUnitIds.mediumBannerAdId, MaxAdFormat.MREC).apply { adTag = "middle" }
    }

    /**
     * Sizes 0, 1 and 100 share the small banner; every other size, unknown ones included, gets the
     * MREC repository.
     */
    override fun getRepository(sizeType: Int): BaseAdRepository<MaxAdView> {
        return when (sizeType) {
            0, 1, 100 -> {
                smallBanner
            }
            else -> {
                mrecBanner
            }
        }
    }
}
