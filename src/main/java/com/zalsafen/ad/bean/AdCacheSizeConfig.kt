/*
 * Holds one pair of integers for each of six ad formats, and every pair defaults to (1, 1) when it
 * is not passed.
 */
package com.zalsafen.ad.bean

class AdCacheSizeConfig(
    val nativeSizePair: Pair<Int, Int> = Pair(1, 1),
    val interstitialSizePair: Pair<Int, Int> = Pair(1, 1),
    val bannerSizePair: Pair<Int, Int> = Pair(1, 1),
    val mediumBannerSizePair: Pair<Int, Int> = Pair(1, 1),
    val splashSizePair: Pair<Int, Int> = Pair(1, 1),
    val rewardSizePair: Pair<Int, Int> = Pair(1, 1)
)
