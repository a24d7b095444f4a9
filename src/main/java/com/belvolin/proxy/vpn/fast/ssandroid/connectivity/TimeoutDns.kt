/*
 * Resolves hostnames for OkHttp with a time limit. The system lookup runs as a FutureTask on a
 * shared single-thread executor, and the caller waits at most timeoutMillis. Any failure,
 * including a timeout, an interruption or a resolution error, is rethrown as an
 * UnknownHostException that keeps the original cause.
 */
package com.belvolin.proxy.vpn.fast.ssandroid.connectivity

import com.zalsafen.common.ThreadPools
import java.net.InetAddress
import java.net.UnknownHostException
import java.util.concurrent.Callable
import java.util.concurrent.FutureTask
import java.util.concurrent.TimeUnit
import okhttp3.Dns

class TimeoutDns(
    private var timeoutMillis: Long
) : Dns {

    override fun lookup(hostname: String?): List<InetAddress> {
        if (hostname == null) {
            throw UnknownHostException("hostname == null")
        } else {
            try {
                val futureTask = FutureTask<List<InetAddress>>(Callable {
                    InetAddress.getAllByName(hostname).asList()
                })
                ThreadPools.getSingleThreadExecutor().execute(futureTask)
                // ConnectionTester passes 10000, so a lookup may wait 10 s, longer than its 7 s
                // socket timeouts.
                return futureTask.get(timeoutMillis, TimeUnit.MILLISECONDS)
            } catch (e: Exception) {
                val unknownHostException =
                    UnknownHostException("Broken system behaviour for dns lookup of $hostname")
                unknownHostException.initCause(e)
                throw unknownHostException
            }

        }
    }

}
