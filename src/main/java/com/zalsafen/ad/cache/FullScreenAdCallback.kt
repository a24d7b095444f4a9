/*
 * Open class with empty defaults, so callers override only the events they need.
 */
package com.zalsafen.ad.cache

open class FullScreenAdCallback {
    open fun onAdDismissed(adMark: String) {}
    open fun onAdFailed(adMark: String,msg: String?) {}
    open fun onAdShown(adMark: String) {}
    open fun onAdClosed(adMark: String) {}
}
