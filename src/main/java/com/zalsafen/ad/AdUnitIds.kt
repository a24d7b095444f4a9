/*
 * Keeps ad identifiers as process-wide mutable strings, each empty until assigned; AdsManager's
 * two setters fill the Id-suffixed and Unit-suffixed fields respectively, and both write
 * splashAdUnit.
 */
package com.zalsafen.ad

class AdUnitIds {
    companion object {
        var bannerAdId: String =""
        var bannerAdUnit: String =""
        var rewardAdId: String=""
        var rewardedAdUnit: String=""
        var interstitialAdId: String=""
        var interstitialAdUnit: String=""
        var nativeAdId: String=""
        var nativeAdUnit: String=""
        var splashAdUnit: String=""
        var adMobAppId: String=""
        var mediumBannerAdId: String =""

        fun setAdMobId(bannerId: String) {}
        fun setMediumBannerAdUnit(mediumBannerId: String) {}

        fun setAdMobAdId(adMobId: String) {}

    }
}
