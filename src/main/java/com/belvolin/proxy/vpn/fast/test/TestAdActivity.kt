/*
 * Screen for testing native ads by hand: one button handler asks MaxAdCacheManager to load native
 * ads, another polls one native ad and shows it in the ad container, and a third replaces the
 * activity with a fresh copy.
 */
package com.belvolin.proxy.vpn.fast.test

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.zalsafen.proxy.vpn.R.id
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.zalsafen.ad.cache.AdCacheManager
import com.zalsafen.ad.cache.MaxAdCacheManager
import com.zalsafen.proxy.vpn.R

class TestAdActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test_ad)
    }


    fun click3(view: View) {

    }


    var pollOneAd:MaxNativeAdView? = null
    fun click2(view: View) {
        // The nullable cast lets a null poll result through without throwing.
        pollOneAd = MaxAdCacheManager.instance.pollAd(AdCacheManager.NATIVE,false) as MaxNativeAdView?
        Log.e("AdManager", "pollOneAd=" + pollOneAd)
        // A local copy is needed because the mutable property cannot be smart-cast after the null
        // check.
        val ad = pollOneAd
        if(ad != null){
            // Clearing first leaves only the newest ad in the container.
            findViewById<FrameLayout>(id.ad_container).removeAllViews()
            findViewById<FrameLayout>(id.ad_container).addView(ad)
        }
    }

    fun click1(view: View) {
        MaxAdCacheManager.instance.loadAdsDirect(AdCacheManager.NATIVE)
    }

    fun click4(view: View) {
        startActivity(Intent(this,TestAdActivity::class.java))
        finish()
    }

}
