/*
 * Lets a queued Runnable be flagged cancelled so that its run can return early.
 */
package com.belvolin.proxy.vpn.fast.open

interface CancellableTask : Runnable {
    fun setCancelled(cancelled: Boolean)
}
