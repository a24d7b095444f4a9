package com.zalsafen.ad

/**
 * Shared process-wide state: ads start disabled and appId empty until set.
 */
class AdState{

    companion object{
        var appId: String =""
        var enabled: Boolean=false

    }
}
