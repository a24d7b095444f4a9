package com.zalsafen.ad

/**
 * Shared process-wide state: ads start disabled and nativeAdMark (the position mark of the native
 * ad last shown) empty until set.
 */
class AdState{

    companion object{
        @JvmStatic
        var nativeAdMark: String =""
        @JvmStatic
        var isEnabled: Boolean=false

    }
}
