/*
 * Shows a cached medium banner ad full-screen and closes at once if the cache has none. onCreate
 * applies the configured theme, reads the source and skip flag from the intent, and binds the
 * views. It then sets up either a seven-second skip countdown or a back button before filling the
 * ad container. A static callback receives onAdDismissed with the source once, guarded by
 * isReleased, either in onPause when finishing or in onDestroy. release then clears the callback,
 * so one must be set before each launch.
 */
package com.zalsafen.ad.activity

import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.ads.AdView
import com.zalsafen.ad.AdsManager
import com.zalsafen.ad.R
import com.zalsafen.ad.cache.AdCacheManager
import com.zalsafen.ad.cache.FullScreenAdCallback
import com.zalsafen.ad.util.AdLogger
import com.zalsafen.ad.view.banner.MediumSplashBannerAdViewLayout

@Suppress("unused")
open class FullBannerAdActivity : AppCompatActivity() {

    private lateinit var mRoot: FrameLayout
    protected lateinit var mFlAdContainer: ViewGroup
    private lateinit var mTvAdSkip: TextView
    private lateinit var mIvBottomLogo: ImageView
    private lateinit var mTvBottomTitle: TextView
    private lateinit var mFlBack: FrameLayout
    /**
     * Read from EXTRA_HAVE_SKIP; initData uses it to choose between the countdown skip control and
     * the back button.
     */
    private var mHaveSkip = false
    private var isReleased = false


    companion object {
        const val TAG = "FullBannerAdActivity"
        /**
         * Static, so it outlives any one activity instance and a later setCallback replaces it;
         * release nulls it after a single dismissal.
         */
        private var adCallback: FullScreenAdCallback? = null
        fun setCallback(callback: FullScreenAdCallback?) { adCallback = callback }
    }

    private var mTimer: CountDownTimer? = null
    protected var mSource: String = "default"

    private fun release() {
        isReleased = true
        adCallback?.onAdDismissed(mSource)
        adCallback = null
    }

    fun initData() {
        if (mHaveSkip) {
            mFlBack.visibility = View.GONE
            mTvAdSkip.visibility = View.VISIBLE
            mTvAdSkip.setOnClickListener {
                mTimer?.cancel()
                finish()
            }
            // Ticks about once a second for seven seconds, and onFinish ends the activity. The
            // label shows whole seconds by integer division, so 6500 ms remaining shows 6.
            mTimer = object : CountDownTimer(7000, 1000) {
                // Callback fired on regular interval

                override fun onTick(millisUntilFinished: Long) {
                    AdLogger.verbose(TAG, "showBannerFullAd timer =$millisUntilFinished")
                    mTvAdSkip.text =
                        getString(R.string.ad_skip, millisUntilFinished / 1000)

                }

                override fun onFinish() {
                    AdLogger.info(TAG, "showBannerFullAd onFinish")
                    finish()
                }
            }
            mTimer?.start()
        } else {
            mFlBack.visibility = View.VISIBLE
            mTvAdSkip.visibility = View.GONE
            mFlBack.setOnClickListener {
                finish()
            }
        }

    }

    fun initIntentView() {
        mSource = intent?.getStringExtra("EXTRA_SOURCE") ?: "default"
        mHaveSkip = intent?.getBooleanExtra("EXTRA_HAVE_SKIP", false) ?: false
    }

    fun initView() {
        mRoot = findViewById(R.id.fl_root)
        // Reads the lateinit globalConfig, so AdsManager must have it assigned before this
        // activity starts. A value of 0 keeps the layout background.
        if (AdsManager.instance.globalConfig.backgroundColor != 0) {
            mRoot.setBackgroundColor(AdsManager.instance.globalConfig.backgroundColor)
        }
        mFlAdContainer = findViewById(R.id.fl_ad_container)
        mTvAdSkip = findViewById(R.id.tv_ad_skip)
        mIvBottomLogo = findViewById(R.id.iv_bottom_logo)
        mTvBottomTitle = findViewById(R.id.tv_bottom_title)
        mFlBack = findViewById(R.id.fl_back)

        mIvBottomLogo.setImageResource(AdsManager.instance.globalConfig.bottomLogoRes)
        mTvBottomTitle.setText(AdsManager.instance.globalConfig.bottomTitleRes)
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme has to be set before setContentView to affect the inflated layout; a value of
        // 0 leaves the current theme.
        if (AdsManager.instance.globalConfig.themeRes != 0) {
            setTheme(AdsManager.instance.globalConfig.themeRes)
        }
        setContentView(R.layout.activity_full_banner_ad)
        // The intent is read before initData branches on mHaveSkip, and the views are bound before
        // initData and showBannerAd use them.
        initIntentView()
        initView()
        initData()
        showBannerAd()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops pending ticks that would otherwise update views after the activity is destroyed.
        mTimer?.cancel()
        if (!isReleased) {
            release()
        }
    }

    override fun onPause() {
        super.onPause()
        // Releasing while finishing delivers the dismissal early; onDestroy then skips it because
        // isReleased is set.
        if (isFinishing) {
            release()
        }
    }

    open fun showBannerAd(): Boolean {
        // When the cache returns no AdView, the activity finishes at once and reports false, and
        // release still fires onAdDismissed.
        val maybeAdView = AdCacheManager.instance.pollAd<AdView>(AdCacheManager.MEDIUM_BANNER, true) ?: run {
            finish()
            return false
        }

        // 将横幅广告填充到容器中展示
        return AdCacheManager.instance.fillBannerAdCache(
            mFlAdContainer, // 容器
            maybeAdView, // adView
            MediumSplashBannerAdViewLayout::class.java, // 页面样式
            mSource // 事件来源位置
        )
    }
}
