/*
 * Holds ad wrappers in two first-in first-out lists, connected and normal, each with its own
 * capacity, and guards them with one lock. Expired wrappers are dropped before each poll, presence
 * check and vacancy count. Poll prefers the connected list. addAd does not enforce capacity, so
 * callers ask getVacancy first.
 */
package com.zalsafen.ad.cache

import java.util.LinkedList

/**
 * 广告加载队列管理
 *
 */
class AdQueue<T>(private val normalCapacity: Int, private val connectedCapacity: Int) {

    private val connectedAdList = LinkedList<AdWrapper<T>>()
    private val normalAdList = LinkedList<AdWrapper<T>>()

    private val lock = Any()
    /**
     * Reads the sizes without the lock or purging, so expired ads still count. The format is
     * normal then connected, for example [2-1].
     */
    fun describeQueues(): String {
        return "[${normalAdList.size}-${connectedAdList.size}]"
    }

    /**
     * Callers must hold lock. Iterator remove deletes expired wrappers in place.
     */
    private fun removeInvalidAds() {
        if (connectedAdList.size != 0) {
            connectedAdList.iterator().apply {
                while (hasNext()) {
                    if (next().isAdInvalid) {
                        remove()
                    }
                }
            }
        }
        if (normalAdList.size != 0) {
            normalAdList.iterator().apply {
                while (hasNext()) {
                    if (next().isAdInvalid) {
                        remove()
                    }
                }
            }
        }
    }

    fun pollAd(): AdWrapper<T>? {
        synchronized(lock) {
            removeInvalidAds()

            //优先取connected列表
            return if (connectedAdList.size == 0) {
                normalAdList.poll()
            } else {
                connectedAdList.poll()
            }
        }
    }

    fun hasAds(): Boolean {
        synchronized(lock) {
            removeInvalidAds()
            return connectedAdList.size != 0 || normalAdList.size != 0
        }
    }

    fun addAd(ad: AdWrapper<T>, isConnectedAd: Boolean) {
        synchronized(lock) {
            // AdWrapper does not override equals, so only the very same wrapper is rejected,
            // whichever list holds it.
            if (connectedAdList.contains(ad) || normalAdList.contains(ad)) {
                return
            }
            if (isConnectedAd) {
                connectedAdList.add(ad)
            } else {
                normalAdList.add(ad)
            }
        }
    }

    fun getVacancy(isConnectedAd: Boolean): Int {
        synchronized(lock) {
            removeInvalidAds()

            val vacancy = if (isConnectedAd) {
                connectedCapacity - connectedAdList.size
            } else {
                normalCapacity - normalAdList.size
            }
            // Since addAd ignores capacity, a list can exceed it: capacity 2 holding 3 gives -1,
            // reported as 0.
            return vacancy.coerceAtLeast(0)
        }
    }

}
