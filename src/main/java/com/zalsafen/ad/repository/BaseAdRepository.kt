/*
 * Base for per-format ad loaders: holds the unit id, the AdQueue cache and the shared result
 * listeners, while subclasses supply the loading.
 */
package com.zalsafen.ad.repository

import com.zalsafen.ad.cache.AdQueue

abstract class BaseAdRepository<T>(
    val adUnitId: String,
    val adCacheList: AdQueue<T>
) {

    var listeners = arrayListOf<((Boolean) -> Unit)>()
        private set

    /**
     * The ad is taken out first, so the refill triggered by checkLoad sees the slot it freed.
     */
    open fun pollAd(checkLoad: Boolean): T? {
        val adWrapper = adCacheList.pollAd()
        if (checkLoad) {
            // 检测是否需要立即加载新的广告
            checkLoadAds()
        }
        return adWrapper?.ad
    }

    open fun getCacheName(): String {
        return adCacheList.describeQueues()
    }

    /**
     * 是否有缓存的广告
     */
    open fun hasCachedAd(): Boolean {
        return adCacheList.hasAds()
    }

    /**
     * Duplicates are found with contains, so adding the same lambda object twice keeps one entry.
     */
    fun addListener(listener: (Boolean) -> Unit) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    abstract fun directLoadAd(listener: ((Boolean) -> Unit)?)
    abstract fun checkLoadAds()
}
