package com.zalsafen.ad.manager.holder

import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.zalsafen.ad.R
import com.zalsafen.ad.cache.getPositionName
import com.zalsafen.ad.manager.NativeAdManager
import com.zalsafen.ad.repository.AdManager
import com.zalsafen.ad.repository.BaseAdRepository
import com.zalsafen.ad.util.AdLogger

class NativeAdHolder(
    private val adUnitId: String
) : AdManager<MaxNativeAdView>() {

    /**
     * One repository per sizeType, kept for the holder's lifetime.
     */
    val nativeViews by lazy {
        hashMapOf<Int, NativeAdManager>()
    }

    /**
     * Sizes 0 and 100 share a layout. Unknown sizes log an error and yield 0 as the layout id.
     */
    private fun getCustomLayoutId(sizeType: Int): Int {
        return when (sizeType) {
            200 -> {
                R.layout.max_ad_view_big_admob_native_ads
            }

            1 -> {
                R.layout.max_ad_view_banner_admob_native_ads
            }

            0, 100 -> {
                R.layout.max_ad_view_main_banner_admob_native_ads
            }

            300 -> {
                R.layout.max_ad_view_full_admob_native_ads
            }

            else -> {
                AdLogger.error("MaxNativeAdManager", "getCustomLayoutIdBySize 0")
                0
            }
        }
    }

    override fun getRepository(sizeType: Int): BaseAdRepository<MaxNativeAdView> {
        // Created on the first request for a size, then reused from the map.
        var repository = nativeViews[sizeType]
        if (repository == null) {
            val layoutId = getCustomLayoutId(sizeType)
            repository = NativeAdManager(adUnitId, layoutId).apply {
                // The tag is empty when the size has no position name.
                this.adTag = sizeType.getPositionName() ?: ""
            }
            nativeViews[sizeType] = repository
        }
        return repository
    }
}
