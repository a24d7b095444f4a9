/*
 * Gives empty bodies for MaxAdListener's load, load-failure and click callbacks; subclasses must
 * still implement the rest.
 */
package com.zalsafen.ad.reward.listener

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError

abstract class AdListenerAdapter : MaxAdListener {
    override fun onAdLoaded(ad: MaxAd) {

    }

    override fun onAdLoadFailed(adUnitId: String?, error: MaxError?) {

    }

    override fun onAdClicked(ad: MaxAd) {

    }
}
