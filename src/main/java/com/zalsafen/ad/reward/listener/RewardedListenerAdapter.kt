/*
 * Gives empty bodies for MaxRewardedAdListener's load, failure, click and video start and end
 * callbacks. Subclasses must still implement the display, hide and reward callbacks.
 */
package com.zalsafen.ad.reward.listener

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxRewardedAdListener

abstract class RewardedListenerAdapter : MaxRewardedAdListener {
    override fun onAdLoaded(ad: MaxAd) {

    }

    override fun onAdLoadFailed(adUnitId: String, error: MaxError?) {

    }

    override fun onAdClicked(ad: MaxAd) {

    }

    override fun onRewardedVideoStarted(ad: MaxAd) {

    }

    override fun onRewardedVideoCompleted(ad: MaxAd) {

    }

}
