/*
 * Base FrameLayout for AdMob native ad views. Subclasses keep the bound NativeAd in
 * mUnifiedNativeAd, and detaching from the window destroys that ad.
 */
package com.zalsafen.ad.view.admob

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.google.android.gms.ads.nativead.NativeAd

abstract class AbstractDisplayNativeAdView : FrameLayout {

    protected var mUnifiedNativeAd: NativeAd? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mUnifiedNativeAd?.destroy()
    }

}
