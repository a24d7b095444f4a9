package com.zalsafen.ad.view.max

import android.view.ViewGroup
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.zalsafen.ad.cache.removeFromParent

/**
 * Puts a loaded MAX native ad view into a container, replacing what it held.
 */
object MaxNativeAdContainer {
    fun addNativeAdView(container: ViewGroup, view: MaxNativeAdView) {
        removeFromParent(view)
        container.removeAllViews()
        container.addView(view)
    }
}
