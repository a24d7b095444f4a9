/*
 * Checks connectivity by sending one HTTPS GET to a fixed 204 endpoint and posting a
 * CheckConnectResultEvent on EventBus with the outcome, the host and a reason. testConnection
 * records the host, marks a check as running and cancels any earlier job. It then launches a
 * coroutine on the main dispatcher that runs the blocking call on Dispatchers.IO through
 * useCancellable. The host argument only labels the event and filters out repeats; the request
 * always goes to the fixed URL.
 */
package com.belvolin.proxy.vpn.fast.ssandroid.connectivity

import com.belvolin.proxy.vpn.fast.event.CheckConnectResultEvent
import com.belvolin.proxy.vpn.fast.ssandroid.util.AppLogger
import java.io.IOException
import java.net.URL
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import okhttp3.CacheControl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.ResponseBody
import org.greenrobot.eventbus.EventBus

class ConnectionTester {

    private var host: String? = null
    val tag = "HttpTest"
    private var job: Job? = null
    private var running = false;

    private fun cancelJob() {
        job?.cancel()
        job = null
    }

    private fun ResponseBody.readContentLength(): Long {
        return contentLength()
    }

    fun testConnection(host: String?) {
        AppLogger.debug(tag, "testConnection")
        // A null host is ignored, and a repeat for the host already being checked is dropped; a
        // different host replaces the pending check.
        if(host == null || (this.host == host && running)) {
            return
        }
        this.host = host
        running = true
        // Cancelling the old job also cancels its OkHttp call through useCancellable, and its
        // isActive check then leaves running untouched.
        cancelJob()
        val url = URL("https", "www.google.com", "/generate_204")
        val client = OkHttpClient.Builder()
            .connectTimeout(7000, TimeUnit.MILLISECONDS) // connect timeout
            .writeTimeout(7000, TimeUnit.MILLISECONDS) // write timeout
            .readTimeout(7000, TimeUnit.MILLISECONDS) // read timeout
            .dns(TimeoutDns(10000L))
            .followRedirects(false)
            .build()

        val request = Request.Builder()
            .url(url)
            .cacheControl(CacheControl.FORCE_NETWORK)
            .addHeader("Connection", "close")
            .build()
        val call = client.newCall(request);
        job = GlobalScope.launch(Dispatchers.Main.immediate) {
            call.useCancellable {
                try {
                    AppLogger.debug(tag, "test start thread=${Thread.currentThread().name}")
                    val response = it.execute()
                    val code: Int = response.code()
                    AppLogger.debug(tag, "test end code=$code, responseLength=${response.body()?.readContentLength()}")
                    // contentLength is -1 when the length is unknown, so a 200 without a declared
                    // zero length counts as a failure.
                    val isSuccess = (code == 204) || ((code == 200) && (response.body()?.readContentLength() == 0L))
                    response.close()
                    if (isSuccess) {
                        EventBus.getDefault().post(CheckConnectResultEvent(true, host, ""))
                    } else {
                        // Redirects are not followed, so a 302 is reported as "code-302".
                        EventBus.getDefault().post(CheckConnectResultEvent(false, host,
                            "code-$code"))
                    }
                } catch (e: IOException) {
                    AppLogger.debug(tag, "test fail e=${e.message}")
                    // Timeouts and the UnknownHostException from TimeoutDns arrive here as
                    // IOExceptions.
                    EventBus.getDefault().post(CheckConnectResultEvent(false, host, e.message))
                    e.printStackTrace()
                } finally {
                    // Cleared whatever the outcome, so the same host can be tested again; a check
                    // that a newer one cancelled leaves the newer one's flag alone.
                    if (isActive) running = false
                }
            }
        }
    }
}
