/*
 * Gathers view and ad helpers: looping attention animations, and building a banner layout by
 * reflection and swapping it into a container. It also chooses a native ad click config by
 * mediation adapter, checks whether activities and dialogs are still usable, builds position keys,
 * and gives readable names for ad type and position codes.
 */
package com.zalsafen.ad.cache

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import com.applovin.mediation.adapters.FacebookMediationAdapter
import com.applovin.mediation.ads.MaxAdView
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.nativead.NativeAd
import com.zalsafen.ad.bean.FullNativeAdClickConfig
import com.zalsafen.ad.config.FullNativeAdClickConfigManager
import com.zalsafen.ad.util.AdLogger
import com.zalsafen.ad.view.AbstractBannerAdViewLayout

/**
 * Wobbles rotation between +3 and -3 degrees, decaying to ±0.5, every 800 ms forever. It starts at
 * once and is returned so the caller can cancel it.
 */
@SuppressLint("ObjectAnimatorBinding")
fun View?.startRotateAnimation(): ObjectAnimator {
    val animator = ObjectAnimator.ofFloat(
        this,
        "rotation",
        0f,
        3f,
        0f,
        -3f,
        0f,
        1.5f,
        0f,
        -1.5f,
        0f,
        0.5f,
        0f,
        -0.5f,
        0f
    )
    animator.repeatCount = ObjectAnimator.INFINITE
    animator.interpolator = AccelerateInterpolator()
    animator.duration = 800
    animator.start()
    return animator
}

/**
 * Dips alpha and both scales to 0.9, then climbs back to 1.0 in 0.01 steps over 700 ms, repeating
 * until cancelled.
 */
@SuppressLint("ObjectAnimatorBinding")
fun View?.startPulseAnimation(): ObjectAnimator {
    val startPulse = ObjectAnimator.ofPropertyValuesHolder(
        this, PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.9f, 0.9f, 0.91f, 0.92f, 0.93f, 0.94f, 0.95f, 0.96f, 0.97f, 0.98f, 0.99f, 1.0f),
        PropertyValuesHolder.ofFloat("scaleX", 1.0f, 0.9f, 0.9f, 0.91f, 0.92f, 0.93f, 0.94f, 0.95f, 0.96f, 0.97f, 0.98f, 0.99f, 1.0f),
        PropertyValuesHolder.ofFloat("scaleY", 1.0f, 0.9f, 0.9f, 0.91f, 0.92f, 0.93f, 0.94f, 0.95f, 0.96f, 0.97f, 0.98f, 0.99f, 1.0f))
    startPulse.duration = 700
    startPulse.repeatCount = ObjectAnimator.INFINITE
    startPulse.start()
    return startPulse
}

/**
 * A null clazz or a failed build leaves the container untouched; otherwise its children are
 * removed and only the new layout remains. The MaxAdView overload below does the same.
 */
fun generateBannerAndAddView(container: ViewGroup, clazz: Class<out AbstractBannerAdViewLayout>?, bannerAd: AdView) {
    if (clazz == null) {
        AdLogger.warn("CacheAdManager", "generateBannerAndAddView fail because clazz null")
        return
    }
    createBannerLayout(container.context, clazz)?.let { bannerLayout ->
        bannerLayout.bindAdView(bannerAd)
        container.removeAllViews()
        container.addView(bannerLayout)
    }
}

fun generateBannerAndAddView(container: ViewGroup, clazz: Class<out AbstractBannerAdViewLayout>?, bannerAd: MaxAdView) {
    if (clazz == null) {
        AdLogger.warn("CacheAdManager", "generateBannerAndAddView fail because clazz null")
        return
    }
    createBannerLayout(container.context, clazz)?.let { bannerLayout ->
        bannerLayout.bindAdView(bannerAd)
        container.removeAllViews()
        container.addView(bannerLayout)
    }
}

/**
 * The class needs a public constructor taking just a Context. Any exception, including a missing
 * constructor, is printed and gives null.
 */
fun createBannerLayout(context: Context, clazz: Class<out AbstractBannerAdViewLayout>):
        AbstractBannerAdViewLayout? {
    return try {
        clazz.getConstructor(Context::class.java).newInstance(context)
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * Matches the adapter class name exactly; a null responseInfo or any other adapter falls to
 * otherConfig.
 */
fun NativeAd.getFullNativeAdClickConfig(): FullNativeAdClickConfig.DataConfig {
    val mediationAdapterClassName = this.responseInfo?.mediationAdapterClassName
    var currentAdClickConfig: FullNativeAdClickConfig.DataConfig = when (mediationAdapterClassName) {
        AdMobAdapter::class.java.name -> FullNativeAdClickConfigManager.instance.admobConfig
        FacebookMediationAdapter::class.java.name -> FullNativeAdClickConfigManager.instance.facebookConfig
        else -> FullNativeAdClickConfigManager.instance.otherConfig
    }
    AdLogger.debug("adtrace", "getFullNativeAdClickConfig mediationAdapterClassName=$mediationAdapterClassName currentAdClickConfig=$currentAdClickConfig")
    return currentAdClickConfig
}

fun Activity?.isActivityInvalid(): Boolean {
    return this == null || this.isFinishing || this.isDestroyed
}

fun Dialog?.isDialogInvalid(): Boolean {
    return this == null || !this.isShowing
}

/**
 * An empty pageMark returns the receiver unchanged; otherwise home with p1 gives home||p1.
 */
fun String.buildPositionKey(pageMark: String): String {
    if (pageMark.isEmpty())
        return this
    return "$this||$pageMark"
}

/**
 * Does nothing for a null view or a parent that is not a ViewGroup. Each actual removal is logged
 * at error level.
 */
fun removeFromParent(view: View?) {
    view ?: return
    val parent = view.parent
    (parent as? ViewGroup)?.let {
        it.removeView(view)
        AdLogger.error("CacheAdManager", "removeFromParent")
    }
}

/**
 * Gives null for unknown codes such as 4, which log strings then show as null.
 */
fun Int.getAdTypeName() = when (this) {
    AdCacheManager.NATIVE -> "native"
    AdCacheManager.INTERSTITIAL -> "interstitial"
    AdCacheManager.BANNER -> "banner"
    AdCacheManager.MEDIUM_BANNER -> "medium_banner"
    AdCacheManager.SPLASH -> "splash"
    AdCacheManager.REWARD -> "reward"
    else -> null
}

/**
 * Maps position codes 0, 1, 100, 200 and 300 to names; any other code gives null.
 */
fun Int.getPositionName() = when (this) {
    0 -> "default"
    1 -> "small"
    100 -> "main"
    200 -> "middle"
    300 -> "full"
    else -> null
}
