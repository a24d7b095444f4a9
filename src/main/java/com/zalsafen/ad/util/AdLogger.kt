/*
 * Forwards verbose, debug, info, warn and error messages to android.util.Log, but only while a
 * single process-wide flag is on. The flag starts off, so nothing is logged until setEnabled(true)
 * is called.
 */
package com.zalsafen.ad.util

import android.util.Log

object AdLogger {
    private var enabled = false
    
    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }
    
    fun verbose(tag: String?, message: String?) {
        if (enabled) Log.v(tag, message)
    }
    
    fun debug(tag: String?, message: String?) {
        if (enabled) Log.d(tag, message)
    }
    
    fun info(tag: String?, message: String?) {
        if (enabled) Log.i(tag, message)
    }
    
    fun warn(tag: String?, message: String?) {
        if (enabled) Log.w(tag, message)
    }
    
    fun error(tag: String?, message: String?) {
        if (enabled) Log.e(tag, message)
    }
}
