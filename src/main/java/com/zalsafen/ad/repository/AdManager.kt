/*
 * Gives index-based access to ad repositories that subclasses supply through getRepository,
 * forwarding each call to the chosen repository. When getRepository returns null, the methods
 * return null or false or do nothing.
 */
package com.zalsafen.ad.repository

import android.view.View
import com.zalsafen.ad.cache.removeFromParent

abstract class AdManager<T> {

    fun getCacheCountString(index: Int = 0): String? {
        return getRepository(index)?.getCacheName()
    }

    /**
     * 是否有缓存的广告
     */
    fun haveAdCache(index: Int = 0): Boolean {
        return getRepository(index)?.hasCachedAd() ?: false
    }

    /**
     * 检测是否需要加载新广告
     * @param index 广告仓库的Index
     */
    fun checkLoadAds(index: Int) {
        getRepository(index)?.checkLoadAds()
    }

    /**
     * 直接加载广告
     */
    fun directLoadAds(listener: ((Boolean) -> Unit)?, index: Int = 0) {
        getRepository(index)?.directLoadAd(listener)
    }

    /**
     * A polled ad that is a View goes through removeFromParent before it is returned.
     */
    open fun pollOneAd(checkLoad: Boolean = true, index: Int = 0): T? {
        val ad = getRepository(index)?.pollAd(checkLoad)
        if (ad is View) {
            removeFromParent(ad)
        }
        return ad
    }

    abstract fun getRepository(index: Int): BaseAdRepository<T>?
}
