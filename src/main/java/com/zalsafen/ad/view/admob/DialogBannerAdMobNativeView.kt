/*
 * Shows an AdMob native ad in a banner-sized layout for dialogs. Both constructors inflate the
 * layout and cache its asset views. When configured, a pulse animation, rather than the rotation
 * used by the large views, runs on the call-to-action while the view is attached.
 */
package com.zalsafen.ad.view.admob

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAdView
import com.zalsafen.ad.R
import com.zalsafen.ad.bean.FullNativeAdClickConfig
import com.zalsafen.ad.cache.startPulseAnimation

class DialogBannerAdMobNativeView : AbstractDisplayNativeAdView {

    private lateinit var adView: NativeAdView
    private lateinit var headline: TextView
    private lateinit var secondary: TextView
    private lateinit var adImage: MediaView
    private lateinit var callToAction: TextView
    private lateinit var appIcon: ImageView
    /**
     * Set only when the pulse starts, so the cancel on detach is skipped otherwise.
     */
    private var animator: ObjectAnimator? = null
    private var config: FullNativeAdClickConfig.DataConfig? = null

    constructor(context: Context) : super(context) {
        initViews(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews(context)
    }

    private fun initViews(context: Context) {
        // Inflating with this as the parent places the layout's views under this view, which the
        // findViewById calls below depend on.
        LayoutInflater.from(context).inflate(R.layout.ad_view_dialog_banner_admob_native_ads, this)

        adView = findViewById(R.id.unified_native_ad_view)
        appIcon = findViewById(R.id.ad_app_icon)
        headline = findViewById(R.id.ad_headline)
        secondary = findViewById(R.id.ad_secondary)
        adImage = findViewById(R.id.ad_image)
        callToAction = findViewById(R.id.ad_call_to_action)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // 处理动画逻辑
        if (config?.callToActionAnimate == true) {
            // The pulse starts only when config is present and asks for callToActionAnimate.
            animator = callToAction.startPulseAnimation()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        // 取消动画
        animator?.cancel()
    }
}
