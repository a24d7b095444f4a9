/*
 * Receives ad show and click notices, each with a type name and mark.
 */
package com.zalsafen.ad.callback

interface AdExposureListener {
    fun onAdShow(adType: String, adMark: String)
    fun onAdClick(adType: String, adMark: String)
}
