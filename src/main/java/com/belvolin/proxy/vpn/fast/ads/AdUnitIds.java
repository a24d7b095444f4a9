/*
 * Static holder with one ad unit id string per ad format. The fields are public and not final, so
 * any code can reassign them at runtime and every later reader sees the new value.
 */
package com.belvolin.proxy.vpn.fast.ads;

/**
 * Ad Unit Ids
 */
public class AdUnitIds {

    public static String splashAdUnitId = "YOUR_SPLASH_AD_UNIT_ID";
    public static String interstitialAdUnitId = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    public static String nativeAdUnitId = "YOUR_NATIVE_AD_UNIT_ID";
    public static String bannerAdUnitId = "YOUR_BANNER_AD_UNIT_ID";
    public static String rewardAdUnitId = "YOUR_REWARD_AD_UNIT_ID";
    public static String openAppAdUnitId = "YOUR_OPEN_APP_AD_UNIT_ID";
}
