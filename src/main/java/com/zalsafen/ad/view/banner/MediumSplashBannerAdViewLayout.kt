package com.zalsafen.ad.view.banner

import android.content.Context
import android.view.Gravity
import android.view.View
import com.zalsafen.ad.cache.removeFromParent
import com.zalsafen.ad.view.AbstractBannerAdViewLayout

/**
 * Frame for a medium (300x250) banner on the full-screen and splash pages: centred.
 * Created by reflection with a Context only.
 */
class MediumSplashBannerAdViewLayout(context: Context) : AbstractBannerAdViewLayout(context) {

    override fun bindAdView(adView: View) {
        mAdView = adView
        removeFromParent(adView)
        removeAllViews()
        addView(adView, LayoutParams(adView.layoutParams?.width ?: LayoutParams.WRAP_CONTENT,
            adView.layoutParams?.height ?: LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }
}
