/*
 * Wraps an ad with the time the wrapper was built and treats it as invalid once that age passes a
 * fixed limit.
 */
package com.zalsafen.ad.cache

/**
 * 广告加载实体封装类
 *
 */
class AdWrapper<T>(ad: T) {
    private val loadTime = System.currentTimeMillis()
    val ad = ad
    private var isShown = false

    val isAdInvalid: Boolean
        get() = isLoadExpired()

    private fun isLoadExpired(): Boolean {
        // 3,600,000 − 900,000 = 2,700,000 ms, which is 45 minutes; the age must exceed it
        // strictly.
        val adTimeoutDuration: Long = 3600000 - 900000
         return System.currentTimeMillis() - loadTime > adTimeoutDuration
    }

    override fun toString(): String {
        return "AdWrapper{" +
                "ad=" + ad +
                ", isAdInvalid=" + isAdInvalid +
                ", isShow=" + isShown +
                '}'
    }
}
