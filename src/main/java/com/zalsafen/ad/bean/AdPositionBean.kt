/*
 * Describes one ad placement: a fixed position key with mutable type, size, switch and interval,
 * plus view and list settings. The build methods set those extra settings one at a time and return
 * the same instance so calls can be chained.
 */
package com.zalsafen.ad.bean

import android.view.ViewGroup
import androidx.annotation.Keep
import com.zalsafen.ad.view.AbstractBannerAdViewLayout
import com.zalsafen.ad.view.banner.MediumSplashBannerAdViewLayout
import java.io.Serializable

/**
 * Fields declared in the body are outside equals, hashCode, toString and copy, so a copy falls
 * back to their defaults.
 */
@Keep
data class AdPositionBean(
    val position: String,
    var adType: Int,
    var adSize: Int,//广告的大小
    var adSwitch : Boolean = true,//当前广告开关是否开启
    var adIntervalInSeconds : Int = 0 ,//当前广告的间隔时间是多少秒
) : Serializable {
    /**
     * Stays null until buildNativeAdViewClazz is called.
     */
    var nativeAdViewClazz: Class<out ViewGroup>? = null
    var bannerAdViewClazz: Class<out AbstractBannerAdViewLayout> =
        MediumSplashBannerAdViewLayout::class.java// 默认为全屏banner

    //是否可以直接缓存，默认可以直接缓存
    var canDirectLoad: Boolean = true

    //设置每个列表页面广告item的间隔
    var listAdInterval = 3

    //设置整列列表中广告条目的最大限制
    var listAdMaxSize = 6

    fun buildBannerAdViewClazz(bannerAdViewClazz: Class<out AbstractBannerAdViewLayout>): AdPositionBean {
        this.bannerAdViewClazz = bannerAdViewClazz
        return this
    }

    fun buildCanDirectLoad(canDirectLoad: Boolean): AdPositionBean {
        this.canDirectLoad = canDirectLoad
        return this
    }

    fun buildNativeAdViewClazz(nativeAdViewClazz: Class<out ViewGroup>): AdPositionBean {
        this.nativeAdViewClazz = nativeAdViewClazz
        return this
    }
}
