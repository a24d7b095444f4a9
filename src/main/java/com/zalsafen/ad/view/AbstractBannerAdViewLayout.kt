/*
 * Base FrameLayout for banner containers. Subclasses supply the banner through bindAdView and keep
 * it in mAdView. On detach, the base destroys it if it is an AdMob AdView or an AppLovin
 * MaxAdView.
 */
package com.zalsafen.ad.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.applovin.mediation.ads.MaxAdView
import com.google.android.gms.ads.AdView

abstract class AbstractBannerAdViewLayout : FrameLayout {
    
    protected var mAdView: View? = null
    
    constructor(context: Context) : super(context)
    
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        when (val view = mAdView) {
            is AdView -> view.destroy()
            is MaxAdView -> view.destroy()
            else -> { /* no-op */ }
        }
        // Clearing the reference means a second detach finds null and destroys nothing.
        mAdView = null
    }
    
    abstract fun bindAdView(adView: View)
}
