/*
 * Renders an AdMob native ad full-screen. bindNativeAd first reads a per-ad click config, then
 * fills and registers the asset views, and finally adjusts layout from that config. That same
 * config drives the attach-time animation, the close-button size and overlap getters, and
 * canGoBack, so each falls back to a default until an ad is bound. The bottom close button
 * finishes the hosting Activity and reports a close event.
 */
package com.zalsafen.ad.view.admob

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.zalsafen.ad.AdsManager
import com.zalsafen.ad.R
import com.zalsafen.ad.bean.FullNativeAdClickConfig
import com.zalsafen.ad.cache.getFullNativeAdClickConfig
import com.zalsafen.ad.cache.startRotateAnimation
import com.zalsafen.ad.util.DensityUtil
import kotlin.math.min

class FullAdMobNativeView : AbstractDisplayNativeAdView {

    private lateinit var adView: NativeAdView
    private lateinit var appIcon: ImageView
    private lateinit var headline: TextView
    private lateinit var secondary: TextView
    private lateinit var adImage: MediaView
    private lateinit var callToAction: TextView
    private lateinit var closeLayout: LinearLayout
    private lateinit var closeButton: TextView
    private var animator: ObjectAnimator? = null
    /**
     * Filled only by setupCloseButton, from the ad itself.
     */
    private var config: FullNativeAdClickConfig.DataConfig? = null

    constructor(context: Context) : super(context) {
        initViews(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews(context)
    }

    private fun initViews(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.ad_view_full_admob_native_ads, this)

        adView = findViewById(R.id.unified_native_ad_view)
        appIcon = findViewById(R.id.ad_app_icon)
        headline = findViewById(R.id.ad_headline)
        secondary = findViewById(R.id.ad_secondary)
        adImage = findViewById(R.id.ad_image)
        callToAction = findViewById(R.id.ad_call_to_action)
        closeLayout = findViewById(R.id.ll_close)
        closeButton = findViewById(R.id.btn_close)

    }


    /**
     * With no config the close button is treated as overlapping the content, so bindNativeAd
     * leaves the image margins unchanged.
     */
    val isCloseButtonLapped: Boolean
        get() = this.config?.isLeftTopCloseButtonLapped ?: true // 默认情况下覆盖关闭按钮

    /**
     * Configured size capped at 80 dp, or 32 dp without config, then converted to pixels. For
     * example, size 100 at density 2.0 gives min(100, 80) = 80 dp, and (80 × 2 + 0.5).toInt() =
     * 160 px.
     */
    val closeSize: Int
        get() {
            // 从配置中获取关闭按钮尺寸，单位dp
            val closeButtonSizeInDp = this.config?.let { min(it.leftTopCloseButtonSize, 80) } ?: 32 // 若config为空，closeButtonSizeInDp默认为32dp
            return DensityUtil.dpToPx(closeButtonSizeInDp) // 直接使用dpToPx函数将dp转换为px
        }

    /**
     * config is set only by bindNativeAd, so the rotation starts only if an ad was bound before
     * the view was attached.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // 处理动画逻辑
        if (config?.callToActionAnimate == true) {
            animator = callToAction.startRotateAnimation()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        // 取消动画
        animator?.cancel()
    }


    /**
     * 设置关闭按钮的显示和行为
     *
     * @param nativeAd 原生广告
     */
    private fun setupCloseButton(nativeAd: NativeAd) {
        // Loading config first matters: the later checks in bindNativeAd for widget clicks,
        // overlap and smaller buttons all read it.
        config = nativeAd.getFullNativeAdClickConfig()

        if (config?.bottomCloseButtonVisible == true) {
            // 底部关闭按钮可见
            closeLayout.visibility = VISIBLE
            // The handler casts the context to Activity, so this view must be created with an
            // Activity context.
            closeButton.setOnClickListener { onCloseClicked(this, it) }
        } else {
            // 底部关闭按钮不可见
            closeLayout.visibility = GONE
        }
    }

    /**
     * Stores the ad so the base class destroys it on detach, then fills the text, icon and media
     * before handing the ad to the NativeAdView.
     */
    fun bindNativeAd(nativeAd: NativeAd) {
        mUnifiedNativeAd = nativeAd
        setupCloseButton(nativeAd)

        // 直接在函数内部声明局部变量
        val adStore = nativeAd.store
        val advertiser = nativeAd.advertiser
        val headlineV = nativeAd.headline
        val body = nativeAd.body
        val cta = nativeAd.callToAction
        val starRating = nativeAd.starRating
        val icon = nativeAd.icon
        val mediaContent = nativeAd.getMediaContent()

        // 检查Widgets点击配置
        if (config?.widgetCanClick == true) {
            // 如果Widgets可点击，则将各部件设置为对应的视图
            adView.iconView = appIcon
            adView.headlineView = headline
            adView.bodyView = secondary
        }

        // 设置表示和呼吁操作视图
        adView.mediaView = adImage
        // Media and call-to-action are registered in every case. Icon, headline and body were
        // registered above only when widgetCanClick is true, so otherwise taps on them are not ad
        // clicks.
        adView.callToActionView = callToAction

        // 设置图标的可见性和图像
        if (icon != null) {
            appIcon.visibility = VISIBLE
            appIcon.setImageDrawable(icon.drawable)
        } else {
            appIcon.visibility = GONE
        }

        // 设置文本
        headline.text = headlineV
        secondary.text = body

        adImage.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
        // 设置表示内容

        if (mediaContent != null){
            adImage.setMediaContent(mediaContent)
        }


        callToAction.text = cta

        // 最后设置原生广告视图
        adView.setNativeAd(nativeAd)
        // 调整广告图片的位置, 如果关闭按钮不会覆盖广告内容的区域, 需要调整广告图片的位置
        if (!isCloseButtonLapped) {
            // The cast requires the media view's parent to be a ConstraintLayout. At density 3.0
            // the margins come to (30 × 3 + 0.5).toInt() = 90 px on top and 45 px on each side.
            val imageLayoutParams: ConstraintLayout.LayoutParams = adImage.layoutParams as ConstraintLayout.LayoutParams
            /* 将广告图片位置从 0(顶部) 调整为 30dp */
            val marginTop = DensityUtil.dpToPx(30)
            imageLayoutParams.topMargin = marginTop
            /* 设置图片边距 */
            imageLayoutParams.leftMargin = DensityUtil.dpToPx(15)
            imageLayoutParams.rightMargin = DensityUtil.dpToPx(15)
        }

        if (config?.callToActionSmaller == true) {
            // Both the call-to-action and the bottom close button get the same fixed 250 dp width.
            callToAction.layoutParams.width = DensityUtil.dpToPx(250)
            closeButton.layoutParams.width = DensityUtil.dpToPx(250)
        }
    }


    /**
     * Returns true when no ad has been bound yet or the config lacks a value.
     */
    fun canGoBack(): Boolean {
        return config?.canBack ?: true // 默认情况下允许回退
    }


    /**
     * 处理关闭按钮的点击事件
     */
    private fun onCloseClicked(
        nativeView: FullAdMobNativeView,
        view: View,
    ) {
        (nativeView.context as Activity).finish()
        // The Activity is asked to finish before the event is reported. adConfigProvider must
        // already be set when the button is tapped.
        val provider = AdsManager.instance.adConfigProvider!!
        provider.reportEvent(
            "click_full_native_ad_close", "bottom_close", "", ""
        )
    }


}
