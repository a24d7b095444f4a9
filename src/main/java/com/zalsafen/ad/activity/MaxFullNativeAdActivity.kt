/*
 * Shows a cached MAX native ad full-screen and reports its dismissal to one static callback.
 * onCreate applies the theme, takes a view from the size-300 native pool, fills the container,
 * refills the pool and wires the close buttons from the click config. The dismissal is reported
 * once through release, from onPause while finishing, or otherwise from onDestroy.
 */
package com.zalsafen.ad.activity

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.zalsafen.ad.AdsManager
import com.zalsafen.ad.R
import com.zalsafen.ad.cache.AdCacheManager
import com.zalsafen.ad.cache.FullScreenAdCallback
import com.zalsafen.ad.cache.MaxAdCacheManager
import com.zalsafen.ad.config.FullNativeAdClickConfigManager
import com.zalsafen.ad.util.DensityUtil
import kotlin.math.min

/**
 * Full-screen page for a cached MAX native ad (size 300 pool). Close button at the top left, the
 * bottom close button and the back key follow the click config; closing reports onAdDismissed once.
 */
class MaxFullNativeAdActivity : AppCompatActivity() {

    companion object {
        const val TAG = "MaxFullNativeAdActivity"
        /**
         * Kept in the companion, so every instance shares one callback. release clears it, so a
         * later page reports nothing unless setCallback runs again.
         */
        private var adCallback: FullScreenAdCallback? = null
        fun setCallback(callback: FullScreenAdCallback?) { adCallback = callback }
    }

    private var mSource: String = "default"
    private var isReleased = false
    // MAX does not tell which network served the native ad, so the "other" platform config applies.
    private val config = FullNativeAdClickConfigManager.instance.otherConfig

    private fun release() {
        isReleased = true
        adCallback?.onAdDismissed(mSource)
        adCallback = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A themeRes of 0 means no theme is configured. The theme is set before setContentView so
        // that the layout inflates with it.
        if (AdsManager.instance.globalConfig.themeRes != 0) {
            setTheme(AdsManager.instance.globalConfig.themeRes)
        }
        setContentView(R.layout.activity_max_full_native_ad)
        mSource = intent?.getStringExtra("EXTRA_SOURCE") ?: "default"

        val nativeView = MaxAdCacheManager.instance.pollAd<MaxNativeAdView>(AdCacheManager.NATIVE, false, 300)
        // Finishing here still reaches onDestroy, so the callback hears onAdDismissed even though
        // no ad was shown.
        if (nativeView == null) {
            finish()
            return
        }
        MaxAdCacheManager.instance.showNativeView(findViewById(R.id.fl_ad_container), nativeView, mSource)
        if (intent?.getBooleanExtra("EXTRA_CACHE", true) != false) {
            MaxAdCacheManager.instance.checkLoadAds(AdCacheManager.NATIVE, 300)
        }

        // The configured size is capped at 80 dp before conversion; for example, a config of 120
        // gives an 80 dp square.
        val closeSize = DensityUtil.dpToPx(min(config.leftTopCloseButtonSize, 80))
        findViewById<FrameLayout>(R.id.fl_close).apply {
            layoutParams = layoutParams.apply { width = closeSize; height = closeSize }
            setOnClickListener { finish() }
        }
        findViewById<View>(R.id.ll_close).visibility = if (config.bottomCloseButtonVisible) View.VISIBLE else View.GONE
        findViewById<View>(R.id.btn_close).setOnClickListener {
            finish()
            AdsManager.instance.adConfigProvider?.reportEvent("click_full_native_ad_close", "bottom_close", "", "")
        }
    }

    override fun onBackPressed() {
        // With canBack false the back key is swallowed, so only the close buttons leave the page.
        if (config.canBack) {
            super.onBackPressed()
        }
    }

    override fun onPause() {
        super.onPause()
        if (isFinishing) {
            release()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (!isReleased) {
            release()
        }
    }
}
