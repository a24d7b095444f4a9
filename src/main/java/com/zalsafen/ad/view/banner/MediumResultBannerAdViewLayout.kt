package com.zalsafen.ad.view.banner

import android.content.Context
import android.view.Gravity
import android.view.View
import com.zalsafen.ad.cache.removeFromParent
import com.zalsafen.ad.view.AbstractBannerAdViewLayout

/**
 * Frame for a medium banner card on the result page: centred.
 * Created by reflection with a Context only.
 */
class MediumResultBannerAdViewLayout(context: Context) : AbstractBannerAdViewLayout(context) {

    override fun bindAdView(adView: View) {
        mAdView = adView
        removeFromParent(adView)
        removeAllViews()
        addView(adView, LayoutParams(adView.layoutParams?.width ?: LayoutParams.WRAP_CONTENT,
            adView.layoutParams?.height ?: LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }
}
