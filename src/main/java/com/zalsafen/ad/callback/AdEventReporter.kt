/*
 * Receives named events; type, page and extra may each be null.
 */
package com.zalsafen.ad.callback

interface AdEventReporter {
    fun reportEvent(
        name: String,
        type: String?,
        page: String?,
        extra: String?
    )
}
