package com.zalsafen.ad.cache

/**
 * Order of ad types to try for a full-screen show: the configured type first, then the others.
 * Types: 0 native page, 1 interstitial, 2 banner page, 10 app-open.
 */
class AdPriority {

    fun getPriorityList(adType: Int): List<Int> = order(adType, listOf(0, 1, 2, 10))

    companion object {
        @JvmField
        val instance = AdPriority()

        fun getUnifiedOrder(adType: Int): List<Int> = instance.getPriorityList(adType)

        // The simple order falls back only to the native and banner pages.
        fun getSimpleOrder(adType: Int): List<Int> = order(adType, listOf(0, 2))

        private fun order(adType: Int, types: List<Int>): List<Int> = listOf(adType) + (types - adType)
    }
}
