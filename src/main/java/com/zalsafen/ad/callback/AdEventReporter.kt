package com.zalsafen.ad.callback

/**
 * Callers pass "" for fields that do not apply to an event.
 */
interface AdEventReporter {
    fun reportEvent(
        eventName: String,
        pageMark: String?,
        adMark: String,
        requestCode: String
    )
}
