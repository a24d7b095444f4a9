/*
 * Fills the inherited full-screen banner page with a banner taken from the MAX cache pool of size
 * 300. The pool is refilled afterwards unless the intent says not to.
 */
package com.zalsafen.ad.activity

import com.applovin.mediation.ads.MaxAdView
import com.zalsafen.ad.cache.AdCacheManager
import com.zalsafen.ad.cache.FullScreenAdCallback
import com.zalsafen.ad.cache.MaxAdCacheManager
import com.zalsafen.ad.view.banner.MediumSplashBannerAdViewLayout

/**
 * The full-screen banner page for a MAX banner (size 300 pool): same page, skip or back and
 * dismissal report as FullBannerAdActivity.
 */
class MaxFullBannerAdActivity : FullBannerAdActivity() {

    companion object {
        fun setCallback(callback: FullScreenAdCallback?) = FullBannerAdActivity.setCallback(callback)
    }

    override fun showBannerAd(): Boolean {
        // An empty pool closes the page at once and returns false.
        val adView = MaxAdCacheManager.instance.pollAd<MaxAdView>(AdCacheManager.BANNER, false, 300) ?: run {
            finish()
            return false
        }
        MaxAdCacheManager.instance.fillBannerAdCache(mFlAdContainer, adView, mSource, MediumSplashBannerAdViewLayout::class.java)
        // EXTRA_CACHE defaults to true, so only an explicit false skips the refill.
        if (intent?.getBooleanExtra("EXTRA_CACHE", true) != false) {
            MaxAdCacheManager.instance.checkLoadAds(AdCacheManager.BANNER, 300)
        }
        return true
    }
}
