/*
 * An open, instantiable MaxAdViewAdListener in which every callback does nothing. A subclass or
 * anonymous object overrides only the events it needs, such as load results for banners.
 */
package com.zalsafen.ad.reward.listener

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError

open class AdViewListenerAdapter : MaxAdViewAdListener {
    override fun onAdCollapsed(ad: MaxAd) {

    }

    override fun onAdExpanded(ad: MaxAd) {

    }

    override fun onAdLoaded(ad: MaxAd) {

    }

    override fun onAdLoadFailed(adUnitId: String?, error: MaxError?) {
        
    }

    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError?) {

    }

    override fun onAdHidden(ad: MaxAd) {

    }

    override fun onAdClicked(ad: MaxAd) {

    }

    override fun onAdDisplayed(ad: MaxAd) {

    }
}
