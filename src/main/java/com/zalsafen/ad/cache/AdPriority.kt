package com.zalsafen.ad.cache

import com.zalsafen.ad.cache.AdCacheManager.Companion.BANNER
import com.zalsafen.ad.cache.AdCacheManager.Companion.INTERSTITIAL
import com.zalsafen.ad.cache.AdCacheManager.Companion.NATIVE
import com.zalsafen.ad.cache.AdCacheManager.Companion.SPLASH

/**
 * Order of ad types to try for a full-screen show: the configured type first, then the others.
 * Types: 0 native page, 1 interstitial, 2 banner page, 10 app-open.
 */
class AdPriority {

    fun getPriorityList(adType: Int): List<Int> = order(adType, listOf(NATIVE, INTERSTITIAL, BANNER, SPLASH))

    companion object {
        @JvmField
        val instance = AdPriority()

        fun getUnifiedOrder(adType: Int): List<Int> = instance.getPriorityList(adType)

        // The simple order falls back only to the native and banner pages.
        fun getSimpleOrder(adType: Int): List<Int> = order(adType, listOf(NATIVE, BANNER))

        private fun order(adType: Int, types: List<Int>): List<Int> = listOf(adType) + (types - adType)
    }
}
