package com.zalsafen.ad

/**
 * Shared process-wide state: ads start disabled and appId empty until set.
 */
class AdState{

    companion object{
        @JvmStatic
        var appId: String =""
        @JvmStatic
        var isEnabled: Boolean=false

    }
}
